/*
 * Drives one app instance as a player by finding views on the current screen and clicking them,
 * then logging each step to standard output with the device's name. The expected call order is
 * connect, start, register, then createGame or startGame(true), then play. start sets main, and
 * every later method reads the current fragment from it. Two fields carry state between calls:
 * shown holds the view last printed, so the await methods can tell a new screen from one already
 * handled. message holds the last snackbar text seen by pump, which awaitNewScreen checks for the
 * all-players-left notice. play chooses write, correct, leave or cheat by the type of the fragment
 * showing.
 */
package com.brivavex.games.namefamily.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.player.PlayerProfile;

import com.brivavex.games.namefamily.data.dto.CustomServerSettingDto;
import com.brivavex.games.namefamily.data.dto.QuestionValueDto;
import com.brivavex.games.namefamily.data.dto.UserProfileDto;
import com.brivavex.games.namefamily.ui.activity.MainActivity;
import com.brivavex.games.namefamily.ui.activity.SplashScreen;
import com.brivavex.games.namefamily.ui.fragments.AddMemberFragment;
import com.brivavex.games.namefamily.ui.fragments.CorrectionFragment;
import com.brivavex.games.namefamily.ui.fragments.CreateGameServerFragment;
import com.brivavex.games.namefamily.ui.fragments.FinalResultFragment;
import com.brivavex.games.namefamily.ui.fragments.GameResultsFragment;
import com.brivavex.games.namefamily.ui.fragments.MainPageFragment;
import com.brivavex.games.namefamily.ui.fragments.NameFamilyWriteFragment;
import com.brivavex.games.namefamily.ui.fragments.PreJoinGamePage;
import com.brivavex.games.namefamily.ui.fragments.SelectCharacterPage;
import com.brivavex.games.namefamily.ui.fragments.WaitingForPlayersFragment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One device of the game between two devices (README): its link address comes from the system
 * property "namefamily.device.address" and reaches the app through WifiManager; it starts the
 * app, taps through it as a user and prints each screen it reaches.
 */
public final class GameDevice {

    /** A device hosting a hotspot: no Wi-Fi address, the access point on ("namefamily.hotspot.on"). */
    @Implements(WifiManager.class)
    public static class HotspotWifiManager extends ShadowWifiManager {
        @Implementation
        protected boolean isWifiApEnabled() {
            // Boolean.getBoolean is true only when the property is set to "true", ignoring case,
            // so an unset property means no access point.
            return Boolean.getBoolean("namefamily.hotspot.on");
        }
    }

    /**
     * Prefixes every printed line and assertion message, and is part of every made-up word from
     * word().
     */
    private final String name;
    /**
     * Null until start reaches MainActivity; click, screen and the await methods all need it set.
     */
    public MainActivity main;
    /**
     * The fragment view last printed by show, compared by identity to detect a screen not handled
     * yet.
     */
    private View shown;
    /** The round in which this device uses a cheat, and the one in which it leaves (0: none). */
    public int cheatRound, leaveRound;
    /** The last snackbar message this device showed. */
    public String message;

    public GameDevice(String name) {
        this.name = name;
    }

