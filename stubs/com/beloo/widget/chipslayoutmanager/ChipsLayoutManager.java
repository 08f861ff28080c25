// Stand-in for ChipsLayoutManager, which is not served here: a small replacement that hands the
// layout to flexbox's FlexboxLayoutManager, rows that wrap, each item placed in its row by the
// gravity resolver. Its builders take the calls of CreateGameServerFragment (shortened names b_2,
// c_2) and ServerDetailsFragment (Builder, StrictBuilder).
package com.beloo.widget.chipslayoutmanager;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.beloo.widget.chipslayoutmanager.gravity.IChildGravityResolver;
import com.beloo.widget.chipslayoutmanager.m.n;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;

public class ChipsLayoutManager extends FlexboxLayoutManager {

    private final boolean scrollingEnabled;
    private final IChildGravityResolver gravityResolver;

    private ChipsLayoutManager(b_2 settings) {
        // Orientation 1 lays the items out in rows; anything else in columns.
        super(settings.context, settings.orientation == 1 ? FlexDirection.ROW
                : FlexDirection.COLUMN, FlexWrap.WRAP);
        setJustifyContent(JustifyContent.FLEX_START);
        setAlignItems(align(settings.childGravity));
        scrollingEnabled = settings.scrollingEnabled;
        gravityResolver = settings.gravityResolver;
    }

    public static b_2 a(Context context) {
        return new b_2(context);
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

    public static class b_2 {

        private final Context context;
        private int childGravity = Gravity.CENTER_VERTICAL;
        private boolean scrollingEnabled = true;
        private IChildGravityResolver gravityResolver;
        private int orientation = 1;

        b_2(Context context) {
            this.context = context;
        }

        public void a(int childGravity) {
            this.childGravity = childGravity;
        }

        public void a(boolean scrollingEnabled) {
            this.scrollingEnabled = scrollingEnabled;
        }

        public void a(final n gravityResolver) {
            this.gravityResolver = new IChildGravityResolver() {
                @Override
                public int getItemGravity(int position) {
                    return gravityResolver.a(position);
                }
            };
        }

        public void b(int orientation) {
            this.orientation = orientation;
        }

        /**
         * Row strategy 1, the only one called here, packs each row from its start.
         */
        public c_2 c(int rowStrategy) {
            return new c_2(this);
        }
    }

    public static class Builder extends b_2 {

        Builder(Context context) {
            super(context);
        }

        public void setGravityResolver(IChildGravityResolver gravityResolver) {
            ((b_2) this).gravityResolver = gravityResolver;
        }

        @Override
        public StrictBuilder c(int rowStrategy) {
            return new StrictBuilder(this);
        }
    }

    public static class c_2 {

        private final b_2 settings;

        c_2(b_2 settings) {
            this.settings = settings;
        }

        /**
         * Whether the row strategy also applies to the last row; rows packed from their start
         * look the same either way.
         */
        public void b(boolean withLastRow) {
        }

        public ChipsLayoutManager a() {
            return new ChipsLayoutManager(settings);
        }
    }

    public static class StrictBuilder extends c_2 {

        StrictBuilder(b_2 settings) {
            super(settings);
        }

        public ChipsLayoutManager build() {
            return a();
        }
    }
}
