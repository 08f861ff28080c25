/*
 * Shows a swipeable series of intro pages once, then hands off to MainActivity. onCreate builds
 * the page list, an inner PagerAdapter inflates each page layout, and the page-change listener
 * keeps the dot row and the button labels in step with the selected page. The pages run backwards:
 * the pager starts at the last index and Next steps down toward index 0. Skip, Next pressed at
 * index 0, and a stored false flag all lead to openMainScreen, which records that the intro has
 * been seen.
 */
package com.brivavex.games.namefamily.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brivavex.games.namefamily.R;

public class Onboarding extends AppCompatActivity {

    private ViewPager viewPager;
    private LinearLayout dotsLayout;
    private Button skipButton, nextButton;
    private SharedPreferences prefs = null;
    /**
     * Page layouts in pager order; the length sets both the page count and the dot count.
     */
    private int[] layoutIds;

    /**
     * Index 0 is the final intro page, so there Next reads as the start label and Skip is hidden;
     * every other index shows Next and Skip as usual.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {

            updateDots(position);
            if (position == 0) {
                nextButton.setText(getString(R.string.start));
                skipButton.setVisibility(View.GONE);
            } else {
                nextButton.setText(getString(R.string.next));
                skipButton.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // not used
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // not used
        }
    };

    // updating the dot as per the updated selection
    private void updateDots(int currentPage) {

        // Rebuilds the dot row from scratch on each call: one faint dot per page, then the dot at
        // currentPage is made brighter and larger, so currentPage must be a valid index into
        // layoutIds.
        TextView[] dots = new TextView[layoutIds.length];

        dotsLayout.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(this);
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(30);
            dots[i].setGravity(Gravity.BOTTOM);
            dots[i].setTextColor(getResources().getColor(R.color.onboarding_text_color));
            dots[i].setAlpha(0.28f);
            dotsLayout.addView(dots[i]);
        }

        if (dots.length > 0) {
            dots[currentPage].setAlpha(0.59f);
        }
        dots[currentPage].setTextSize(45);
    }

    // skip button click event
    private class SkipClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            openMainScreen();
        }
    }

    // next button click event
    private class NextClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // checks if last page
            int nextPageIndex = getAdjacentPage(-1);
            // Next counts down: with three pages it goes 2 to 1 to 0, and at 0 the result is -1,
            // so the intro ends instead of paging.
            if (nextPageIndex > -1) {
                viewPager.setCurrentItem(nextPageIndex);
            } else {
                openMainScreen();
            }
        }
    }

    private int getAdjacentPage(int offset) {
        return viewPager.getCurrentItem() + offset;
    }

    // marks onboarding as seen and opens the main screen
    private void openMainScreen() {

        // The preferences file and the key are both named firstTimeLunch; onCreate reads this key
        // with true as the default, so only a first run sees the intro.
        prefs.edit().putBoolean("firstTimeLunch", false).apply();
        startActivity(new Intent(Onboarding.this, MainActivity.class));
        finish();
    }

    public class OnboardingPagerAdapter extends PagerAdapter {

        private LayoutInflater inflater;

        @Override
        public int getCount() {
            return layoutIds.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated unattached and then added by hand, because instantiateItem must place the
            // page in the container itself; the returned view is also the key that
            // isViewFromObject compares by identity.
            View view = inflater.inflate(layoutIds[position], container, false);
            container.addView(view);

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_onboarding);

        //Checking if activity is first time launch
        prefs = getSharedPreferences("firstTimeLunch", MODE_PRIVATE);
        if (!prefs.getBoolean("firstTimeLunch", true)){
            openMainScreen();
            finish();
        }
        //Initializing components
        viewPager = findViewById(R.id.view_pager);
        dotsLayout = findViewById(R.id.layoutDots);
        skipButton = findViewById(R.id.btn_skip);
        nextButton = findViewById(R.id.btn_next);
        //Setting layouts to ViewPager
        layoutIds = new int[]{
                R.layout.onboarding_page_3,
                R.layout.onboarding_page_2,
                R.layout.onboarding_page_1};

        // layoutIds lists page 3 first, so the pager starts at the last index, showing
        // onboarding_page_1, and the dots are drawn for that index up front.
        updateDots(layoutIds.length - 1);

        viewPager.setAdapter(new OnboardingPagerAdapter());
        viewPager.addOnPageChangeListener(pageChangeListener);
        viewPager.setCurrentItem(layoutIds.length - 1);

        skipButton.setOnClickListener(new SkipClickListener());
        nextButton.setOnClickListener(new NextClickListener());

    }
}
