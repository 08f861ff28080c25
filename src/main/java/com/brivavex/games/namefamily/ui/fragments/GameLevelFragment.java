/*
 * Shows the screen where the player picks easy, medium, hard or a saved custom setup to host a
 * game. Each level tap looks up saved CustomServerSettingDto rows for that level through
 * SugarRecord. With no rows it opens the create-server fragment, passing level and edit flags in a
 * shared Bundle; with rows it calls createServer at once. createServer holds soft and possibly
 * hard currency on PlayerProfile, builds a settings map, constructs the game server and the
 * owner's message handler, hands both to MainActivity and commits the waiting-for-players screen.
 * Popup menus on the level rows offer edit, and the custom row's menu also offers delete, which
 * rebuilds this screen.
 */
package com.brivavex.games.namefamily.ui.fragments;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;

import app.player.PlayerProfile;
import app.player.exception.NotEnoughHardCurrenciesToHoldException;
import app.player.exception.NotEnoughSoftCurrenciesToHoldException;
import app.game.session.GameServer;
import app.game.session.PlayerInfo;
import app.player.store.CurrencyType;
import b.d.b.a.util.EmptyCheck;
import app.game.GameConfig;
import app.game.message.GameMessageHandler;
import app.room.GameServerCreator;
import app.game.setting.CheatState;
import app.game.setting.Difficulty;
import app.game.setting.PlayerOrder;
import app.game.setting.RoomSetting;
import app.game.setting.Visibility;

import com.brivavex.games.common.android.App;
import com.brivavex.games.namefamily.R;
import com.brivavex.games.namefamily.data.dto.CustomServerSettingDto;
import com.brivavex.games.namefamily.ui.activity.MainActivity;
import com.brivavex.games.namefamily.ui.component.NameFamilyButton;
import com.brivavex.games.namefamily.ui.component.NameFamilyTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Callers configure an instance through setHasCustomServer and setCustomLevelText before it is
 * shown, because onCreateView reads both fields only while building the view.
 */
