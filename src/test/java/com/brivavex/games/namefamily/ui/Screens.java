package com.brivavex.games.namefamily.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.db.Database;
import app.net.message2.RecordMessage;
import app.player.PlayerProfile;

import com.brivavex.games.namefamily.R;
import com.brivavex.games.namefamily.data.dto.UserProfileDto;
import com.brivavex.games.namefamily.ui.activity.MainActivity;
import com.brivavex.games.namefamily.ui.activity.SplashScreen;
import com.brivavex.games.namefamily.ui.fragments.NameFamilyWriteFragment;

import java.util.ArrayList;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Drives the app as the start does: launches an activity through the manifest, lets time pass,
 * follows the activity it starts next, and describes what a screen shows.
 */
public final class Screens {

    private Screens() {
    }

    /** Runs AsyncTasks, such as the splash's migration, on the calling thread. */
    public static void runTasksInline() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lets the main looper run the given time, as the splash delay needs. */
    public static void wait(int millis) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /**
     * Starts the app for a player who registered on an earlier run: the splash builds the
     * database, which then holds the profile that registering stores, and MainActivity opens.
     */
    public static MainActivity startRegistered(int coins, int stars) {
        runTasksInline();
        launch(SplashScreen.class, null);
        wait(4000);
        UserProfileDto profile = new UserProfileDto();
        profile.setNikName("Sara");
        profile.setUuid("0123456789abcdef0123456789abcdef");
        profile.setProfileImage("sofa");
        profile.setSoftCurrencyCount(coins);
        profile.setHardCurrencyCount(stars);
        Database.save(profile);
        return launch(MainActivity.class, null);
    }

    /** Starts the app for a new player, who registers the given name from the main page. */
    public static MainActivity registerNew(String name) {
        PlayerProfile.setOffline(false);
        runTasksInline();
        launch(SplashScreen.class, null);
        MainActivity activity = launch(MainActivity.class, null);
        activity.findViewById(R.id.register_in_game_btn).performClick();
        wait(500);
        ((TextView) activity.findViewById(R.id.user_name_edit_text)).setText(name);
        activity.findViewById(R.id.register_confirm_btn).performClick();
        return activity;
    }

    /** Opens a test game's writing page for the letter "ب" and the given category codes. */
    public static NameFamilyWriteFragment openWritePage(MainActivity activity, String categories) {
        MainActivity.offlineMode = true;
        RecordMessage round = new RecordMessage();
        round.setLetter("ب");
        round.setCategories(categories);
        round.setRoundNumber(1);
        NameFamilyWriteFragment write = (NameFamilyWriteFragment) activity.getOrCreateFragment("NameFamilyWritePageFragment", new ArrayList<>());
        write.setRoundInfo(round);
        write.setRoundNumber(1);
        write.setTotalRounds(1);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, write).commit();
        wait(100);
        return write;
    }

    /** Launches the activity that the given one started last, or returns null. */
    public static Activity follow(Activity from) {
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        try {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class);
            return launch(type, next);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** One line a visible view: its class, its id's name and, for text views, its text. */
    public static String describe(Activity activity) {
        StringBuilder out = new StringBuilder("== " + activity.getClass().getSimpleName() + "\n");
        describe(activity.getWindow().getDecorView(), activity.getResources(), 0, out);
        return out.toString();
    }

    private static void describe(View view, Resources res, int depth, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        if (view.getId() != View.NO_ID) {
            try {
                id = " #" + res.getResourceEntryName(view.getId());
            } catch (Resources.NotFoundException e) {
                id = "";
            }
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        if (!id.isEmpty() || !text.isEmpty()) {
            out.append("  ".repeat(depth)).append(view.getClass().getSimpleName()).append(id)
                    .append(text).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), res, depth + 1, out);
            }
        }
    }
}
