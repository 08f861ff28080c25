package com.brivavex.games.namefamily.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brivavex.games.namefamily.ui.fragments.PreJoinGamePage;
import com.brivavex.games.namefamily.ui.fragments.ServerDetailsFragment;
import com.brivavex.games.namefamily.ui.fragments.WaitingForServersFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The joining device of the game between two devices (README, tools/game.sh): registers, finds
 * the host's server by the scan, joins and plays. On Wi-Fi it leaves during the last round (in
 * mode "end" it plays on until the host ends the game); on
 * the hotspot it opens the private server's details, is refused a wrong password, joins with the
 * right one, uses a cheat in the first round and plays to the final results.
 */
// native graphics measure text as a device does, so the category chips have their real widths
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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
        View server = servers.findViewHolderForAdapterPosition(0).itemView;
        if ("hotspot".equals(System.getProperty("namefamily.mode"))) {
            guest.say("found a server, opening its details");
            server.findViewById(R.id.add_server_item_layout).performClick();
            guest.await(ServerDetailsFragment.class, 10);
            chipRows(guest);
            guest.click(R.id.server_start_btn);
            Dialog dialog = ShadowDialog.getLatestDialog();
            EditText password = dialog.findViewById(R.id.server_password_edit_text);
            password.setText("1357");
            dialog.findViewById(R.id.btn_yes).performClick();
            guest.pump();
            guest.say("enters a wrong password and is told: " + password.getError());
            if (!guest.main.getString(R.string.server_wrong_password_error_txt).contentEquals(password.getError())) {
                throw new AssertionError("guest: the wrong password was not refused");
            }
            password.setText("2468");
            guest.say("enters the right password, joining");
            dialog.findViewById(R.id.btn_yes).performClick();
            guest.cheatRound = 1;
        } else {
            guest.say("found a server, joining it");
            server.findViewById(R.id.server_start_btn).performClick();
            guest.leaveRound = "end".equals(System.getProperty("namefamily.mode")) ? 0 : 2;
        }
        guest.play(false);
        if (guest.leaveRound == 0 && guest.main.getFinalResult() == null) {
            throw new AssertionError("guest: no final results");
        }
    }

    /** The server's categories as chips, by the rows they are laid out in. */
    private static void chipRows(GameDevice guest) {
        RecyclerView chips = guest.main.findViewById(R.id.name_family_items_recycler_view);
        Map<Integer, List<CharSequence>> rows = new TreeMap<>();
        for (int i = 0; i < chips.getChildCount(); i++) {
            View chip = chips.getChildAt(i);
            rows.computeIfAbsent(chip.getTop(), top -> new ArrayList<>())
                    .add(((TextView) chip.findViewById(R.id.name_family_item_txt)).getText());
        }
        guest.say("sees " + chips.getChildCount() + " categories in " + rows.size() + " rows: " + rows.values());
        if (rows.size() < 2 || chips.getChildCount() != chips.getAdapter().getItemCount()) {
            throw new AssertionError("guest: the category chips do not wrap into rows");
        }
    }

    /** The user's swipe down on the list: the layout's refresh listener. */
    private static void swipe(SwipeRefreshLayout layout) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }
}
