package com.brivavex.games.namefamily.ui.fragments;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager;
import com.beloo.widget.chipslayoutmanager.gravity.IChildGravityResolver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Five 100 px chips in a 350 px list, built as ServerDetailsFragment builds its layout manager:
 * three fit a row, so they take two rows.
 */
@RunWith(RobolectricTestRunner.class)
public class ChipsRowsTest {

    @Test
    public void chipsWrapIntoRows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ChipsLayoutManager.Builder builder = ChipsLayoutManager.newBuilder(activity);
        builder.a(48);
        builder.a(false);
        builder.setGravityResolver(new IChildGravityResolver() {
            @Override
            public int getItemGravity(int i) {
                return 17;
            }
        });
        builder.b(1);
        ChipsLayoutManager.StrictBuilder strictBuilder = builder.c(1);
        strictBuilder.b(true);

        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(strictBuilder.build());
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View chip = new View(parent.getContext());
                RecyclerView.LayoutParams params =
                        ((RecyclerView) parent).getLayoutManager().generateDefaultLayoutParams();
                params.width = 100;
                params.height = 40;
                chip.setLayoutParams(params);
                return new RecyclerView.ViewHolder(chip) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 5;
            }
        });
        list.measure(View.MeasureSpec.makeMeasureSpec(350, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 350, 500);

        assertEquals(5, list.getChildCount());
        assertEquals(0, list.getChildAt(2).getTop());
        assertEquals(40, list.getChildAt(3).getTop());
        assertEquals(list.getChildAt(0).getLeft(), list.getChildAt(3).getLeft());
    }
}
