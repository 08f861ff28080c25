/*
 * Builds the pager outside any activity, with a three-page adapter of blank views. It passes a
 * touch-down event straight to both touch hooks and expects neither to claim it. It then sets the
 * page from code and expects the pager to be on it.
 */
package com.brivavex.games.namefamily.ui.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The create-server pager takes no swipe, yet moves when the wizard's buttons set its page.
 */
@RunWith(RobolectricTestRunner.class)
public class NameFamilyViewPagerTest {

    @Test
    public void swipeIsIgnoredButButtonsMove() {
        NameFamilyViewPager pager = new NameFamilyViewPager(RuntimeEnvironment.getApplication());
        // Each page is a plain view added to the container and used as its own key, which is why
        // isViewFromObject compares by identity.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });

        // Using one uptime value for both the down time and the event time makes this the start of
        // a fresh gesture, at x 300 and y 50 with no meta state.
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 50, 0);
        // An ordinary pager would begin tracking a drag from a down event, so false from both
        // hooks shows the swipe is refused.
        assertFalse(pager.onInterceptTouchEvent(down));
        assertFalse(pager.onTouchEvent(down));

        // Index 2 is the last of the three pages, so landing on it shows that moves set in code
        // are neither blocked nor clamped.
        pager.setCurrentItem(2);
        assertEquals(2, pager.getCurrentItem());
    }
}
