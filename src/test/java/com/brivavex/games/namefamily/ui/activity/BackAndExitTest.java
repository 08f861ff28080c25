/*
 * Builds MainActivity, puts the find-games fragment in its container on the back stack, then walks
 * a series of back presses while checking the activity's currentDialog, the snackbar text and
 * isFinishing. The steps must run in this order, because each one starts from the screen that the
 * previous step left behind.
 */
package com.brivavex.games.namefamily.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brivavex.games.namefamily.R;
import com.brivavex.games.namefamily.ui.Screens;
import com.brivavex.games.namefamily.ui.fragments.MainPageFragment;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Back while looking for a game asks before leaving and goes back to the main page; there the
 * first back only warns, a second within two seconds leaves, one after the two seconds warns again.
 */
@RunWith(RobolectricTestRunner.class)
public class BackAndExitTest {

    @Test
    public void exitDialogThenBackTwiceLeaves() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The fragment comes from the activity's own getOrCreateFragment with an empty argument
        // list, and it is added to the back stack so that there is a fragment above the main page.
        Fragment findGames = activity.getOrCreateFragment("WaitingForServersFragment", new ArrayList<String>());
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, findGames).addToBackStack("waitingForServersFragment").commit();
        // Runs the pending commit, so the container holds the find-games fragment before back is
        // pressed; otherwise back would act on the main page instead.
        ShadowLooper.idleMainLooper();

        // Back on this page opens the exit dialog with the client exit message instead of popping
        // the fragment at once.
        activity.onBackPressed();
        assertTrue(activity.currentDialog.isShowing());
        assertEquals(activity.getString(R.string.exit_from_game_client_message),
                ((TextView) activity.currentDialog.findViewById(R.id.txt_dialog)).getText().toString());
        // Yes closes the dialog, and the idle lets the fragment change run before the container is
        // checked for MainPageFragment.
        activity.currentDialog.findViewById(R.id.btn_yes).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(activity.currentDialog.isShowing());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof MainPageFragment);

        // The first back on the main page only shows the on_back_press_exit snackbar.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.on_back_press_exit),
                ((TextView) activity.findViewById(R.id.snackbar_text)).getText().toString());
        assertFalse(activity.isFinishing());
        // Waiting 2100 ms, just past the two seconds, makes the earlier press stale: the next
        // press warns again, and only the press right after it finishes the activity.
        Screens.wait(2100);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
