/*
 * Builds MainActivity and checks the main page first. Then, for each of the three menu entries, it
 * opens the page through the popup menu, checks that page's text and the header button, and
 * presses that button to go back. Each pass has to end on the main page, because the next pass
 * starts by clicking main_menu_btn there.
 */
package com.brivavex.games.namefamily.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.brivavex.games.namefamily.R;
import com.brivavex.games.namefamily.ui.fragments.MainPageFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

/**
 * MainActivity's pages: the main page with its buttons, and the help, rules and about pages that
 * its menu opens, with their text and the header's back button that returns to the main page.
 */
@RunWith(RobolectricTestRunner.class)
public class MainPagesTest {

    @Test
    public void mainPageThenHelpRulesAndAbout() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the activity's first fragment commit run, so the container holds MainPageFragment.
        ShadowLooper.idleMainLooper();

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof MainPageFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.name_family_game_header_for_main).getVisibility());
        // Each of these five buttons must be visible and must have a click listener attached.
        for (int id : new int[]{R.id.start_in_game_btn, R.id.register_in_game_btn, R.id.ranking_btn,
                R.id.achieved_btn, R.id.bank_btn}) {
            View button = activity.findViewById(id);
            assertEquals(View.VISIBLE, button.getVisibility());
            assertTrue(button.hasOnClickListeners());
        }

        // These two arrays run in parallel with the menu: index i pairs a page's text view, its
        // expected string and menu item i. The menu's items must therefore come in the order help,
        // rules, about.
        int[] textViews = {R.id.help_page_text_view, R.id.rules_page_text_view, R.id.about_us_text_view};
        int[] texts = {R.string.help_text, R.string.rules_text, R.string.about_us_text};
        for (int i = 0; i < textViews.length; i++) {
            activity.findViewById(R.id.main_menu_btn).performClick();
            // Robolectric keeps the popup menu shown last, and its item listener is called
            // directly with item i instead of tapping the menu's view.
            ShadowPopupMenu menu = Shadows.shadowOf(ShadowPopupMenu.getLatestPopupMenu());
            menu.getOnMenuItemClickListener().onMenuItemClick(ShadowPopupMenu.getLatestPopupMenu().getMenu().getItem(i));
            ShadowLooper.idleMainLooper();

            TextView text = activity.findViewById(textViews[i]);
            assertEquals(activity.getString(texts[i]), text.getText().toString());
            // On these pages moreButton is the header's back button, so it must be both shown and
            // enabled.
            assertEquals(View.VISIBLE, activity.moreButton.getVisibility());
            assertTrue(activity.moreButton.isEnabled());

            // Returning to MainPageFragment is required here, because the next pass looks up
            // main_menu_btn on the main page.
            activity.moreButton.performClick();
            ShadowLooper.idleMainLooper();
            assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof MainPageFragment);
        }
    }
}