    /** Joins the device to the network: a Wi-Fi address, unless it hosts the hotspot. */
    public void connect() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A hotspot host returns before any Wi-Fi connection info is set.
        if (Boolean.getBoolean("namefamily.hotspot.on")) {
            say("hosts the hotspot, its address is the hotspot address "
                    + System.getProperty("namefamily.hotspot.address"));
            return;
        }
        String address = System.getProperty("namefamily.device.address");
        WifiInfo info = ShadowWifiInfo.newInstance();
        Shadows.shadowOf(info).setInetAddress(InetAddress.getByName(address));
        // Android reports a Wi-Fi SSID wrapped in double quotes, so the quotes are part of the
        // value.
        Shadows.shadowOf(info).setSSID("\"game-net\"");
        Shadows.shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        // ConnectivityManager is also told a Wi-Fi network is connected, so both the Wi-Fi manager
        // and the connectivity manager report the same link.
        Shadows.shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                        NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED));
        say("on Wi-Fi with address " + address);
    }

    /** SplashScreen, Onboarding's pages, then the main screen. */
    public void start() {
        Screens.runTasksInline();
        Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity screen = Screens.launch(SplashScreen.class, null);
        // Gives SplashScreen four seconds before Screens.follow moves on to the activity it
        // started.
        Screens.wait(4000);
        screen = Screens.follow(screen);
        // Taps next on each onboarding page and moves to the following activity only once the
        // current one is finishing, so one activity can take several taps. The loop has no time
        // limit and fails with a null pointer if a page lacks btn_next.
        while (!(screen instanceof MainActivity)) {
            View next = screen.findViewById(R.id.btn_next);
            next.performClick();
            Screens.wait(500);
            if (screen.isFinishing()) {
                screen = Screens.follow(screen);
            }
        }
        main = (MainActivity) screen;
        pump();
        show();
    }

    /** Registers a profile from the main page and goes back to it. */
    public void register(String userName) {
        // Every click pumps twice afterwards, so the registration form is on screen before its
        // name field is looked up.
        click(R.id.register_in_game_btn);
        ((EditText) main.findViewById(R.id.user_name_edit_text)).setText(userName);
        click(R.id.register_confirm_btn);
        show();
        // Closes the page opened after confirming, then dismisses any dialog still showing before
        // the coins and stars are read.
        click(R.id.close_button);
        dismissDialogs();
        say("registered as " + userName + ", coins " + PlayerProfile.getInstance().getCoins()
                + ", stars " + PlayerProfile.getInstance().getStars());
    }

    /** Main page start, then the dialog's create or join choice. */
    public void startGame(boolean join) {
        click(R.id.start_in_game_btn);
        // Reads the most recent dialog, which is the one the start button just opened, and taps
        // join or create in it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(join ? R.id.join_game_dialog_join_btn : R.id.join_game_dialog_create_btn).performClick();
        pump();
        show();
    }

    /**
     * Creates a game through the level page and the server wizard, up to the waiting room: an easy
     * one, or with a password a custom private one of the given category codes, cheats allowed.
     */
    public void createGame(String serverName, int rounds, String password, int... categories) {
        startGame(false);
        // PreJoinGamePage comes first for both choices; its confirm leads to the level choice,
        // where no password means the easy level and a password means a custom server.
        await(PreJoinGamePage.class, 10);
        click(R.id.pre_join_game_confirm_btn);
        show();
        click(password == null ? R.id.easy_level_layout : R.id.your_custom_game_server_btn);
        await(CreateGameServerFragment.class, 10);
        // the wizard's pages: cost, rounds, categories, name, cheat and privacy
        View pages = main.findViewById(R.id.create_game_server_view_pager);
        ((EditText) pages.findViewById(R.id.create_game_server_edit_text_1)).setText("10");
        click(R.id.create_game_server_next_btn);
        ((EditText) pages.findViewById(R.id.create_game_server_edit_text_2)).setText(String.valueOf(rounds));
        click(R.id.create_game_server_next_btn);
        if (password != null) {
            // all categories start chosen: a tap on each other one takes it out
            RecyclerView items = pages.findViewById(R.id.create_game_server_items_recycler_view);
            // Category codes are adapter positions, so code i is the i-th item. The list is
            // scrolled and pumped so position i has a bound holder, because
            // findViewHolderForAdapterPosition returns null for unbound positions. Example: codes
            // {0, 2} among four items leads to taps on items 1 and 3.
            for (int i = 0; i < items.getAdapter().getItemCount(); i++) {
                items.scrollToPosition(i);
                pump();
                // Arrays.stream over an int array gives an IntStream, and each int is boxed before
                // Integer.equals compares it.
                if (Arrays.stream(categories).noneMatch(Integer.valueOf(i)::equals)) {
                    items.findViewHolderForAdapterPosition(i).itemView.performClick();
                }
            }
            say("chooses the categories " + Arrays.toString(categories));
        }
        click(R.id.create_game_server_next_btn);
        ((EditText) pages.findViewById(R.id.create_game_server_edit_text_4)).setText(serverName);
        click(R.id.create_game_server_next_btn);
        // Only the custom game turns the privacy switch on and sets the password; the easy game
        // skips this page's fields.
        if (password != null) {
            pages.findViewById(R.id.create_game_server_private_switch).performClick();
            ((EditText) pages.findViewById(R.id.create_game_server_private_pass)).setText(password);
            pump();
        }
        show();
        click(R.id.create_game_server_next_btn);
        await(WaitingForPlayersFragment.class, 10);
        // Prints every saved CustomServerSettingDto row, not only the one just created.
        for (CustomServerSettingDto saved : com.orm.SugarRecord.listAll(CustomServerSettingDto.class)) {
            say("saved settings " + saved.getServerSettingType() + ": categories "
                    + saved.getNameFamilySelectedItems() + ", rounds " + saved.getRoundCount()
                    + ", cheat " + saved.getCheatTypes() + ", private " + saved.getPrivacyMoods()
                    + ", password " + saved.getServerPassword() + ", player order " + saved.getTurnType());
        }
    }

    /**
     * Plays rounds until the final results, then goes back to the main page; or until this device
     * leaves in its leaveRound, or is the last player left.
     */
    public void play(boolean host) {
        // Counts writing pages seen, not rounds the host announced. It rises just before write, so
        // the first writing page is round 1.
        int round = 0;
        while (true) {
            // Each screen may take up to 180 seconds. A null result means all other players left.
            Fragment screen = awaitNewScreen(180);
            if (screen == null) {
                say("is the last player left, the game ends");
                return;
            } else if (screen instanceof AddMemberFragment) {
                say("joined, waiting for the host to start");
            } else if (screen instanceof SelectCharacterPage) {
                RecyclerView letters = main.findViewById(R.id.select_char_items_recycler_view);
                // Picks child 3 in the first round, 8 in the second and 13 in the third, so each
                // round takes a different letter. getChildAt indexes laid-out children, not
                // adapter positions.
                View letter = letters.getChildAt(3 + round * 5);
                letter.findViewById(R.id.choose_character_button).performClick();
                pump();
                say("picks the letter " + SelectCharacterPage.selectedCharacter);
                click(R.id.choose_character_start_button);
            } else if (screen instanceof NameFamilyWriteFragment) {
                round++;
                write((NameFamilyWriteFragment) screen, host, round);
                // A guest returns at once after leaving. The host stays in the loop, since its own
                // yes ends the game for everyone.
                if (round == leaveRound) {
                    leave(host);
                    if (!host) {
                        return;
                    }
                }
            } else if (screen instanceof CorrectionFragment) {
                correct();
            } else if (screen instanceof GameResultsFragment) {
                View next = main.findViewById(R.id.game_result_next_round_button);
                View last = main.findViewById(R.id.final_result_btn);
                if (last.getVisibility() == View.VISIBLE) {
                    // Waits with no time limit until MainActivity holds the final result before
                    // opening it.
                    while (main.getFinalResult() == null) {
                        pump();
                    }
                    say("sees the last round's scores and opens the final results");
                    click(R.id.final_result_btn);
                } else if (host && next.getVisibility() == View.VISIBLE) {
                    say("starts the next round");
                    click(R.id.game_result_next_round_button);
                }
            } else if (screen instanceof FinalResultFragment) {
                PlayerProfile profile = PlayerProfile.getInstance();
                say("game over: coins " + profile.getCoins() + ", stars " + profile.getStars()
                        + ", held coins " + (profile.getCoins() - profile.getAvailableCoins()));
                // Any gap between coins and available coins means part of the entry is still held.
                if (profile.getCoins() != profile.getAvailableCoins()) {
                    throw new AssertionError(name + ": coins are still held after the game");
                }
                dismissDialogs();
                click(R.id.final_result_exit_btn);
                return;
            }
        }
    }

    /** Fills a word for every category; the host ends odd rounds, the guest even ones. */
    private void write(NameFamilyWriteFragment page, boolean host, int round) {
        String letter = page.getRoundInfo().getLetter();
        RecyclerView rows = main.findViewById(R.id.game_page_list_view);
        // Categories arrive as a comma-separated list of codes; row i of the list answers
        // codes[i].
        String[] codes = page.getRoundInfo().getCategories().split(",");
        // In its first round the host taps stop twice while every word is still empty. The first
        // tap must show only the success message and the second only the duplicate one.
        if (host && round == 1) {
            askToStop(R.string.name_family_write_page_snack_bar_request_successful_text);
            askToStop(R.string.name_family_write_page_snack_bar_duplicate_request_text);
        }
        for (int i = 0; i < codes.length; i++) {
            rows.scrollToPosition(i);
            pump();
            RecyclerView.ViewHolder row = rows.findViewHolderForAdapterPosition(i);
            // The host always writes the stored word, and the guest does so only on even rows. Odd
            // rows get made-up words that differ between the two players; for example, the guest
            // with letter A on code 7 writes "Aguest7".
            String word = word(letter, codes[i], host || i % 2 == 0);
            // In cheatRound the first row's word comes from the archive cheat instead of being
            // typed, and the stored word is what it must match.
            if (round == cheatRound && i == 0) {
                cheat(row.itemView, word);
            } else {
                ((EditText) row.itemView.findViewById(R.id.game_page_edit_text)).setText(word);
            }
        }
        say("writes " + page.getAnswers() + " for the letter " + letter);
        // The host ends odd rounds and the guest even ones, never in the device's own leave round.
        // The five-second pause is 33 pumps. If the other player already ended the writing, the
        // screen has changed and stop is not tapped.
        if (host == (round % 2 == 1) && round != leaveRound) {
            pause(5000);
            if (screen() != page) {
                return;
            }
            say("ends the writing");
            click(R.id.game_page_stop_button);
        }
    }

    /** Taps stop with the words still empty: the one message it shows is the given one, alone. */
    private void askToStop(int expected) {
        ViewGroup frame = main.findViewById(android.R.id.content);
        final List<String> shown = new ArrayList<>();
        // Records the snackbar text of every view added to the content frame during the click, so
        // a message shown and removed still counts.
        frame.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                TextView text = child.findViewById(R.id.snackbar_text);
                if (text != null) {
                    shown.add(text.getText().toString());
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        click(R.id.game_page_stop_button);
        // Removes the listener so later snackbars are not added to this call's list.
        frame.setOnHierarchyChangeListener(null);
        int showing = 0;
        // Counts the snackbars still attached after the click, which must be exactly one.
        for (int i = 0; i < frame.getChildCount(); i++) {
            showing += frame.getChildAt(i).findViewById(R.id.snackbar_text) == null ? 0 : 1;
        }
        say("asks to stop with the words empty: shown " + shown + ", " + showing + " at the top");
        // Exactly one message must have appeared, and it must be the expected string.
        if (!shown.equals(Arrays.asList(main.getString(expected))) || showing != 1) {
            throw new AssertionError(name + ": the stop request should show only: " + main.getString(expected));
        }
    }

    /** Opens the row's cheats and takes the stored answer from the archive, which costs two stars. */
    private void cheat(View row, String stored) {
        // Star count before the cheat; the difference afterwards is the charge, which must be
        // exactly 2.
        int stars = PlayerProfile.getInstance().getStars();
        EditText answer = row.findViewById(R.id.game_page_edit_text);
        // The row is focused first because the cheat button must already be visible on the focused
        // row, which is checked before it is tapped.
        answer.requestFocus();
        pump();
        View open = row.findViewById(R.id.cheat_button);
        boolean shown = open.getVisibility() == View.VISIBLE;
        open.performClick();
        pump();
        row.findViewById(R.id.archive_cheat_btn).performClick();
        pump();
        int charged = stars - PlayerProfile.getInstance().getStars();
        say("opens the cheats (" + (shown ? "shown" : "hidden") + " on the focused row), uses the archive: gets "
                + answer.getText() + " for " + charged + " stars");
        if (!shown || !stored.contentEquals(answer.getText()) || charged != 2) {
            throw new AssertionError(name + ": the cheat should give " + stored + " for 2 stars");
        }
    }

    /**
     * Leaves during the game: back, then yes in the exit dialog. A player is back on the main page
     * having paid the entry once, saved; the host's yes ends the game for all players.
     */
    private void leave(boolean host) {
        // About two seconds of pumping (13 pumps) before pressing back.
        pause(2000);
        main.onBackPressed();
        pump();
        Dialog dialog = ShadowDialog.getLatestDialog();
        say("goes back during the game and is asked: "
                + ((TextView) dialog.findViewById(R.id.txt_dialog)).getText());
        dialog.findViewById(R.id.btn_yes).performClick();
        // The host returns without checking coins, because its game ends for all players.
        if (host) {
            say("ends the game for all players");
            return;
        }
        await(MainPageFragment.class, 10);
        PlayerProfile profile = PlayerProfile.getInstance();
        // The first stored profile's coins must equal the coins in memory, which is how the entry
        // is shown to be saved.
        int stored = app.db.Database.findAll(UserProfileDto.class).next().getSoftCurrencyCount();
        say("left the game: coins " + profile.getCoins() + ", stars " + profile.getStars()
                + ", held coins " + (profile.getCoins() - profile.getAvailableCoins()) + ", stored coins " + stored);
        // Held coins must be zero and the stored count must match, or the entry was not settled
        // once.
        if (profile.getCoins() != profile.getAvailableCoins() || stored != profile.getCoins()) {
            throw new AssertionError(name + ": the entry is not paid once and saved");
        }
    }

    /** The built-in opponent's word for the letter and category, or one made up. */
    private String word(String letter, String code, boolean known) {
        // Takes at most one stored word with this letter whose QUESTION_IDS contains the code
        // between commas, lowest PRIORITY first. "%,7,%" matches ",3,7,9," but not ",17,".
        List<QuestionValueDto> values = com.orm.SugarRecord.find(QuestionValueDto.class,
                " ALPHABET=? AND QUESTION_IDS LIKE ? ", new String[]{letter, "%," + code + ",%"},
                null, " PRIORITY ASC ", "1");
        if (known && !values.isEmpty()) {
            return values.get(0).getWord();
        }
        // Falls back to letter, device name and code, which no stored word is expected to match.
        return letter + name + code;
    }

    /** Accepts every word the other player wrote and goes on. */
    private void correct() {
        RecyclerView rows = main.findViewById(R.id.correction_word_list_view);
        View next = main.findViewById(R.id.next_btn);
        // With no list or a hidden next button there is nothing to judge, and the empty-page
        // button is used instead.
        if (rows != null && next.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
                View yes = rows.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.correct_image);
                // Only enabled accept buttons are tapped, so words already decided are left alone.
                if (yes.isEnabled()) {
                    yes.performClick();
                }
            }
            say("accepts the words");
            click(R.id.next_btn);
        } else {
            say("has nothing to correct");
            click(R.id.next_empty_btn);
        }
    }

    public void click(int id) {
        View view = main.findViewById(id);
        // A missing view fails with its resource name and the current fragment, instead of a null
        // pointer.
        if (view == null) {
            throw new AssertionError(name + ": no view " + main.getResources().getResourceEntryName(id)
                    + " on " + screen());
        }
        view.performClick();
        // Two pumps give both the main looper and the network threads time to react to the click.
        pump();
        pump();
    }

    public void dismissDialogs() {
        // Dismisses only dialogs still showing; ones already closed are skipped.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        pump();
    }

    public Fragment screen() {
        // The fragment in the main container, or null when none is attached.
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Lets the main looper run while the network threads work. */
    public void pump() {
        // Advances the main looper, reports the snackbar text only when it differs from message,
        // then sleeps 50 ms of real time. Because message keeps the last text, a message is
        // printed once however many pumps see it.
        Screens.wait(100);
        TextView snackbar = main == null ? null : main.findViewById(R.id.snackbar_text);
        if (snackbar != null && !snackbar.getText().toString().equals(message)) {
            message = snackbar.getText().toString();
            say("sees the message: " + message);
        }
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    public void pause(int millis) {
        // Runs millis / 150 pumps: 5000 gives 33 and 2000 gives 13, and anything under 150 gives
        // none.
        for (int i = 0; i < millis / 150; i++) {
            pump();
        }
    }

    /**
     * Waits for a screen whose view this device has not handled yet, and prints it; null once the
     * device is told that all other players left.
     */
    public Fragment awaitNewScreen(int seconds) {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (true) {
            pump();
            Fragment screen = screen();
            // A new fragment of the same type counts as new because its view differs from shown.
            // The screen check comes before the all-players-left check, so a new screen wins when
            // both hold.
            if (screen != null && screen.isResumed() && screen.getView() != null && screen.getView() != shown) {
                show();
                return screen;
            }
            if (main.getString(R.string.ALL_PLAYERS_LEFT_MESSAGE).equals(message)) {
                return null;
            }
            // Times out only after a full pump, so the wait can run slightly past the limit.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError(name + ": no new screen after " + seconds + " s, still " + screen);
            }
        }
    }

    /** Waits for a screen of the type, printing it if this device has not yet. */
    public <T extends Fragment> T await(Class<T> type, int seconds) {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (true) {
            pump();
            Fragment screen = screen();
            // Returns a matching screen even if it was already printed, and prints it only when
            // its view is new.
            if (type.isInstance(screen) && screen.isResumed() && screen.getView() != null) {
                if (screen.getView() != shown) {
                    show();
                }
                return type.cast(screen);
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError(name + ": no " + type.getSimpleName() + " after " + seconds
                        + " s, still " + screen);
            }
        }
    }

    public void show() {
        Fragment screen = screen();
        // Records the view before printing, so the await methods treat this screen as handled from
        // now on.
        shown = screen == null ? null : screen.getView();
        // print has no newline of its own; the line ends with whatever Screens.describe returns.
        System.out.print("[" + name + "] " + (screen == null ? "" : screen.getClass().getSimpleName() + " ")
                + Screens.describe(main));
        System.out.flush();
    }

    public void say(String what) {
        System.out.println("[" + name + "] " + what);
        System.out.flush();
    }
}
