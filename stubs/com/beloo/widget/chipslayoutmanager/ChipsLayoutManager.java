// Stand-in for ChipsLayoutManager, which is not served here: a small replacement that hands the
// layout to flexbox's FlexboxLayoutManager, rows that wrap, each item placed in its row by the
// gravity resolver. Its builders take the calls of CreateGameServerFragment and
// ServerDetailsFragment.
package com.beloo.widget.chipslayoutmanager;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.beloo.widget.chipslayoutmanager.gravity.IChildGravityResolver;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;

public class ChipsLayoutManager extends FlexboxLayoutManager {

    private final boolean scrollingEnabled;
    private final IChildGravityResolver gravityResolver;

    private ChipsLayoutManager(Builder settings) {
        // Orientation 1 lays the items out in rows; anything else in columns.
        super(settings.context, settings.orientation == 1 ? FlexDirection.ROW
                : FlexDirection.COLUMN, FlexWrap.WRAP);
        setJustifyContent(JustifyContent.FLEX_START);
        setAlignItems(align(settings.childGravity));
        scrollingEnabled = settings.scrollingEnabled;
        gravityResolver = settings.gravityResolver;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    // Cross-axis placement from the vertical part of a gravity.
    private static int align(int gravity) {
        switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.BOTTOM:
                return AlignItems.FLEX_END;
            case Gravity.CENTER_VERTICAL:
                return AlignItems.CENTER;
            case Gravity.FILL_VERTICAL:
                return AlignItems.STRETCH;
            default:
                return AlignItems.FLEX_START;
        }
    }

    @Override
    public View getFlexItemAt(int index) {
        View view = super.getFlexItemAt(index);
        if (view != null && gravityResolver != null) {
            ((FlexboxLayoutManager.LayoutParams) view.getLayoutParams())
                    .setAlignSelf(align(gravityResolver.getItemGravity(index)));
        }
        return view;
    }

    @Override
    public boolean canScrollVertically() {
        return scrollingEnabled && super.canScrollVertically();
    }

    @Override
    public boolean canScrollHorizontally() {
        return scrollingEnabled && super.canScrollHorizontally();
    }

    public static class Builder {

        private final Context context;
        private int childGravity = Gravity.CENTER_VERTICAL;
        private boolean scrollingEnabled = true;
        private IChildGravityResolver gravityResolver;
        private int orientation = 1;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setChildGravity(int childGravity) {
            this.childGravity = childGravity;
            return this;
        }

        public Builder setScrollingEnabled(boolean scrollingEnabled) {
            this.scrollingEnabled = scrollingEnabled;
            return this;
        }

        public Builder setGravityResolver(IChildGravityResolver gravityResolver) {
            this.gravityResolver = gravityResolver;
            return this;
        }

        public Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        /**
         * Row strategy 1, the only one called here, packs each row from its start.
         */
        public StrictBuilder setRowStrategy(int rowStrategy) {
            return new StrictBuilder(this);
        }
    }

    public static class StrictBuilder {

        private final Builder settings;

        StrictBuilder(Builder settings) {
            this.settings = settings;
        }

        /**
         * Whether the row strategy also applies to the last row; rows packed from their start
         * look the same either way.
         */
        public StrictBuilder withLastRow(boolean withLastRow) {
            return this;
        }

        public ChipsLayoutManager build() {
            return new ChipsLayoutManager(settings);
        }
    }
}
