/*
 * Shows the settings of one game server, passed in as the "item" argument, and lets the player
 * join it. onCreateView reads the server's settings map and fills in the rounds, item count,
 * coins, privacy, hard-currency cost and difficulty image, and lays out the chosen categories as
 * chips. The start button's listener holds hard currency (only on non-cheat servers) and then soft
 * currency. Private servers then go through a password dialog, and the join, confirm and cancel
 * listeners all share the passwordDialog field. A successful join either connects the activity's
 * game client or opens the waiting-players screen, depending on offline mode read when the view
 * was created; both paths store the server in SharedCache under "serverInfo".
 */
package com.brivavex.games.namefamily.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import app.player.PlayerProfile;
import app.player.exception.NotEnoughHardCurrenciesToHoldException;
import app.player.exception.NotEnoughSoftCurrenciesToHoldException;
import app.game.session.PlayerInfo;
import app.game.session.ServerInfo;
import b.d.b.a.util.SharedCache;
import base.games.shared.core.util.ValidationUtils;
import base.games.shared.core.util.text.DigitConverter;
import app.game.GameConfig;
import app.game.setting.Category;
import app.game.setting.CheatState;
import app.game.setting.Difficulty;
import app.game.setting.PlayerOrder;
import app.game.setting.RoomSetting;
import app.game.setting.Visibility;

