/*
 * Grants the storage permission and runs tasks inline before launching the splash, then checks its
 * title and that a data version was recorded. After the 4000 ms splash delay it follows into
 * Onboarding, pages the ViewPager with Next, and follows the last Next into MainActivity.
 */
package com.brivavex.games.namefamily.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import app.db.Database;

import com.brivavex.games.namefamily.R;
import com.brivavex.games.namefamily.data.dto.DataVersionDto;
import com.brivavex.games.namefamily.ui.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    @Test
    public void splashMigratesThenOnboardingPagesOnToMain() {
        Screens.runTasksInline();
        // The permission is granted before launch, so it already holds when the splash starts.
        Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity splash = Screens.launch(SplashScreen.class, null);
        assertNotNull(splash.findViewById(R.id.splash_title));
        assertFalse(Database.find(DataVersionDto.class, null, null, null, "VERSION DESC", "1").isEmpty());

        Screens.wait(4000);
        Activity onboarding = Screens.follow(splash);
        assertTrue(onboarding instanceof Onboarding);
        ViewPager pager = onboarding.findViewById(R.id.view_pager);
        Button next = onboarding.findViewById(R.id.btn_next);
        // The pager opens on item 2, and each Next moves it down by one: 2 to 1, then 1 to 0. On
        // item 0 the button reads the start text.
        assertEquals(2, pager.getCurrentItem());
        next.performClick();
        next.performClick();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(onboarding.getString(R.string.start), next.getText().toString());

        // On item 0 a third click starts MainActivity instead of moving the pager.
        next.performClick();
        assertTrue(Screens.follow(onboarding) instanceof MainActivity);
    }
}
