package com.brivavex.games.namefamily.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brivavex.games.namefamily.ui.fragments.PreJoinGamePage;
import com.brivavex.games.namefamily.ui.fragments.WaitingForServersFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * The joining device of the game between two devices (README, tools/game.sh): registers, finds
 * the host's server by the scan, joins and plays to the final results.
 */
@RunWith(RobolectricTestRunner.class)
public class GameGuest {

    @Test
    public void guest() throws Exception {
        GameDevice guest = new GameDevice("guest");
        guest.connect();
        guest.start();
        guest.register("Reza");
        guest.startGame(true);
        guest.await(PreJoinGamePage.class, 10);
        guest.click(R.id.pre_join_game_confirm_btn);
        guest.await(WaitingForServersFragment.class, 10);
        RecyclerView servers = guest.main.findViewById(R.id.add_server_list_view);
        long end = System.currentTimeMillis() + 120_000;
        while (servers.getAdapter().getItemCount() == 0) {
            guest.pause(2000);
            View waiting = guest.main.findViewById(R.id.waiting_progress);
            if (servers.getAdapter().getItemCount() == 0 && waiting.getVisibility() != View.VISIBLE) {
                guest.say("no server found yet, searching again");
                swipe(guest.main.findViewById(R.id.add_server_swipe_refresh_layout));
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("guest: no server found");
            }
        }
        guest.pump();
        guest.show();
        guest.say("found a server, joining it");
        servers.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.server_start_btn).performClick();
        guest.play(false);
    }

    /** The user's swipe down on the list: the layout's refresh listener. */
    private static void swipe(SwipeRefreshLayout layout) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }
}