import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager;
import com.beloo.widget.chipslayoutmanager.gravity.IChildGravityResolver;
import com.brivavex.games.common.android.App;
import com.brivavex.games.namefamily.R;
import com.brivavex.games.namefamily.ui.activity.MainActivity;
import com.brivavex.games.namefamily.ui.adapter.FamilyItemAdapter;
import com.brivavex.games.namefamily.ui.component.NameFamilyTextView;
import com.brivavex.games.namefamily.ui.component.ServerPasswordDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ServerDetailsFragment extends BaseFragment {

    Context appContext;
    private MainActivity activity;
    /**
     * Filled in onCreateView from the comma-separated category codes, in the order they appear,
     * and handed to the chip adapter.
     */
    private List<Category> selectedItems = new ArrayList();
    /**
     * The password dialog currently shown for a private server; the join listener dismisses any
     * earlier one before making a new one, and the confirm and cancel listeners dismiss it through
     * this field.
     */
    private ServerPasswordDialog passwordDialog;

    /**
     * Decides where a successful join goes: the waiting-players fragment when true, a game-client
     * connection otherwise.
     */
    private boolean fromGame = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View result = inflater.inflate(R.layout.server_details_page, container, false);
        appContext = result.getContext();

        activity = (MainActivity) getActivity();

        // Closes any dialog the activity still has open so it does not stay on top of this page.
        if (ValidationUtils.isNotNull(activity.currentDialog)) {
            activity.currentDialog.dismiss();
        }

        // Read once per view creation, so a later change to offline mode does not change this
        // page's join path.
        fromGame = MainActivity.offlineMode;


        // The argument must hold a ServerInfo; its settings are keyed by RoomSetting names.
        ServerInfo serverInfo = (ServerInfo) getArguments().getSerializable("item");

        String name = serverInfo.getGameName();
        Map<String, String> settings = serverInfo.getSettings();
        String selectedCodes = settings.get(RoomSetting.SelectedItems.name());
        String roundCount = settings.get(RoomSetting.RoundCount.name());
        String gameCoinsCount = settings.get(RoomSetting.GameCoinsCount.name());
        String isPrivate = settings.get(RoomSetting.IsPrivate.name());
        String cheatType = settings.get(RoomSetting.CheatType.name());
        String turnType = settings.get(RoomSetting.TurnType.name());
        String gameType = settings.get(RoomSetting.Level.name());

        // Uses the same split as the loop below, so the count matches the categories listed; for
        // example "3,7,12" gives 3, and a blank or missing value gives 0.
        Integer itemsCount = ValidationUtils.isNotBlank(selectedCodes) ? selectedCodes.split(",").length : 0;

        if (ValidationUtils.isNotBlank(selectedCodes)) {
            String[] arr = selectedCodes.split(",");
            if (ValidationUtils.isNotEmpty(arr)) {
                for (int i = 0; i < arr.length; i++) {
                    // Each piece must parse as an integer, otherwise Integer.valueOf throws
                    // NumberFormatException and the page is not built.
                    selectedItems.add(Category.findByCode(Integer.valueOf(arr[i])));
                }
            }
        }

        NameFamilyTextView serversName = result.findViewById(R.id.servers_name);
        serversName.setText(name);

        NameFamilyTextView serverRoundsNumber = result.findViewById(R.id.servers_rounds_number);
        serverRoundsNumber.setText(DigitConverter.toPersianDigits(roundCount));

        NameFamilyTextView serverItemsCount = result.findViewById(R.id.servers_items_number);
        serverItemsCount.setText(DigitConverter.toPersianDigits(itemsCount.toString()));

        NameFamilyTextView serverCoinCounts = result.findViewById(R.id.servers_coin_number);
        serverCoinCounts.setText(DigitConverter.toPersianDigits(gameCoinsCount));

        AppCompatImageView lockImg = result.findViewById(R.id.server_lock_image);
        LinearLayoutCompat privacy = result.findViewById(R.id.game_server_detail_privacy_description);

        // Only an explicit Public code hides the lock and the privacy text; a blank value or any
        // other code shows the lock.
        if (ValidationUtils.isNotBlank(isPrivate) && isPrivate.equals(Visibility.Public.getCode())) {
            privacy.setVisibility(View.GONE);
            lockImg.setVisibility(View.GONE);
        }
        else {
            lockImg.setVisibility(View.VISIBLE);
        }

        RelativeLayout layout = result.findViewById(R.id.hard_currency_layout);
        NameFamilyTextView hardCurrencyCount = result.findViewById(R.id.servers_hard_currency);
        // The hard-currency cost shown here is GameConfig.DEFAULT, the same amount the join
        // listener holds, and is shown only for the notCheat code; cheatType must not be null.
        if (cheatType.equals(CheatState.notCheat.getCode())) {
            layout.setVisibility(View.VISIBLE);
            hardCurrencyCount.setText(DigitConverter.toPersianDigits(GameConfig.DEFAULT.toString()));
        }
        else {
            layout.setVisibility(View.GONE);
        }

        ImageView serverImg = result.findViewById(R.id.server_image);
        // A level that matches none of the four difficulties leaves the image as set in the
        // layout; gameType must not be null.
        if (gameType.equals(Difficulty.EASY.name())) {
            serverImg.setImageResource(R.drawable.taxi);
        }
        else if (gameType.equals(Difficulty.MEDIUM.name())) {
            serverImg.setImageResource(R.drawable.bus);
        }
        else if (gameType.equals(Difficulty.HARD.name())) {
            serverImg.setImageResource(R.drawable.truck);
        }
        else if (gameType.equals(Difficulty.CUSTOM.name())) {
            serverImg.setImageResource(R.drawable.cabinet);
        }

        Button start = result.findViewById(R.id.server_start_btn);
        start.setText(R.string.game_server_select);
        // The listener keeps the values read above, so the join holds exactly the coin count shown
        // on the page.
        start.setOnClickListener(new JoinServerClickListener(appContext, cheatType, gameCoinsCount, serverInfo, name));

        NameFamilyTextView turnTypeDescription = result.findViewById(R.id.game_server_detail_turn_type_description);
        // A turn type matching neither order leaves the description text from the layout.
        if (turnType.equals(PlayerOrder.Random.getCode())) {
            turnTypeDescription.setText(R.string.game_server_detail_random_turn_type);
        }
        else if (turnType.equals(PlayerOrder.ConnectingOrder.getCode())) {
            turnTypeDescription.setText(R.string.game_server_detail_serial_turn_type);
        }

        RecyclerView itemRecyclerView = result.findViewById(R.id.name_family_items_recycler_view);
        final ChipsLayoutManager.Builder builder = ChipsLayoutManager.newBuilder(appContext);
        builder.setChildGravity(Gravity.TOP);
        builder.setScrollingEnabled(false);
        // Every chip is centred within its row.
        builder.setGravityResolver(new IChildGravityResolver() {
            @Override
            public int getItemGravity(int i) {
                return Gravity.CENTER;
            }
        });
        builder.setOrientation(1);
        final ChipsLayoutManager.StrictBuilder strictBuilder = builder.setRowStrategy(1);
        strictBuilder.withLastRow(true);
        itemRecyclerView.setLayoutManager(strictBuilder.build());
        // The same list is passed as both the items and the selection, so every listed category
        // shows as selected.
        FamilyItemAdapter adapter = new FamilyItemAdapter(activity,selectedItems,"FIXED", selectedItems);
        itemRecyclerView.setAdapter(adapter);

        // Hides any keyboard left open by the previous screen.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);

        return result;
    }

    private void prepareServerSettings(ServerInfo serverInfo) {
        PlayerProfile profile = PlayerProfile.getInstance();

        PlayerInfo player = new PlayerInfo();
        player.setPlayerUuid(profile.getUuid());
        player.setPlayerName(profile.getUserName());
        player.setProfileImage(profile.getProfileImage());

        // Starts the connection to the chosen server through the activity's game client.
        activity.getGameClient().connectToServer(serverInfo);

    }

    /**
     * Connects first, then stores the server under "serverInfo" in SharedCache for code that reads
     * it there.
     */
    private void selectServer(ServerInfo serverInfo) {
        prepareServerSettings(serverInfo);
        SharedCache.cache.put("serverInfo", serverInfo);
    }

    private void showWaitingPlayersFragment(ServerInfo serverInfo) {

        // Stores the server in SharedCache as well as in the bundle, the same as the online path.
        SharedCache.cache.put("serverInfo", serverInfo);

        Bundle bundle = new Bundle();
        bundle.putSerializable("serverInfo", serverInfo);

        List<String> isNew = new ArrayList<String>();

        // getOrCreateFragment adds "new" to the list when it builds a fresh instance, which the
        // check below relies on.
        Fragment fragment = activity.getOrCreateFragment("WaitingPlayersForServerStartGameFragment", isNew);
        // a newly created fragment, or one without arguments, gets a fresh bundle
        if (isNew.contains("new") || fragment.getArguments() == null) {
            fragment.setArguments(bundle);
        }
        else {
            // A reused fragment keeps its existing bundle and any other keys; only "serverInfo" is
            // overwritten.
            fragment.getArguments().putAll(bundle);
        }
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, fragment, "waitingPlayersForServerStartGameFragment");

        // Being on the back stack means pressing back returns to this details page.
        transaction.addToBackStack("serverDetailsFragment");
        transaction.commit();
    }

    /**
     * Runs the join: holds the costs first, then either asks for a password or joins straight
     * away.
     */
    private class JoinServerClickListener implements View.OnClickListener {

        private String cheatType;
        private String coinCount;
        private ServerInfo serverInfo;
        Context context;
        private String serverName;

        private JoinServerClickListener(Context context, String cheatType, String coinCount, ServerInfo serverInfo, String serverName) {
            this.context = context;
            this.cheatType = cheatType;
            this.coinCount = coinCount;
            this.serverInfo = serverInfo;
            this.serverName = serverName;
        }

        @Override
        public void onClick(View view) {
            // Any failed hold sets this flag, which stops every later step.
            boolean joinError = false;
            // hard currency is only held on servers without cheating
            try {
                if (cheatType.equals(CheatState.notCheat.getCode())) {
                    PlayerProfile.getInstance().holdHard(GameConfig.DEFAULT);
                }
            } catch (NotEnoughHardCurrenciesToHoldException e) {
                // The hard hold failed, so the player sees the message as a snackbar in the
                // hard-currency colour and the error is logged.
                String message = context.getString(R.string.NOT_ENOUGH_HARD_CURRENCIES_TO_HOLD_JOIN_SERVER_EXCEPTION);
                Spannable spannable = new SpannableString(message);
                spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.hard_color)), 0, message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                activity.showSnackbar(spannable);
                App.getInstance().logException(e);
                joinError = true;
            }
            if (!joinError) {
                // The overlay stays up while the join goes on; the soft-hold failure and the
                // password cancel both hide it again.
                activity.setWaitingOverlay(R.string.wait_for_join_to_server, 0);
                try {
                    // coinCount must be a numeric string; for example "50" holds 50 soft currency,
                    // and the header is refreshed to show it.
                    PlayerProfile.getInstance().holdSoft(Integer.valueOf(coinCount));
                    activity.refreshCoinCounts();
                } catch (NotEnoughSoftCurrenciesToHoldException e) {
                    // Gives back the hard hold taken above so a join that fails on soft currency
                    // keeps nothing held.
                    PlayerProfile.getInstance().releaseHardHold();
                    activity.setWaitingOverlay(null, View.GONE);
                    String message = context.getString(R.string.NOT_ENOUGH_SOFT_CURRENCIES_TO_HOLD_JOIN_SERVER_EXCEPTION);
                    Spannable spannable = new SpannableString(message);
                    spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.hard_color)), 0, message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    activity.showSnackbar(spannable);
                    App.getInstance().logException(e);
                    joinError = true;
                }
            }
            if (!joinError) {
                // Only the Private code asks for a password; until the password is confirmed or
                // cancelled, both holds stay in place.
                if (ValidationUtils.isNotNull(serverInfo) && Visibility.Private.getCode().equals(serverInfo.getSettings().get(RoomSetting.IsPrivate.name()))) {
                    // Keeps only one dialog open and keeps the field pointing at the one shown.
                    if (passwordDialog != null) {
                        passwordDialog.dismiss();
                    }
                    passwordDialog = new ServerPasswordDialog(activity, serverName, null, null, false, new PasswordConfirmListener(serverInfo), new PasswordCancelListener());
                    passwordDialog.show();
                }
                else {
                    if (fromGame) {
                        showWaitingPlayersFragment(serverInfo);
                    }
                    else {
                        selectServer(serverInfo);
                    }
                }
            }
        }
    }

    /**
     * Cancelling the password gives back what the join held and takes the waiting overlay away.
     */
    private class PasswordCancelListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            PlayerProfile.getInstance().releaseHardHold();
            PlayerProfile.getInstance().releaseSoftHold();
            // Refreshes after both releases so the header shows the returned balances.
            activity.refreshCoinCounts();
            activity.setWaitingOverlay(null, View.GONE);
            passwordDialog.dismiss();
        }
    }

    /**
     * Checks the typed password against the server's ServerPassword setting; a match joins the
     * same way as a public server and closes the dialog.
     */
    private class PasswordConfirmListener implements View.OnClickListener {

        private ServerInfo serverInfo;

        private PasswordConfirmListener(ServerInfo serverInfo) {
            this.serverInfo = serverInfo;
        }

        @Override
        public void onClick(View view) {
            String password = passwordDialog.getPassword();
            // A blank or wrong password only shows an error, so the dialog, the holds and the
            // overlay all stay in place for another try.
            if (ValidationUtils.isNotBlank(password)) {
                // Exact, case-sensitive match; a server without a ServerPassword setting never
                // matches.
                if (password.equals(serverInfo.getSettings().get(RoomSetting.ServerPassword.name()))) {
                    if (fromGame) {
                        showWaitingPlayersFragment(serverInfo);
                    }
                    else {
                        selectServer(serverInfo);
                    }
                    if (ValidationUtils.isNotNull(passwordDialog)) {
                        passwordDialog.dismiss();
                    }
                }
                else {
                    passwordDialog.showPasswordError();
                }
            }
            else {
                passwordDialog.showPasswordError();
            }
        }
    }
}