public class GameLevelFragment extends BaseFragment {
    /**
     * Set in onCreateView from getActivity(). Every listener and createServer call through it, so
     * they rely on onCreateView having run first.
     */
    private MainActivity mainActivity;
    /**
     * Popup for the easy, medium or hard edit menu. showLevelMenu replaces it on each call, and it
     * is dismissed when the view is rebuilt or after edit is tapped.
     */
    private PopupWindow levelMenu;
    /**
     * Popup for the custom row's delete and edit menu. CustomServerMenuListener replaces it on
     * each tap.
     */
    private PopupWindow customServerMenu;
    /**
     * Taken from the inflated view. Listeners use it to inflate popups and to read strings in
     * createServer.
     */
    private Context context;
    private NameFamilyButton customServerButton;
    /**
     * False by default, so the custom row stays hidden unless setHasCustomServer(true) runs before
     * the view is built. Its value is also copied into the Bundle under "hasCustomServer" on the
     * custom and edit paths.
     */
    private boolean hasCustomServer = false;
    /**
     * Label shown on the custom row. The literal here is the default, and setCustomLevelText
     * replaces it.
     */
    private String customLevelText = "\u062e\u0627\u0646\u0648\u0627\u062f\u0647";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.game_level_page, container, false);
        context = view.getContext();
        NameFamilyTextView threeDotText;

        // Popups left over from an earlier view of this same instance are closed so they do not
        // stay anchored to views being replaced.
        if (customServerMenu != null) {
            customServerMenu.dismiss();
        }

        if (levelMenu != null) {
            levelMenu.dismiss();
        }

        customServerButton = view.findViewById(R.id.your_custom_game_server_btn);
        RelativeLayout customLevelLayout = view.findViewById(R.id.custom_level_layout);
        // This local hides the field of the same name, so the field is reached as
        // this.customLevelText further down.
        NameFamilyTextView customLevelText = view.findViewById(R.id.custom_level_text);
        AppCompatImageView customLevelImage = view.findViewById(R.id.custom_level_image);
        threeDotText = view.findViewById(R.id.three_dot_text);
        NameFamilyTextView threeDotTextForEasy = view.findViewById(R.id.three_dot_for_easy_text);
        NameFamilyTextView threeDotTextForMedium = view.findViewById(R.id.three_dot_for_medium_text);
        NameFamilyTextView threeDotTextForHard = view.findViewById(R.id.three_dot_for_hard_text);
        RelativeLayout easyLevel = view.findViewById(R.id.easy_level_layout);
        RelativeLayout mediumLevel = view.findViewById(R.id.medium_level_layout);
        RelativeLayout hardLevel = view.findViewById(R.id.hard_level_layout);
        mainActivity = (MainActivity) getActivity();
        // A dialog still open on the activity is closed before this screen takes over.
        if (EmptyCheck.isNotNull(mainActivity.currentDialog)) {
            mainActivity.currentDialog.dismiss();
        }
        mainActivity.setProfileEnabled(false);
        mainActivity.showBackButton();
        mainActivity.showProfileHeader(true, false);
        // getOrCreateFragment fills this list. showFragment later checks it for the entry "new" to
        // choose between setArguments and merging into existing arguments.
        ArrayList<String> alreadyExist = new ArrayList<>();
        // This one fragment instance and the Bundle below are shared by every listener built here.
        // Keys put by one click, such as "isEditMode" or "level", stay in the Bundle for later
        // clicks until another click overwrites them.
        Fragment createGameServer = mainActivity.getOrCreateFragment("CreateGameServerFragment", alreadyExist);
        Bundle data = new Bundle();
        // When a custom server exists, the plain button is hidden and the custom row is shown. A
        // tap on the row is forwarded to the hidden button, so both paths reach
        // CustomLevelListener.
        if (hasCustomServer) {
            customServerButton.setVisibility(View.GONE);
            customLevelLayout.setVisibility(View.VISIBLE);
            customLevelText.setVisibility(View.VISIBLE);
            threeDotText.setVisibility(View.VISIBLE);
            customLevelImage.setVisibility(View.VISIBLE);
            customLevelText.setText(this.customLevelText);
            customLevelLayout.setOnClickListener(new CustomButtonClickListener());
        }
        // The three-dot listener is attached even when the custom row is hidden.
        threeDotText.setOnClickListener(new CustomServerMenuListener(data, createGameServer, alreadyExist));

        // A level's three-dot menu appears only when at least one settings row is saved for that
        // level, so only saved levels can be edited.
        if (hasLevelSettings(Difficulty.EASY.name())) {
            threeDotTextForEasy.setVisibility(View.VISIBLE);
        }
        if (hasLevelSettings(Difficulty.MEDIUM.name())) {
            threeDotTextForMedium.setVisibility(View.VISIBLE);
        }
        if (hasLevelSettings(Difficulty.HARD.name())) {
            threeDotTextForHard.setVisibility(View.VISIBLE);
        }
        threeDotTextForEasy.setOnClickListener(new EasyMenuListener(data, createGameServer, alreadyExist));
        threeDotTextForMedium.setOnClickListener(new MediumMenuListener(data, createGameServer, alreadyExist));
        threeDotTextForHard.setOnClickListener(new HardMenuListener(data, createGameServer, alreadyExist));

        // This runs after createGameServer has been captured by the listeners above, which keep
        // using that reference.
        mainActivity.removeFragment("CreateGameServerFragment");
        customServerButton.setOnClickListener(new CustomLevelListener(data, createGameServer, alreadyExist));
        easyLevel.setOnClickListener(new EasyLevelListener(data, createGameServer, alreadyExist));
        mediumLevel.setOnClickListener(new MediumLevelListener(data, createGameServer, alreadyExist));
        hardLevel.setOnClickListener(new HardLevelListener(data, createGameServer, alreadyExist));

        // Any soft keyboard open on the activity window is hidden when this screen is shown.
        InputMethodManager imm = (InputMethodManager) mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mainActivity.getWindow().getDecorView().getWindowToken(), 0);
        return view;
    }

    /**
     * Builds a new popup on each call and stores it in levelMenu, dropping the reference to any
     * earlier one. The popup is anchored below v, shifted xOffset pixels sideways and 10 pixels
     * down. Its edit item opens the create-server fragment in edit mode for the given difficulty.
     */
    public void showLevelMenu(Context context, Bundle data, MainActivity mainActivity, Fragment gameServerFragment, View v, Difficulty difficulty, int xOffset, List<String> alreadyExist) {
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.game_level_button_menu, null);
        levelMenu = new PopupWindow(
                layout,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        levelMenu.setBackgroundDrawable(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.custom_level_menu_main_layout));
        // With a background drawable set, outside-touchable lets a tap outside the popup close it.
        levelMenu.setOutsideTouchable(true);

        // setElevation exists only from API 21, so older devices show the popup without a shadow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            levelMenu.setElevation(5.0f);
        }
        levelMenu.showAsDropDown(v, xOffset, 10);
        NameFamilyTextView editItem = layout.findViewById(R.id.edit_game_level_item);

        editItem.setOnClickListener(new EditLevelItemListener(data, gameServerFragment, difficulty, alreadyExist));
    }

    /**
     * Only the first settings row is used, so the list must not be empty; every caller passes a
     * list it has already checked. The steps run in this order: hold soft coins, then hard coins
     * for no-cheat games, build the settings map, prepare the waiting screen, and construct the
     * server. For example, with a coin count of 50 and the notCheat code, holdSoft(50) runs, then
     * holdHard(GameConfig.DEFAULT). If the hard hold fails, the 50 soft coins are released and
     * nothing later runs.
     */
    public void createServer(List<CustomServerSettingDto> customServerSettingDtoList, Context context, String level) {

        // Once set, this flag skips every later step, so a failed hold never creates a server.
        boolean hasException = false;
        CustomServerSettingDto customServerSettingDto = customServerSettingDtoList.get(0);

        // Hold the soft currency cost first, then the hard currency cost for games without cheating
        try {
            PlayerProfile.getInstance().holdSoft(customServerSettingDto.getGameCoinsCount().intValue());
            mainActivity.refreshCoinCounts();
        } catch (NotEnoughSoftCurrenciesToHoldException notEnoughSoftCurrenciesToHoldCreateServerException) {
            String errorMsg = context.getString(R.string.NOT_ENOUGH_SOFT_CURRENCIES_TO_HOLD_CREATE_SERVER_EXCEPTION);
            Spannable createErrorTextForSnackBar = new SpannableString(errorMsg);
            // The whole message is tinted with hard_color. The span runs from 0 to the message
            // length.
            createErrorTextForSnackBar.setSpan(
                    new ForegroundColorSpan(
                            androidx.core.content.ContextCompat.getColor(mainActivity, R.color.hard_color)
                    ), 0, errorMsg.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mainActivity.showSnackbar(createErrorTextForSnackBar);
            hasException = true;
            App.getInstance().logException(notEnoughSoftCurrenciesToHoldCreateServerException);
        }

        if (!hasException) {
            try {
                // A game with cheating takes no hard hold, but the coin display is still
                // refreshed.
                if (CheatState.notCheat.getCode().equals(customServerSettingDto.getCheatTypes())) {
                    PlayerProfile.getInstance().holdHard(GameConfig.DEFAULT.intValue());
                }
                mainActivity.refreshCoinCounts();
            } catch (NotEnoughHardCurrenciesToHoldException notEnoughHardCurrenciesToHoldForCreateServerException) {
                String errorMsg = context.getString(R.string.NOT_ENOUGH_HARD_CURRENCIES_TO_HOLD_FOR_CREATE_SERVER_EXCEPTION);
                Spannable createErrorTextForSnackBar = new SpannableString(errorMsg);
                createErrorTextForSnackBar.setSpan(
                        new ForegroundColorSpan(
                                androidx.core.content.ContextCompat.getColor(mainActivity, R.color.hard_color)
                        ), 0, errorMsg.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mainActivity.showSnackbar(createErrorTextForSnackBar);
                hasException = true;
                // No server is created, so the soft coins held above are given back.
                PlayerProfile.getInstance().releaseSoftHold();
                mainActivity.refreshCoinCounts();
                App.getInstance().logException(notEnoughHardCurrenciesToHoldForCreateServerException);
            }
        }

        if (!hasException) {
            List<String> alreadyExist = new ArrayList<>();
            // A new list is used here, separate from the one shared by the level listeners, so the
            // check below reflects only this lookup.
            Fragment waitingForPlayers = mainActivity.getOrCreateFragment("WaitingForPlayersFragment", alreadyExist);
            Bundle serverData = new Bundle();
            HashMap<String, String> serverInfo = this.buildServerInfo(level, customServerSettingDto);
            serverData.putSerializable("serverInfo", serverInfo);
            serverData.putString("serverName", customServerSettingDto.getServerName());
            // Same argument hand-over as showFragment. A fresh fragment, or one with no bundle
            // from getArguments(), gets serverData through setArguments. Otherwise serverData is merged into the
            // existing bundle, and old keys not in serverData remain.
            if (alreadyExist.contains("new") || waitingForPlayers.getArguments() == null) {
                waitingForPlayers.setArguments(serverData);
            } else {
                waitingForPlayers.getArguments().putAll(serverData);
            }

            // The waiting screen is committed only once the server is built. If construction below
            // throws, it is not shown and the holds are released.
            androidx.fragment.app.FragmentTransaction fragmentTransaction = mainActivity.getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.fragment_container, waitingForPlayers, "waitingForPlayersFragment");
            try {
                // The same number 1981 is passed to both GameServerCreator and GameMessageHandler
                // below.
                GameServer gameServer = new GameServerCreator(customServerSettingDto.getServerName(), serverInfo, context, mainActivity, 1981);

                // Logging works on a copy, so the "type" and "serverUUID" keys never enter
                // serverInfo, which the waiting screen and the server already hold.
                HashMap<String, String> serverLevelMap = new HashMap<>();
                serverLevelMap.putAll(serverInfo);
                serverLevelMap.put("type", level);
                serverLevelMap.put("serverUUID", gameServer.getServerInfo().getServerUuid());
                App.getInstance().logEvent("gameServer", "create", level, serverLevelMap);
                // The first entry in the server's player list is taken as the owner and cast to
                // PlayerInfo.
                PlayerInfo createdGameOwnerInfo = (PlayerInfo) gameServer.getPlayers().get(0);
                GameMessageHandler createdGameOwnerHandler = new GameMessageHandler(createdGameOwnerInfo, 1981, context, mainActivity, true);
                createdGameOwnerHandler.setServerInfo(gameServer.getServerInfo());
                // The owner's handler is given the server's info, then installed as the activity's
                // game client next to the server itself.
                mainActivity.setGameClient(createdGameOwnerHandler);
                mainActivity.setGameServer(gameServer);
                // commitAllowingStateLoss still commits after the activity has saved its state. No
                // back-stack entry is added, so Back from the waiting screen does not return here.
                fragmentTransaction.commitAllowingStateLoss();

            } catch (Exception e) {
                // Any failure while building the server releases both holds. releaseHardHold runs
                // even for cheat games, where no hard hold was taken.
                App.getInstance().logException(e);
                e.printStackTrace();
                PlayerProfile.getInstance().releaseHardHold();
                PlayerProfile.getInstance().releaseSoftHold();
                mainActivity.refreshCoinCounts();
            }

        }

    }

    /**
     * Turns the DTO into a map of strings whose keys are enum constant names. With 50 coins, 3
     * rounds, level EASY, the Public code, the Random code and the notCheat code, it yields
     * GameCoinsCount=50, RoundCount=3, Level=EASY, IsPrivate set to the Public code, TurnType set
     * to the Random code and CheatType set to the notCheat code. Any exception is logged and null
     * is returned.
     */
    private HashMap<String, String> buildServerInfo(String level, CustomServerSettingDto customServerSettingDto) {
        try {
            HashMap<String, String> serverInfo = new HashMap<>();
            serverInfo.put(CurrencyType.GameCoinsCount.name(), customServerSettingDto.getGameCoinsCount().toString());
            serverInfo.put(RoomSetting.RoundCount.name(), customServerSettingDto.getRoundCount().toString());
            serverInfo.put(RoomSetting.Level.name(), level);
            // Any value other than the Private code is stored as Public, and a password is stored
            // only for private games.
            if (Visibility.Private.getCode().equals(customServerSettingDto.getPrivacyMoods())) {
                serverInfo.put(RoomSetting.IsPrivate.name(), Visibility.Private.getCode());
                serverInfo.put(RoomSetting.ServerPassword.name(), customServerSettingDto.getServerPassword());
            } else {
                serverInfo.put(RoomSetting.IsPrivate.name(), Visibility.Public.getCode());
            }

            // Any value other than the Random code, null included, is stored as ConnectingOrder.
            if (PlayerOrder.Random.getCode().equals(customServerSettingDto.getTurnType())) {
                serverInfo.put(RoomSetting.TurnType.name(), PlayerOrder.Random.getCode());
            } else {
                serverInfo.put(RoomSetting.TurnType.name(), PlayerOrder.ConnectingOrder.getCode());
            }

            // Any value other than the hasCheat code, null included, is stored as notCheat.
            if (CheatState.hasCheat.getCode().equals(customServerSettingDto.getCheatTypes())) {
                serverInfo.put(RoomSetting.CheatType.name(), CheatState.hasCheat.getCode());
            } else {
                serverInfo.put(RoomSetting.CheatType.name(), CheatState.notCheat.getCode());
            }
            // SelectedItems is added only when present, so readers of the map must allow the key
            // to be missing.
            if (EmptyCheck.isNotNull(customServerSettingDto.getNameFamilySelectedItems())) {
                serverInfo.put(RoomSetting.SelectedItems.name(), customServerSettingDto.getNameFamilySelectedItems());
            }
            return serverInfo;
        } catch (Exception e) {
            App.getInstance().logException(e);
            e.printStackTrace();
            return null;
        }

    }

    /**
     * On a new instance, or one with no arguments, data becomes the arguments. Otherwise data is
     * merged in, and old keys that data does not carry remain. The replace is added to the back
     * stack, so Back returns to this screen. Plain commit() throws if it is called after the
     * activity has saved its state.
     */
    private void showFragment(Fragment gameServerFragment, Bundle data, List<String> alreadyExist) {
        if (alreadyExist.contains("new") || gameServerFragment.getArguments() == null) {
            gameServerFragment.setArguments(data);
        } else {
            gameServerFragment.getArguments().putAll(data);
        }
        androidx.fragment.app.FragmentTransaction fragmentTransaction = mainActivity.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, gameServerFragment, "createCustomGameServerFragment");
        fragmentTransaction.addToBackStack("gameLevelFragment");
        fragmentTransaction.commit();
    }

    /**
     * Runs a parameterized query matching server_setting_type to a Difficulty name. It returns
     * true only when the result is non-null and has at least one row.
     */
    public boolean hasLevelSettings(String level) {
        List<CustomServerSettingDto> settings = com.orm.SugarRecord.findWithQuery(CustomServerSettingDto.class,
                "select * from CUSTOM_SERVER_SETTING_DTO where server_setting_type=?", level);
        return EmptyCheck.isNotNull(settings) && settings.size() > 0;
    }

    /**
     * Runs the same query as hasLevelSettings and returns the rows as they are. Callers check for
     * emptiness with EmptyCheck.isEmpty.
     */
    public List<CustomServerSettingDto> getLevelSettings(String level) {
        List<CustomServerSettingDto> settings = com.orm.SugarRecord.findWithQuery(CustomServerSettingDto.class,
                "select * from CUSTOM_SERVER_SETTING_DTO where server_setting_type=?", level);
        return settings;
    }

    /**
     * Takes effect only if called before onCreateView, which copies the text into the view once.
     */
    public void setCustomLevelText(String customLevelText) {
        this.customLevelText = customLevelText;
    }

    /**
     * Takes effect only if called before onCreateView. DeleteCustomServerListener sets it to false
     * before showing the rebuilt screen.
     */
    public void setHasCustomServer(boolean hasCustomServer) {
        this.hasCustomServer = hasCustomServer;
    }

    /**
     * Lets a tap on the custom row act as a tap on the hidden custom button, which starts or
     * configures the custom game.
     */
    private class CustomButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            customServerButton.callOnClick();
        }
    }

    /**
     * Opens the custom row's popup with delete and edit items, shifted 200 pixels left of the
     * anchor. The edit item gets the shared Bundle, fragment and list captured in onCreateView.
     */
    private class CustomServerMenuListener implements View.OnClickListener {
        private Bundle data;
        private Fragment gameServerFragment;
        private List<String> alreadyExist;

        private CustomServerMenuListener(Bundle data, Fragment gameServerFragment, List<String> alreadyExist) {
            this.data = data;
            this.gameServerFragment = gameServerFragment;
            this.alreadyExist = alreadyExist;
        }

        @Override
        public void onClick(View v) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View customMenuLayout = inflater.inflate(R.layout.custom_server_button_menu, null);
            customServerMenu = new PopupWindow(
                    customMenuLayout,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            customServerMenu.setBackgroundDrawable(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.custom_level_menu_main_layout));
            customServerMenu.setOutsideTouchable(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                customServerMenu.setElevation(5.0f);
            }
            customServerMenu.showAsDropDown(v, -200, 10);
            NameFamilyTextView deleteItem = customMenuLayout.findViewById(R.id.delete_custom_level_item);
            NameFamilyTextView editItem = customMenuLayout.findViewById(R.id.edit_custom_level_item);
            deleteItem.setOnClickListener(new DeleteCustomServerListener());
            editItem.setOnClickListener(new EditCustomServerListener(data, gameServerFragment, alreadyExist));
        }
    }

    /**
     * Deletes the first saved CUSTOM settings row, closes the popup, and then rebuilds the screen.
     * It removes this fragment from the activity, gets an instance with hasCustomServer false, and
     * replaces the container without a back-stack entry, so the custom row disappears.
     */
    private class DeleteCustomServerListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            List<CustomServerSettingDto> settings = com.orm.SugarRecord.findWithQuery(CustomServerSettingDto.class,
                    "select * from CUSTOM_SERVER_SETTING_DTO where server_setting_type=?", Difficulty.CUSTOM.name());

            if (EmptyCheck.isNotNull(settings)) {

                CustomServerSettingDto setting = settings.get(0);
                setting.delete();
            }
            if (EmptyCheck.isNotNull(customServerMenu)) {
                customServerMenu.dismiss();
            }
            mainActivity.removeFragment("GameLevelFragment");
            GameLevelFragment gameLevel = (GameLevelFragment) mainActivity.getOrCreateFragment("GameLevelFragment", new ArrayList<>());
            gameLevel.setHasCustomServer(false);
            androidx.fragment.app.FragmentTransaction fragmentTransaction = mainActivity.getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.fragment_container, gameLevel, "gameLevelFragment");
            fragmentTransaction.commitAllowingStateLoss();

        }
    }

    /**
     * Opens the create-server fragment in edit mode for the CUSTOM level and sets the activity's
     * edit flag to match. The popup is closed after the transaction is committed.
     */
    private class EditCustomServerListener implements View.OnClickListener {
        private Bundle data;
        private Fragment gameServerFragment;
        private List<String> alreadyExist;

        private EditCustomServerListener(Bundle data, Fragment gameServerFragment, List<String> alreadyExist) {
            this.data = data;
            this.gameServerFragment = gameServerFragment;
            this.alreadyExist = alreadyExist;
        }

        @Override
        public void onClick(View v) {
            data.putBoolean("isEditMode", true);
            mainActivity.setEditFlag(true);
            data.putBoolean("hasCustomServer", hasCustomServer);
            data.putString("level", Difficulty.CUSTOM.name());
            showFragment(gameServerFragment, data, alreadyExist);
            if (EmptyCheck.isNotNull(customServerMenu)) {
                customServerMenu.dismiss();
            }

        }
    }

    /**
     * Opens the edit popup for the easy level directly under its three dots, with no horizontal
     * shift.
     */
    private class EasyMenuListener implements View.OnClickListener {
        private Bundle data;
        private Fragment gameServerFragment;
        private List<String> alreadyExist;


        private EasyMenuListener(Bundle data, Fragment gameServerFragment, ArrayList<String> alreadyExist) {
            this.data = data;
            this.gameServerFragment = gameServerFragment;
            this.alreadyExist = alreadyExist;
        }


        @Override
        public void onClick(View v) {
            showLevelMenu(context, data, mainActivity, gameServerFragment, v, Difficulty.EASY, 0, alreadyExist);
        }
    }

    /**
     * Opens the edit popup for the medium level shifted 200 pixels left; easy and hard use no
     * shift.
     */
    private class MediumMenuListener implements View.OnClickListener {
        private Bundle data;
        private Fragment gameServerFragment;
        private List<String> alreadyExist;


        private MediumMenuListener(Bundle data, Fragment gameServerFragment, ArrayList<String> alreadyExist) {
            this.data = data;
            this.gameServerFragment = gameServerFragment;
            this.alreadyExist = alreadyExist;
        }


        @Override
        public void onClick(View v) {
            showLevelMenu(context, data, mainActivity, gameServerFragment, v, Difficulty.MEDIUM, -200, alreadyExist);
        }
    }

    /**
     * Opens the edit popup for the hard level directly under its three dots.
     */
    private class HardMenuListener implements View.OnClickListener {
        private Bundle data;
        private Fragment gameServerFragment;
        private List<String> alreadyExist;


        private HardMenuListener(Bundle data, Fragment gameServerFragment, ArrayList<String> alreadyExist) {
            this.data = data;
            this.gameServerFragment = gameServerFragment;
            this.alreadyExist = alreadyExist;
        }


        @Override
        public void onClick(View v) {
            showLevelMenu(context, data, mainActivity, gameServerFragment, v, Difficulty.HARD, 0, alreadyExist);
        }
    }

    /**
     * With no saved EASY rows, the create-server fragment opens in create mode for EASY;
     * "isEditMode" is reset to false because the shared Bundle may still hold true from an earlier
     * edit. With saved rows, createServer starts a game at once from the first row.
     */
    private class EasyLevelListener implements View.OnClickListener {
        private Bundle data;
        private Fragment gameServerFragment;
        private List<String> alreadyExist;

        private EasyLevelListener(Bundle data, Fragment gameServerFragment, ArrayList<String> alreadyExist) {
            this.data = data;
            this.gameServerFragment = gameServerFragment;
            this.alreadyExist = alreadyExist;
        }

        @Override
        public void onClick(View v) {
            List<CustomServerSettingDto> easyLevelSettings = getLevelSettings(Difficulty.EASY.name());
            if (EmptyCheck.isEmpty(easyLevelSettings)) {
                data.putBoolean("isEditMode", false);
                mainActivity.setEditFlag(false);
                data.putString("level", Difficulty.EASY.name());
                showFragment(gameServerFragment, data, alreadyExist);
            } else {
                createServer(easyLevelSettings, context, Difficulty.EASY.name());
            }

        }
    }

    /**
     * Follows the same choice as the easy listener for the MEDIUM level: the create screen when
     * nothing is saved, otherwise an immediate server.
     */
    private class MediumLevelListener implements View.OnClickListener {
        private Bundle data;
        private Fragment gameServerFragment;
        private List<String> alreadyExist;

        private MediumLevelListener(Bundle data, Fragment gameServerFragment, ArrayList<String> alreadyExist) {
            this.data = data;
            this.gameServerFragment = gameServerFragment;
            this.alreadyExist = alreadyExist;
        }

        @Override
        public void onClick(View v) {
            List<CustomServerSettingDto> mediumLevelSettings = getLevelSettings(Difficulty.MEDIUM.name());
            if (EmptyCheck.isEmpty(mediumLevelSettings)) {
                data.putBoolean("isEditMode", false);
                mainActivity.setEditFlag(false);
                data.putString("level", Difficulty.MEDIUM.name());
                showFragment(gameServerFragment, data, alreadyExist);
            } else {
                createServer(mediumLevelSettings, context, Difficulty.MEDIUM.name());
            }

        }
    }

    /**
     * Follows the same choice as the easy listener for the HARD level.
     */
    private class HardLevelListener implements View.OnClickListener {
        private Bundle data;
        private Fragment gameServerFragment;
        private List<String> alreadyExist;

        private HardLevelListener(Bundle data, Fragment gameServerFragment, List<String> alreadyExist) {
            this.data = data;
            this.gameServerFragment = gameServerFragment;
            this.alreadyExist = alreadyExist;
        }

        @Override
        public void onClick(View v) {
            List<CustomServerSettingDto> hardLevelSettings = getLevelSettings(Difficulty.HARD.name());
            if (EmptyCheck.isEmpty(hardLevelSettings)) {
                data.putBoolean("isEditMode", false);
                mainActivity.setEditFlag(false);
                data.putString("level", Difficulty.HARD.name());
                showFragment(gameServerFragment, data, alreadyExist);
            } else {
                createServer(hardLevelSettings, context, Difficulty.HARD.name());
            }

        }
    }

    /**
     * Follows the same choice for the CUSTOM level, and also passes hasCustomServer so the create
     * screen knows whether a custom row exists.
     */
    private class CustomLevelListener implements View.OnClickListener {
        private Bundle data;
        private Fragment gameServerFragment;
        private List<String> alreadyExist;


        private CustomLevelListener(Bundle data, Fragment gameServerFragment, ArrayList<String> alreadyExist) {
            this.data = data;
            this.gameServerFragment = gameServerFragment;
            this.alreadyExist = alreadyExist;
        }

        @Override
        public void onClick(View v) {
            List<CustomServerSettingDto> customLevelSettings = getLevelSettings(Difficulty.CUSTOM.name());
            if (EmptyCheck.isEmpty(customLevelSettings)) {
                mainActivity.setEditFlag(false);
                data.putBoolean("isEditMode", false);
                data.putBoolean("hasCustomServer", hasCustomServer);
                data.putString("level", Difficulty.CUSTOM.name());
                showFragment(gameServerFragment, data, alreadyExist);
            } else {
                createServer(customLevelSettings, context, Difficulty.CUSTOM.name());
            }

        }
    }

    /**
     * Holds the difficulty of the popup that created it and opens the create-server fragment in
     * edit mode for that level. levelMenu is closed after the transaction, so the popup does not
     * linger over the new screen.
     */
    private class EditLevelItemListener implements View.OnClickListener {
        private Bundle data;
        private Fragment gameServerFragment;
        private Difficulty difficulty;
        private List<String> alreadyExist;

        private EditLevelItemListener(Bundle data, Fragment gameServerFragment, Difficulty difficulty, List<String> alreadyExist) {
            this.data = data;
            this.gameServerFragment = gameServerFragment;
            this.difficulty = difficulty;
            this.alreadyExist = alreadyExist;
        }

        @Override
        public void onClick(View v) {
            data.putBoolean("isEditMode", true);
            mainActivity.setEditFlag(true);
            data.putBoolean("hasCustomServer", hasCustomServer);
            data.putString("level", difficulty.name());
            showFragment(gameServerFragment, data, alreadyExist);
            if (EmptyCheck.isNotNull(levelMenu)) {
                levelMenu.dismiss();
            }

        }
    }


}
