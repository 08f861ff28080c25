/*
 * Builds the main activity under Robolectric, shows the start-game dialog over it and clicks its
 * join button. It then checks three things: the connection page was already built and carries a
 * true joinGame argument, the main page no longer fills the fragment container, and the dialog has
 * closed.
 */
package com.brivavex.games.namefamily.ui.component;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.brivavex.games.namefamily.R;
import com.brivavex.games.namefamily.ui.activity.MainActivity;
import com.brivavex.games.namefamily.ui.fragments.MainPageFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The main page's start-game dialog: "join" leaves the main page for the connection page in join
 * mode and closes the dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class JoinGameDialogTest {

    @Test
    public void joinOpensTheConnectionPageInJoinMode() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        JoinGameDialog dialog = new JoinGameDialog(activity, activity);
        dialog.show();
        // Runs the queued main-looper work so the dialog's content is in place before its button
        // is looked up.
        ShadowLooper.idleMainLooper();

        dialog.findViewById(R.id.join_game_dialog_join_btn).performClick();
        // Lets any work posted by the click run before the checks below.
        ShadowLooper.idleMainLooper();

        List<String> states = new ArrayList<>();
        // The test reads a missing "new" entry in states as a sign that the click built the page
        // and this lookup did not.
        Fragment connectionPage = activity.getOrCreateFragment("ConnectionPreGameFragment", states);
        assertFalse(states.contains("new"));
        assertTrue(connectionPage.getArguments().getBoolean("joinGame"));
        assertFalse(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof MainPageFragment);
        assertFalse(dialog.isShowing());
    }
}
