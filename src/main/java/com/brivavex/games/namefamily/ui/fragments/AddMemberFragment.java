/*
 * Lobby screen that shows a server's room settings and the players who have joined, in a
 * two-column grid. After the view is set up, addMember, setMembers and removeMember change the
 * member list only inside runnables posted to the UI thread. Each change builds a new
 * AddMemberAdapter over the list. setMembers blocks its caller until onCreateView has finished, so
 * background callers never post before the views exist. In offline mode, the view fills in two
 * local players and starts a five-second timer. When the timer ends, it opens the character
 * selection page unless joinSucceeded has become true.
 */
package com.brivavex.games.namefamily.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.player.PlayerProfile;
import app.player.store.CurrencyType;
import app.game.session.PlayerInfo;
import app.game.session.ServerInfo;
import b.d.b.a.util.EmptyCheck;
import app.text.persian.PersianDigits;
import app.game.GameConfig;
import app.game.setting.CheatState;
import app.game.setting.Difficulty;
import app.game.setting.RoomSetting;
import app.game.setting.Visibility;
import app.room.RoundWordsMessage;

import com.brivavex.games.common.android.App;
import com.brivavex.games.namefamily.R;
import com.brivavex.games.namefamily.ui.activity.MainActivity;
import com.brivavex.games.namefamily.ui.adapter.AddMemberAdapter;
import com.brivavex.games.namefamily.ui.component.NameFamilyButton;
import com.brivavex.games.namefamily.ui.component.NameFamilyTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AddMemberFragment extends BaseFragment {

    private AddMemberAdapter adapter;
    private RecyclerView membersView;
    private List<PlayerInfo> members;
    private Context context;
    private MainActivity activity;
    /**
     * Volatile because onCreateView sets it on the UI thread while setMembers polls it from
     * another thread.
     */
    private volatile boolean viewCreated = false;
    public JoinCountdownTimer joinTimer;
    /**
     * Reset to false each time the view is created, and read by the join timer when it finishes.
     */
    public boolean joinSucceeded = false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.add_member_layout, container, false);

        context = view.getContext();
        activity = ((MainActivity) getActivity());
        // Resets the activity's cheat cost for the room being joined.
        activity.cheatCost = 0;
        joinSucceeded = false;

        if (EmptyCheck.isNotNull(activity.currentDialog)) {
            activity.currentDialog.dismiss();
        }

        membersView = view.findViewById(R.id.add_member_list_view);
        members = new ArrayList<>();
        // The server arrives as a Serializable argument under "serverInfo". Without it, the header
        // views keep their layout defaults.
        ServerInfo server = (ServerInfo) getArguments().getSerializable("serverInfo");

        if (EmptyCheck.isNotNull(server)) {
            Map<String, String> settings = server.getSettings();
            NameFamilyTextView serversName = view.findViewById(R.id.servers_name);
            NameFamilyTextView coinsCount  = view.findViewById(R.id.servers_coin_number);
            NameFamilyTextView roundsCount = view.findViewById(R.id.servers_rounds_number);
            NameFamilyTextView itemsCount  = view.findViewById(R.id.servers_items_number);
            AppCompatImageView lockImage = view.findViewById(R.id.server_lock_image);
            NameFamilyButton btnStart = view.findViewById(R.id.server_start_btn);
            btnStart.setVisibility(View.INVISIBLE);

            serversName.setText(server.getGameName());
            coinsCount.setText(PersianDigits.toPersianDigits(settings.get(CurrencyType.GameCoinsCount.name())));
            roundsCount.setText(PersianDigits.toPersianDigits(settings.get(RoomSetting.RoundCount.name())));

            String visibility = settings.get(RoomSetting.IsPrivate.name());
            String cheat = settings.get(RoomSetting.CheatType.name());
            String level = settings.get(RoomSetting.Level.name());
            ImageView serverImage = view.findViewById(R.id.server_image);

            // SelectedItems is a comma-separated list, so the item count is the number of parts:
            // "a,b,c" shows 3. An empty value still splits into one part and shows 1.
            itemsCount.setText(PersianDigits.toPersianDigits(Integer.valueOf(settings.get(RoomSetting.SelectedItems.name()).split(",").length).toString()));

            // The lock icon appears only when IsPrivate equals the Private code; a blank value
            // hides it.
            if (EmptyCheck.isNotBlank(visibility) && visibility.equals(Visibility.Private.getCode())) {
                lockImage.setVisibility(View.VISIBLE);
            } else {
                lockImage.setVisibility(View.GONE);
            }

            RelativeLayout hardCurrencyLayout = view.findViewById(R.id.hard_currency_layout);
            NameFamilyTextView hardCurrency = view.findViewById(R.id.servers_hard_currency);

            // The hard-currency row is shown only for rooms whose cheat state is notCheat, and it
            // displays GameConfig.DEFAULT.
            if (cheat.equals(CheatState.notCheat.getCode())) {
                hardCurrencyLayout.setVisibility(View.VISIBLE);
                hardCurrency.setText(PersianDigits.toPersianDigits(GameConfig.DEFAULT.toString()));
            } else {
                hardCurrencyLayout.setVisibility(View.GONE);
            }

            // The four known levels each map to an image. Any other level leaves the image set in
            // the layout.
            if (level.equals(Difficulty.EASY.name())) {
                serverImage.setImageResource(R.drawable.taxi);
            } else if (level.equals(Difficulty.MEDIUM.name())) {
                serverImage.setImageResource(R.drawable.bus);
            } else if (level.equals(Difficulty.HARD.name())) {
                serverImage.setImageResource(R.drawable.truck);
            } else if (level.equals(Difficulty.CUSTOM.name())) {
                serverImage.setImageResource(R.drawable.cabinet);
            }
        }

        adapter = new AddMemberAdapter(activity, members);

        GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
        layoutManager.setSmoothScrollbarEnabled(true);

        membersView.setLayoutManager(layoutManager);
        membersView.setAdapter(adapter);

        // Set after the adapter is attached, so setMembers never posts before membersView has an
        // adapter to replace.
        this.viewCreated = true;

        // The first adapter still holds the earlier list, so offline mode replaces members, fills
        // it with the local players and binds it to a new adapter. The timer starts before the
        // members are added.
        if (MainActivity.offlineMode) {
            members = new ArrayList<>();
            joinTimer = new JoinCountdownTimer(5000, 100);
            joinTimer.start();

            addLocalMembers();

            adapter = new AddMemberAdapter(activity, members);
            membersView.setAdapter(adapter);

            // Offline mode skips the server join, so the join waiting overlay is switched to GONE
            // here.
            activity.setWaitingOverlay(R.string.wait_for_join_to_server, View.GONE);
        }

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Closes any soft keyboard left open by the previous screen.
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        return view;
    }

    /**
     * The duplicate check by player id and the add both run later on the UI thread.
     */
    public void addMember(PlayerInfo member) {
        activity.runOnUiThread(new AddMemberRunnable(member));
    }

    /**
     * Replaces the whole member list. Call this off the UI thread: it sleeps in 100 ms steps until
     * viewCreated is true. An interrupt is only logged, and polling then continues.
     */
    public void setMembers(final List<PlayerInfo> members) {
        // Waits until the view has been created
        while(!this.viewCreated) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException ex) {
                App.getInstance().logException(ex);
            }
        }

        try {
            activity.runOnUiThread(new SetMembersRunnable(members));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Copies the incoming list into a new ArrayList, so later adds and removes change the
     * fragment's own copy and not the caller's list.
     */
    private class SetMembersRunnable implements Runnable{

        private List<PlayerInfo> members;

        private SetMembersRunnable(final List<PlayerInfo> members) {
            this.members = members;
        }

        @Override
        public void run() {
            try {
                AddMemberFragment.this.members = new ArrayList<>();
                AddMemberFragment.this.members.addAll(this.members);

                adapter = new AddMemberAdapter(activity, AddMemberFragment.this.members);
                membersView.setAdapter(adapter);

            } catch (Exception e) {
                throw new RuntimeException(e);
            }

        }
    }

    /**
     * Linear scan that matches by player id using equals; an empty list yields false. It is called
     * from AddMemberRunnable on the UI thread.
     */
    private boolean containsMember(PlayerInfo member) {
        if (EmptyCheck.isNotEmpty(members)) {
            for (PlayerInfo m : members) {
                if (m.getPlayerId().equals(member.getPlayerId())) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Removes the member with this player id.
     */
    public void removeMember(int playerId) {
        activity.runOnUiThread(new RemoveMemberRunnable(playerId));
    }

    private class RemoveMemberRunnable implements Runnable {

        private int playerId;

        private RemoveMemberRunnable(int playerId) {
            this.playerId = playerId;
        }

        @Override
        public void run() {
            for (PlayerInfo member : members) {
                if (playerId == member.getPlayerId()) {
                    members.remove(member);
                    // Stopping after the first match avoids continuing to iterate a list that was
                    // just modified, which ArrayList's iterator rejects. If no id matches, the
                    // list stays as it was but the adapter is still rebuilt.
                    break;
                }
            }

            adapter = new AddMemberAdapter(activity, members);
            membersView.setAdapter(adapter);
        }
    }

    private class AddMemberRunnable implements Runnable {

        private PlayerInfo member;

        private AddMemberRunnable(PlayerInfo member) {
            this.member = member;
        }

        @Override
        public void run() {
            // A member whose id is already listed is ignored, so repeated join notices for one
            // player show them only once.
            if (containsMember(member)) {
                return;
            }
            members.add(member);
            adapter = new AddMemberAdapter(activity, members);
            membersView.setAdapter(adapter);
        }
    }

    /**
     * Appends a placeholder entry with id -1 and the stock avatar, then the local player with id 1
     * taken from PlayerProfile. Profile images are stored as strings of their values.
     */
    public void addLocalMembers() {
        PlayerInfo member = new PlayerInfo();

        member.setPlayerId(-1);
        member.setProfileImage(String.valueOf(R.drawable.avatar_1));
        member.setPlayerName("سرور");
        member.setPlayerUuid("-");

        members.add(member);

        member = new PlayerInfo();
        PlayerProfile player = PlayerProfile.getInstance();

        member.setPlayerId(1);
        member.setProfileImage(String.valueOf(player.getProfileImage()));
        member.setPlayerName(player.getUserName());
        member.setPlayerUuid(player.getUuid());

        members.add(member);
    }

    public class JoinCountdownTimer extends CountDownTimer {

        /**
         * Created in onCreateView with 5000 ms in total and 100 ms ticks; the ticks do nothing.
         */
        private JoinCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long l) {

        }

        @Override
        public void onFinish() {

            // Without a successful join in offline mode, opens the character selection
            if (MainActivity.offlineMode) {
                // Only the offline path acts, and only when joinSucceeded is still false once the
                // five seconds end.
                if (!joinSucceeded) {
                    SelectCharacterPage selectCharFragment = (SelectCharacterPage) activity.getOrCreateFragment("SelectCharFragment", new ArrayList<>());

                    // Builds a round-1 message with no words and parses the fixed message string
                    // into it. It is then passed to the page as the used characters.
                    RoundWordsMessage roomMessage = new RoundWordsMessage();

                    roomMessage.setRoundNumber(1);
                    roomMessage.setWords(new ArrayList<>());

                    roomMessage.parseMessage("101|1|[]");

                    selectCharFragment.setUsedCharacters(roomMessage);

                    FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.fragment_container, selectCharFragment, "selectCharFragment");
                    // Allows the commit even if the activity has already saved its state, since
                    // the timer can finish at any moment.
                    ft.commitAllowingStateLoss();
                }
            }

        }
    }
}
