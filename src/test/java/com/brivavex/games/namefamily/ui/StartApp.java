package com.brivavex.games.namefamily.ui;

import android.Manifest;
import android.app.Activity;
import android.view.View;

import com.brivavex.games.namefamily.ui.activity.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The start (README): launches SplashScreen under Robolectric with the manifest's App, lets the
 * splash delay pass, pages through Onboarding with its Next button and goes on to the screen that
 * follows, printing what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        Screens.runTasksInline();
        Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity screen = Screens.launch(SplashScreen.class, null);
        System.out.print(Screens.describe(screen));
        Screens.wait(4000);
        screen = Screens.follow(screen);
        while (screen != null) {
            System.out.print(Screens.describe(screen));
            View next = screen.findViewById(R.id.btn_next);
            if (next != null) {
                next.performClick();
                Screens.wait(500);
            }
            if (next == null || screen.isFinishing()) {
                screen = Screens.follow(screen);
            }
        }
    }
}
