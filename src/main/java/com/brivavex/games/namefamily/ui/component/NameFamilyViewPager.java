package com.brivavex.games.namefamily.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A pager that ignores swipes. Its pages change only through setCurrentItem, so the next and
 * previous buttons of the create-server wizard, which validate and read each page, are the only
 * way between pages.
 */
public class NameFamilyViewPager extends ViewPager {

    public NameFamilyViewPager(Context context) {
        super(context);
    }

    public NameFamilyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Touches go on to the page's own views (switches, text fields, lists).
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
