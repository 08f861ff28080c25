/*
 * Walks the host through a five-page wizard that sets up a custom game server, then reserves the
 * player's coins and starts the server. onCreateView reads saved settings for the chosen level
 * into fields and opens the pager on its highest index. PageChangeListener refills each page's
 * widgets from those fields whenever the page is shown. Next validates the current page with
 * validatePage, copies its inputs back with readPageInputs and moves to the lower index; from page
 * 0 it calls createServer. createServer saves the settings, checks Wi‑Fi, holds soft and possibly
 * hard currency, builds the server map and swaps in the waiting-for-players fragment once the
 * server exists. The fields are the state shared by the pages, the stored settings row and the
 * server map.
 */
package com.brivavex.games.namefamily.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager;
import com.beloo.widget.chipslayoutmanager.gravity.IChildGravityResolver;
import com.brivavex.games.common.android.App;
import com.brivavex.games.common.ui.TrackedFragment;
import com.brivavex.games.namefamily.R;
import com.brivavex.games.namefamily.data.dto.CustomServerSettingDto;
import com.brivavex.games.namefamily.ui.activity.MainActivity;
import com.brivavex.games.namefamily.ui.adapter.FamilyItemAdapter;
import com.brivavex.games.namefamily.ui.adapter.LayoutPagerAdapter;
import com.brivavex.games.namefamily.ui.component.NameFamilyButton;
import com.brivavex.games.namefamily.ui.component.NameFamilyEditText;
import com.brivavex.games.namefamily.ui.component.NameFamilySwitch;
import com.brivavex.games.namefamily.ui.component.NameFamilyTextView;
import com.brivavex.games.namefamily.ui.component.NameFamilyViewPager;

import app.player.PlayerProfile;
import app.player.exception.NotEnoughHardCurrenciesToHoldException;
import app.player.exception.NotEnoughSoftCurrenciesToHoldException;
import b.d.b.a.net.NetworkUtil;
import app.game.session.GameServer;
import app.game.session.PlayerInfo;
import app.player.store.CurrencyType;
import b.d.b.a.util.EmptyCheck;
import b.d.b.a.util.FontUtil;
import b.d.b.a.util.KeyboardListener;
import app.text.persian.PersianDigits;
import app.game.GameConfig;
import app.game.message.GameMessageHandler;
import app.room.GameServerCreator;
import app.game.setting.Category;
import app.game.setting.CheatState;
import app.game.setting.Difficulty;
import app.game.setting.PlayerOrder;
import app.game.setting.RoomSetting;
import app.game.setting.Visibility;
import app.db.Database;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Implements KeyboardListener so onKeyboardChanged can hide page headers while the soft keyboard
 * is open. The listener is registered in onCreateView and removed in onDestroyView or just before
 * createServer leaves for the waiting screen.
 */
public class CreateGameServerFragment extends TrackedFragment implements KeyboardListener {

    /**
     * Arguments to Category.getColes that pick each preset level's category set; what the numbers
     * select is decided inside Category.
     */
    private static final Integer EASY_LEVEL = 4;
    private static final Integer MEDIUM_LEVEL = 2;
    private static final Integer HARD_LEVEL = 1;
    /**
     * Difficulty name taken from the "level" argument. It picks the preset categories, the
     * settings row loaded and saved, and whether page 2's categories are editable.
     */
    private String level;
    private String levelTitle;
    private NameFamilyViewPager viewPager;
    /**
     * Layout ids in pager order, so index 0 holds the last wizard step and the highest index holds
     * the first one shown.
     */
    private int[] pageLayouts;
    private LinearLayout dotsLayout;
    private NameFamilyButton nextButton;
    private NameFamilyButton previousButton;
    private View rootView;
    private InputMethodManager inputMethodManager;
    private NameFamilyEditText roundCountInput;
    private NameFamilyEditText gameCoinsInput;
    /**
     * Null until loadSettings finds a stored value or Next reads page 3. The pager starts at page
     * 4, so Next reads pages 4 and 3 before page 0 can reach createServer, and both counts are set
     * by then.
     */
    private Integer roundCount;
    private Integer gameCoinsCount;
    private String serverName;
    private String serverPassword;
    private String itemsMode;
    /**
     * Categories listed on page 2: every Category value for CUSTOM, or the getColes subset for a
     * preset level.
     */
    private List<Category> levelItems;
    /**
     * Categories currently chosen. onCreateView fills it with levelItems, loadSettings replaces it
     * with the stored list for CUSTOM, and this same list object is handed to FamilyItemAdapter.
     */
    private List<Category> selectedItems = new ArrayList<>();
    /**
     * Defaults of cheats on and public. loadSettings only ever turns them the other way, so they
     * stay unless a stored row says otherwise.
     */
    private Boolean hasCheat = true;
    private Boolean isPrivate = false;
    private MainActivity activity;
    /**
     * Replaced by the first matching stored row in loadSettings; otherwise this new object is the
     * one saveSettings fills and saves.
     */
    private CustomServerSettingDto serverSetting = new CustomServerSettingDto();
    /**
     * Holds the watcher last attached to page 3 or page 4. The watcher's own callbacks read this
     * field to detach and reattach themselves.
     */
    private TextWatcher textWatcher = null;
    private Context context;

    /**
     * Makes the header, tooltip and image views of the given page visible again after
     * onKeyboardChanged may have hidden them. Page 2 has no entry here, so nothing changes for it.
     */
    private void showPageHeaders(View pageView, int page) {
        List<Integer> items = new ArrayList<>();
        if (page == 0) {
            items.add(R.id.create_game_server_header_image_5);
            items.add(R.id.create_game_server_header_txt_5);
            items.add(R.id.create_game_server_tooltip_detail_image_5);
            items.add(R.id.create_game_server_tooltip_detail_txt_5);
        } else if (page == 1) {
            items.add(R.id.create_game_server_header_txt_4);
            items.add(R.id.create_game_server_tooltip_header_4);
            items.add(R.id.create_game_server_tooltip_detail_4);
            items.add(R.id.create_game_server_image_4);
        } else if (page == 3) {
            items.add(R.id.create_game_server_header_txt_2);
            items.add(R.id.create_game_server_tooltip_header_2);
            items.add(R.id.create_game_server_tooltip_detail_2);
            items.add(R.id.create_game_server_image_2);
        } else if (page == 4) {
            items.add(R.id.create_game_server_header_txt_1);
            items.add(R.id.create_game_server_tooltip_header_1);
            items.add(R.id.create_game_server_tooltip_detail_1);
            items.add(R.id.create_game_server_image_1);
        }

        if (EmptyCheck.isNotEmpty(items))
            for (Integer component : items)
                pageView.findViewById(component).setVisibility(View.VISIBLE);
    }

    /**
     * Copies the first CUSTOM_SERVER_SETTING_DTO row whose type equals the given level name into
     * the fields. The cheat and privacy flags only move away from their defaults. Coin and round
     * counts are overwritten only by non-null stored values, while the name and password are
     * copied as they are.
     */
    private void loadSettings(String servSettingType) {
        List<CustomServerSettingDto> serverSettings = Database.findWithQuery(CustomServerSettingDto.class,
                "select * from CUSTOM_SERVER_SETTING_DTO where " +
                        "server_setting_type=?", servSettingType);

        if (EmptyCheck.isNotEmpty(serverSettings))
            serverSetting = serverSettings.get(0);

        if (EmptyCheck.isNotNull(serverSetting)) {
            String cheat = serverSetting.getCheatTypes();
            if (CheatState.notCheat.getCode().equals(cheat))
                hasCheat = false;

            String privateMoods = serverSetting.getPrivacyMoods();
            if (Visibility.Private.getCode().equals(privateMoods))
                isPrivate = true;

            serverPassword = serverSetting.getServerPassword();

            Integer coins = serverSetting.getGameCoinsCount();
            if (EmptyCheck.isNotNull(coins))
                gameCoinsCount = coins;

            Integer rounds = serverSetting.getRoundCount();
            if (EmptyCheck.isNotNull(rounds))
                roundCount = rounds;

            serverName = serverSetting.getServerName();

            // Only CUSTOM restores a stored category list; presets keep the levelItems added in
            // onCreateView. The list is cleared first so those preset items do not stay alongside
            // the stored ones. For example, a stored "3,7,12" becomes the categories whose codes
            // are 3, 7 and 12. A piece that is not a number makes Integer.valueOf throw.
            if (servSettingType.equals(Difficulty.CUSTOM.name())) {
                String items = serverSetting.getNameFamilySelectedItems();
                if (EmptyCheck.isNotBlank(items)) {
                    String[] selectedItem = items.split(",");
                    if (EmptyCheck.isNotEmpty(selectedItem)) {
                        selectedItems.clear();
                        for (String item : selectedItem) {
                            selectedItems.add(Category.findByCode(Integer.valueOf(item)));
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the string map passed in the waiting fragment's bundle and to GameServerCreator. The
     * password is included only for a private server, and the turn order is always Random. Any
     * exception is logged and the method returns null instead of a map.
     */
    private HashMap<String, String> buildServerInfo(String difficulty) {
        try {
            HashMap<String, String> serverInfo = new HashMap<>();

            serverInfo.put(CurrencyType.GameCoinsCount.name(), gameCoinsCount.toString());
            serverInfo.put(RoomSetting.RoundCount.name(), roundCount.toString());
            serverInfo.put(RoomSetting.Level.name(), difficulty);

            if (isPrivate) {
                serverInfo.put(RoomSetting.IsPrivate.name(), Visibility.Private.getCode());
                serverInfo.put(RoomSetting.ServerPassword.name(), serverPassword);
            } else
                serverInfo.put(RoomSetting.IsPrivate.name(), Visibility.Public.getCode());

            serverInfo.put(RoomSetting.TurnType.name(), PlayerOrder.Random.getCode());

            if (hasCheat)
                serverInfo.put(RoomSetting.CheatType.name(), CheatState.hasCheat.getCode());
            else
                serverInfo.put(RoomSetting.CheatType.name(), CheatState.notCheat.getCode());

            // Joins the category codes with commas, and leaves the key out when nothing is
            // selected. For example, codes 2, 5 and 9 build ",2,5,9", and replaceFirst removes the
            // leading comma to give "2,5,9".
            if (EmptyCheck.isNotEmpty(selectedItems)) {
                StringBuilder items = new StringBuilder();
                for (Category item : selectedItems) {
                    items.append(",");
                    items.append(item.getCode());
                }

                String stringItems = items.toString().replaceFirst(",", "");

                serverInfo.put(RoomSetting.SelectedItems.name(), stringItems);
            }

            return serverInfo;
        } catch (Exception e) {
            App.getInstance().logException(e);
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Rebuilds one dot per page from scratch on every call. Each dot is 24dp wide except the
     * current page's, which is 4dp. The height of 4 and the margins of 10 are raw pixels. The page
     * must lie inside the pageLayouts range, or the array index throws.
     */
    private void updateDots(int page) {
        TextView[] dots = new TextView[pageLayouts.length];

        LinearLayout.LayoutParams dotsMargin = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dotsMargin.setMargins(10, 10, 10, 10);

        dotsLayout.removeAllViews();

        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(getActivity());
            dots[i].setGravity(Gravity.BOTTOM);
            dots[i].setBackgroundResource(R.drawable.create_game_server_dot);
            dots[i].setWidth((int) (24 * context.getResources().getDisplayMetrics().density));
            dots[i].setHeight(4);
            dots[i].setLayoutParams(dotsMargin);
            dotsLayout.addView(dots[i]);
        }
        if (dots.length > 0)
            dots[page].setWidth((int) (4 * context.getResources().getDisplayMetrics().density));
    }

    /**
     * Copies the given page's widget values into the fields. Page 2 reads nothing here, because
     * its choices are kept in selectedItems, the list given to FamilyItemAdapter. Callers run this
     * only after validatePage has passed, so the number pages hold non-blank text. Integer.valueOf
     * also accepts the localized digits written by the watchers, because Java parses any Unicode
     * decimal digit.
     */
    private void readPageInputs(int page) {
        // Pages are found by the tag "page" plus their index. The offscreen limit set in
        // onCreateView keeps every page alive, so this lookup works for pages not currently shown.
        View pageView = viewPager.findViewWithTag("page" + page);

        if (page == 0) {
            NameFamilySwitch cheatSwitch = pageView.findViewById(R.id.create_game_server_cheat_switch);
            NameFamilySwitch privateSwitch = pageView.findViewById(R.id.create_game_server_private_switch);
            NameFamilyEditText privateServerPassword = pageView.findViewById(R.id.create_game_server_private_pass);

            isPrivate = privateSwitch.isChecked();
            hasCheat = cheatSwitch.isChecked();

            // When the server is public the old password stays in the field, but saveSettings
            // stores null and buildServerInfo leaves it out.
            if (privateSwitch.isChecked())
                serverPassword = privateServerPassword.getText().toString();

        } else if (page == 1) {
            NameFamilyEditText serverNameInput = pageView.findViewById(R.id.create_game_server_edit_text_4);
            serverName = serverNameInput.getText().toString();
        } else if (page == 3) {
            NameFamilyEditText roundCountInput = pageView.findViewById(R.id.create_game_server_edit_text_2);
            roundCount = Integer.valueOf(roundCountInput.getText().toString());
        } else if (page == 4) {
            NameFamilyEditText gameCoinsCountInput = pageView.findViewById(R.id.create_game_server_edit_text_1);
            gameCoinsCount = Integer.valueOf(gameCoinsCountInput.getText().toString());
        }
    }

    /**
     * Writes the fields into serverSetting under the given type and saves it. Selected categories
     * are sorted first, and the sorted list replaces selectedItems. An empty selection leaves the
     * previously stored category string untouched.
     */
    private void saveSettings(String servSettingType) {
        serverSetting.setHasCustom(true);
        serverSetting.setGameCoinsCount(gameCoinsCount);
        serverSetting.setRoundCount(roundCount);

        serverSetting.setServerSettingType(servSettingType);

        if (isPrivate) {
            serverSetting.setPrivacyMoods(Visibility.Private.getCode());
            serverSetting.setServerPassword(serverPassword);
        } else {
            serverSetting.setPrivacyMoods(Visibility.Public.getCode());
            serverSetting.setServerPassword(null);
        }

        serverSetting.setTurnType(PlayerOrder.Random.getCode());

        if (hasCheat)
            serverSetting.setCheatTypes(CheatState.hasCheat.getCode());
        else
            serverSetting.setCheatTypes(CheatState.notCheat.getCode());

        serverSetting.setServerName(serverName);

        if (EmptyCheck.isNotEmpty(selectedItems)) {
            selectedItems = Category.sortItems(selectedItems);
            StringBuilder items = new StringBuilder();
            for (Category item : selectedItems) {
                items.append(",");
                items.append(item.getCode());
            }

            String stringItems = items.toString().replaceFirst(",", "");

            serverSetting.setNameFamilySelectedItems(stringItems);
        }

        serverSetting.save();
    }

    // Pages are laid out in reverse order: moving forward lowers the index.
    private int getPageIndexOffset(int pageOffset) {
        // For example, on item 4, an offset of -1 gives 3 (the next step) and +1 gives 5, one past
        // the first page shown.
        return viewPager.getCurrentItem() + pageOffset;
    }

    /**
     * Returns false and shows an error when the given page holds a blank or zero value. A page
     * with nothing to check returns true.
     */
    private boolean validatePage(int page) {
        View pageView = viewPager.findViewWithTag("page" + page);

        if (page == 0) {
            NameFamilySwitch privateSwitch = pageView.findViewById(R.id.create_game_server_private_switch);
            NameFamilyEditText privateServerPassword = pageView.findViewById(R.id.create_game_server_private_pass);
            if (privateSwitch.isChecked() && EmptyCheck.isBlank(privateServerPassword.getText().toString())) {
                privateServerPassword.setError(getString(R.string.private_game_server_pass) + " " + getString(R.string.is_mandatory));
                return false;
            }
        } else if (page == 1) {
            NameFamilyEditText serverNameInput = pageView.findViewById(R.id.create_game_server_edit_text_4);
            if (EmptyCheck.isBlank(serverNameInput.getText().toString())) {
                serverNameInput.setError(getString(R.string.game_group_name_txt) + " " + getString(R.string.is_mandatory));
                return false;
            }
        } else if (page == 2) {
            // A CUSTOM game needs at least five categories. With four selected, a red snackbar is
            // shown and the page is kept; with five it passes. Preset levels skip this check.
            if (level.equals(Difficulty.CUSTOM.name()) && ((EmptyCheck.isEmpty(selectedItems) && selectedItems.size() == 0) || selectedItems.size() < 5)) {
                String msg = context.getString(R.string.SELECT_QUESTION_EMPTY_EXCEPTION) +
                        " " + context.getString(R.string.is_mandatory);
                Spannable spannable = new SpannableString(msg);
                spannable.setSpan(
                        new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.hard_color)),
                        0,
                        msg.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                activity.showSnackbar(spannable);
                return false;
            }
        } else if (page == 3) {
            NameFamilyEditText roundCountInput = pageView.findViewById(R.id.create_game_server_edit_text_2);
            String roundCount = roundCountInput.getText().toString();
            if (EmptyCheck.isBlank(roundCount)) {
                roundCountInput.setError(getString(R.string.max_round_txt) + " " + getString(R.string.is_mandatory));
                return false;
            } else {
                // Only zero is rejected here; every other value that parses as an int passes.
                Integer value = Integer.valueOf(roundCount);
                if (value.equals(0)) {
                    roundCountInput.setError(getString(R.string.ROUND_COUNT_MUST_BE_GREATER_THAN_ZERO_EXCEPTION));
                    return false;
                }
            }
        } else if (page == 4) {
            NameFamilyEditText gameCoinsInput = pageView.findViewById(R.id.create_game_server_edit_text_1);
            String count = gameCoinsInput.getText().toString();
            if (EmptyCheck.isBlank(count)) {
                gameCoinsInput.setError(getString(R.string.cost_of_game_txt) + " " + getString(R.string.is_mandatory));
                return false;
            } else {
                Integer value = Integer.valueOf(count);
                if (value.equals(0)) {
                    gameCoinsInput.setError(getString(R.string.GAME_COINS_MUST_BE_GREATER_THAN_ZERO_EXCEPTION));
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The settings are saved before anything can stop creation, so they persist even if Wi‑Fi or
     * the currency holds fail. Soft coins are held first and hard currency second. If the hard
     * hold fails, the soft hold is given back and nothing else happens.
     */
    private void createServer() {

        saveSettings(level);

        // Without a Wi‑Fi address an error dialog is shown, and no currency has been held yet.
        if (EmptyCheck.isBlank(NetworkUtil.getWifiIp(context))) {
            activity.showErrorDialog(R.string.NO_WIFI_CONNECTION);
            return;
        }

        Boolean stopServerCreation = false;

        try {
            // Holds the game cost entered on page 4.
            PlayerProfile.getInstance().holdSoft(gameCoinsCount);
            activity.refreshCoinCounts();
        } catch (NotEnoughSoftCurrenciesToHoldException e) {
            stopServerCreation = true;
            String msg = context.getString(R.string.NOT_ENOUGH_SOFT_CURRENCIES_TO_HOLD_CREATE_SERVER_EXCEPTION);
            Spannable spannable = new SpannableString(msg);
            spannable.setSpan(
                    new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.hard_color)),
                    0,
                    msg.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            activity.showSnackbar(spannable);
            App.getInstance().logException(e);
        }

        if (!stopServerCreation) {

            try {
                // Hard currency is held only when cheats are off. The coin display is refreshed
                // either way.
                if (!hasCheat)
                    PlayerProfile.getInstance().holdHard(GameConfig.DEFAULT);
                activity.refreshCoinCounts();
            } catch (NotEnoughHardCurrenciesToHoldException e) {
                stopServerCreation = true;
                String msg = context.getString(R.string.NOT_ENOUGH_HARD_CURRENCIES_TO_HOLD_FOR_CREATE_SERVER_EXCEPTION);
                Spannable spannable = new SpannableString(msg);
                spannable.setSpan(
                        new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.hard_color)),
                        0,
                        msg.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                activity.showSnackbar(spannable);
                // No server is created, so the soft coins held above are given back.
                PlayerProfile.getInstance().releaseSoftHold();
                activity.refreshCoinCounts();
                App.getInstance().logException(e);
            }
        }

        if (!stopServerCreation) {
            // getOrCreateFragment marks a freshly built fragment by adding "new" to this list, as
            // the check below reads it.
            List<String> isNew = new ArrayList<>();

            Fragment waitingForPlayersFragment = activity.getOrCreateFragment("WaitingForPlayersFragment", isNew);
            Bundle bundle = new Bundle();

            HashMap<String, String> serverInfo = buildServerInfo(level);
            bundle.putSerializable("serverInfo", serverInfo);
            bundle.putString("serverName", serverName);

            // A new fragment, or one without arguments, takes this bundle as its arguments. A
            // reused fragment gets the bundle merged into its existing arguments, so older keys
            // missing from this bundle remain.
            if (isNew.contains("new") || waitingForPlayersFragment.getArguments() == null) {
                waitingForPlayersFragment.setArguments(bundle);
            } else {
                waitingForPlayersFragment.getArguments().putAll(bundle);
            }

            // Stops keyboard callbacks before this fragment is replaced.
            activity.uiHelper.removeKeyboardListener(this);
            FragmentTransaction fragmentTransaction =
                    activity.getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.fragment_container,
                    waitingForPlayersFragment, "waitingForPlayersFragment");
            // The waiting screen is committed only once the server is built. If GameServerCreator
            // throws below, it is not shown and the holds are released.
            try {

                // The server is built from the same name and map sent to the waiting screen. The
                // same 1981 value is passed to GameMessageHandler below.
                GameServer server =
                        new GameServerCreator(serverName, serverInfo, context, activity, 1981);

                // The logged copy drops the password and adds the event type and server UUID.
                HashMap<String, String> serverLog = new HashMap<>();
                serverLog.putAll(serverInfo);
                serverLog.remove(RoomSetting.ServerPassword.name());
                serverLog.put("type", "custom");
                serverLog.put("serverUUID", server.getServerInfo().getServerUuid());

                App.getInstance().logEvent("gameServer", "create", "custom", serverLog);

                // The server's first player is taken as the host's own PlayerInfo for the message
                // handler.
                PlayerInfo me = (PlayerInfo) server.getPlayers().get(0);
                GameMessageHandler messageHandler = new GameMessageHandler(me, 1981, context, activity, true);

                messageHandler.setServerInfo(server.getServerInfo());

                activity.setGameClient(messageHandler);
                activity.setGameServer(server);
                // commitAllowingStateLoss lets the replace go through even if the activity has
                // already saved its state, rather than throw IllegalStateException.
                fragmentTransaction.commitAllowingStateLoss();
            } catch (Exception e) {
                // Both holds are released, including the hard one when none was made because
                // cheats were on.
                App.getInstance().logException(e);
                e.printStackTrace();
                PlayerProfile.getInstance().releaseHardHold();
                PlayerProfile.getInstance().releaseSoftHold();
                activity.refreshCoinCounts();
            }
        }

        // Runs on every path that gets past the Wi‑Fi check, whether or not the server was
        // created.
        FontUtil.applyFont(rootView, activity);
    }

    /**
     * Order matters here. selectedItems is filled with the level's categories before loadSettings,
     * so a stored CUSTOM list replaces it. The first page fill is posted, so it runs after
     * loadSettings and shows the loaded values.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Arguments must be present with a "level" entry, or the lookups and level.equals below
        // throw.
        Bundle currentPageData = getArguments();
        currentPageData.getBoolean("hasCustomServer");
        level = currentPageData.getString("level");
        // All categories are the default, which only CUSTOM keeps.
        levelItems = Arrays.asList(Category.values());

        rootView = inflater.inflate(R.layout.create_game_server_page, container, false);

        activity = ((MainActivity) getActivity());
        context = rootView.getContext();
        dotsLayout = rootView.findViewById(R.id.create_game_server_layout_dots);
        viewPager = rootView.findViewById(R.id.create_game_server_view_pager);
        nextButton = rootView.findViewById(R.id.create_game_server_next_btn);
        previousButton = rootView.findViewById(R.id.create_game_server_previous_btn);

        nextButton.setOnClickListener(new NextClickListener());
        previousButton.setOnClickListener(new PreviousClickListener());

        // Before the adapter is set the current item is 0, so Previous starts dimmed, matching the
        // first page shown.
        if (viewPager.getCurrentItem() == 0)
            previousButton.setAlpha(0.5f);

        pageLayouts = new int[]
                {
                        R.layout.create_game_server_page_5,
                        R.layout.create_game_server_page_4,
                        R.layout.create_game_server_page_3,
                        R.layout.create_game_server_page_2,
                        R.layout.create_game_server_page_1
                };

        // Marks the dot of the first page shown, the highest index.
        updateDots(pageLayouts.length - 1);

        if (level.equals(Difficulty.EASY.name())) {
            levelTitle = getString(R.string.creat_game_server_easy_level_btn);
            levelItems = Category.getColes(EASY_LEVEL);
        } else if (level.equals(Difficulty.MEDIUM.name())) {
            levelTitle = getString(R.string.creat_game_server_medium_level_btn);
            levelItems = Category.getColes(MEDIUM_LEVEL);
        } else if (level.equals(Difficulty.HARD.name())) {
            levelTitle = getString(R.string.creat_game_server_hard_level_btn);
            levelItems = Category.getColes(HARD_LEVEL);
        } else {
            levelTitle = getString(R.string.you_game_btn);
        }

        // Every category of the level starts selected; for CUSTOM, loadSettings may replace this
        // with the stored list.
        selectedItems.addAll(levelItems);

        // FIXED or OPTIONAL is passed to FamilyItemAdapter and chooses page 2's header text.
        itemsMode = level.equals(Difficulty.CUSTOM.name()) ? "OPTIONAL" : "FIXED";

        LayoutPagerAdapter layoutPagerAdapter = new LayoutPagerAdapter(context, pageLayouts);
        viewPager.setAdapter(layoutPagerAdapter);
        // A limit equal to the page count keeps every page instantiated. Typed values then survive
        // navigation, and findViewWithTag can reach any page.
        viewPager.setOffscreenPageLimit(pageLayouts.length);
        viewPager.setCurrentItem(pageLayouts.length - 1);

        ViewPager.OnPageChangeListener listener = new PageChangeListener();
        viewPager.addOnPageChangeListener(listener);
        // setCurrentItem ran before the listener was added, so the first page's fill is posted to
        // run after the pager has laid out its pages.
        viewPager.post(new PageSelectRunnable(listener));

        if (EmptyCheck.isNotNull(activity.currentDialog)) {
            activity.currentDialog.dismiss();
        }

        loadSettings(level);

        activity.showBackButton();
        // The activity's more button acts as back while this screen is shown.
        activity.moreButton.setOnClickListener(new BackClickListener());
        activity.showProfileHeader(false, false);

        activity.uiHelper.addKeyboardListener(this);
        inputMethodManager = (InputMethodManager)
                activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Added again by onCreateView, so a left or recreated page is no longer told of the keyboard.
        activity.uiHelper.removeKeyboardListener(this);
        super.onDestroyView();
    }

    /**
     * Hides the current page's header views while the keyboard is open, for example when
     * keyboardHeight is 600, and shows them again at 0. On page 0 they are hidden only while the
     * private switch is on. Page 2 is left alone.
     */
    @Override
    public void onKeyboardChanged(final int keyboardHeight, final int screenHeight) {

        int currentItem = viewPager.getCurrentItem();

        List<Integer> items = new ArrayList<>();

        int visibility = keyboardHeight > 0
                ? View.GONE : View.VISIBLE;

        View pageView = viewPager.findViewWithTag("page" + currentItem);

        if (currentItem == 0) {

            NameFamilySwitch privateSwitch = pageView.findViewById(R.id.create_game_server_private_switch);

            items.add(R.id.create_game_server_header_image_5);
            items.add(R.id.create_game_server_header_txt_5);
            items.add(R.id.create_game_server_tooltip_detail_image_5);
            items.add(R.id.create_game_server_tooltip_detail_txt_5);

            visibility = keyboardHeight > 0
                    && privateSwitch.isChecked() ? View.GONE : View.VISIBLE;

        } else if (currentItem == 1) {
            items.add(R.id.create_game_server_header_txt_4);
            items.add(R.id.create_game_server_tooltip_header_4);
            items.add(R.id.create_game_server_tooltip_detail_4);
            items.add(R.id.create_game_server_image_4);
        } else if (currentItem == 3) {
            items.add(R.id.create_game_server_header_txt_2);
            items.add(R.id.create_game_server_tooltip_header_2);
            items.add(R.id.create_game_server_tooltip_detail_2);
            items.add(R.id.create_game_server_image_2);
        } else if (currentItem == 4) {
            items.add(R.id.create_game_server_header_txt_1);
            items.add(R.id.create_game_server_tooltip_header_1);
            items.add(R.id.create_game_server_tooltip_detail_1);
            items.add(R.id.create_game_server_image_1);
        }

        if (EmptyCheck.isNotEmpty(items))
            for (Integer component : items)
                pageView.findViewById(component).setVisibility(visibility);
    }

    @Override
    protected String getScreenName() {
        return "CreateGameServerFragment";
    }

    /**
     * Keeps hasCheat in step with the switch as soon as it is toggled, not only when Next reads
     * page 0.
     */
    private class CheatCheckListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            hasCheat = isChecked;

        }
    }

    /**
     * Shows the password field only while the private switch is on.
     */
    private class PrivateCheckListener implements CompoundButton.OnCheckedChangeListener {
        NameFamilyEditText textInput;

        private PrivateCheckListener(NameFamilyEditText textInput) {
            this.textInput = textInput;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            isPrivate = isChecked;
            textInput.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Validates the current page and copies its inputs only when valid. If a lower index exists,
     * it hides the keyboard and moves there; on page 0 the index is -1 and a valid page starts
     * createServer. For example, from page 4 it moves to 3 and brightens Previous.
     */
    private class NextClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int nextPage = getPageIndexOffset(-1);
            boolean validate = validatePage(viewPager.getCurrentItem());

            if (validate) {
                readPageInputs(viewPager.getCurrentItem());
            }

            if (nextPage > -1) {
                inputMethodManager.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
                if (validate) {
                    viewPager.setCurrentItem(nextPage);
                    if (nextPage != 0)
                        previousButton.setAlpha(1f);
                }
            } else {
                if (validate)
                    createServer();
            }
        }
    }

    /**
     * Moves to the next higher index, and dims Previous again when that index is 4, the first page
     * shown.
     */
    private class PreviousClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int previousPage = getPageIndexOffset(1);
            if (previousPage > -1) {
                inputMethodManager.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
                viewPager.setCurrentItem(previousPage);
                if (previousPage == 4)
                    previousButton.setAlpha(0.5f);
            }
        }
    }

    private class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            activity.onBackPressed();
        }
    }

    /**
     * Calls onPageSelected for whatever page is current when the posted task runs, standing in for
     * the event the pager did not send.
     */
    private class PageSelectRunnable implements Runnable {
        private ViewPager.OnPageChangeListener pageListener;

        private PageSelectRunnable(ViewPager.OnPageChangeListener pageListener) {
            this.pageListener = pageListener;
        }

        @Override
        public void run() {
            pageListener.onPageSelected(viewPager.getCurrentItem());
        }
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        /**
         * Runs on each page change and once through PageSelectRunnable. It redraws the dots and
         * refills the page's widgets from the fields, so values read on Next or loaded from
         * storage appear again.
         */
        @Override
        public void onPageSelected(int position) {
            updateDots(position);
            NameFamilyTextView headerInput = null;

            View pageView = viewPager.findViewWithTag("page" + position);

            if (position == 0) {
                headerInput = pageView.findViewById(R.id.create_game_server_header_text_5);

                NameFamilySwitch cheatSwitch = pageView.findViewById(R.id.create_game_server_cheat_switch);
                NameFamilySwitch privateSwitch = pageView.findViewById(R.id.create_game_server_private_switch);
                NameFamilyEditText privateServerPassword = pageView.findViewById(R.id.create_game_server_private_pass);

                // The switches are set before this visit's listeners are attached below, so on the
                // first visit restoring them triggers no listener.
                if (EmptyCheck.isNotNull(isPrivate)) {
                    privateSwitch.setChecked(isPrivate);
                }

                if (EmptyCheck.isNotNull(hasCheat)) {
                    cheatSwitch.setChecked(hasCheat);
                }

                if (privateSwitch.isChecked()) {
                    privateServerPassword.setVisibility(View.VISIBLE);
                    if (EmptyCheck.isNotBlank(serverPassword))
                        privateServerPassword.setText(serverPassword);
                } else {
                    privateServerPassword.setVisibility(View.GONE);
                    // A public server's password field is cleared as well as hidden.
                    privateServerPassword.setText(null);
                }

                cheatSwitch.setOnCheckedChangeListener(new CheatCheckListener());
                privateSwitch.setOnCheckedChangeListener(new PrivateCheckListener(privateServerPassword));
            } else if (position == 1) {
                headerInput = pageView.findViewById(R.id.create_game_server_header_text_4);
                NameFamilyEditText serverNameInput = pageView.findViewById(R.id.create_game_server_edit_text_4);

                if (EmptyCheck.isNotBlank(serverName)) {
                    serverNameInput.setText(serverName);
                }
            } else if (position == 2) {
                RecyclerView itemsRecyclerView = pageView.findViewById(R.id.create_game_server_items_recycler_view);
                headerInput = pageView.findViewById(R.id.create_game_server_header_text_3);
                NameFamilyTextView headerTextInput = pageView.findViewById(R.id.create_game_server_header_txt_3);
                headerTextInput.setText(itemsMode.equals("FIXED") ? R.string.create_game_server_header_fixed_txt_3 : R.string.create_game_server_header_optional_txt_3);

                // Lays out the category chips in wrapping rows, with scrolling off and every chip
                // centered by ChipsSpanSizer.
                ChipsLayoutManager.Builder spanLayoutManager =
                        ChipsLayoutManager.newBuilder(context);
                spanLayoutManager.setChildGravity(Gravity.TOP);
                spanLayoutManager.setScrollingEnabled(false);
                spanLayoutManager.setGravityResolver(new ChipsSpanSizer());
                spanLayoutManager.setOrientation(1);
                ChipsLayoutManager.StrictBuilder manager =
                        spanLayoutManager.setRowStrategy(1);
                manager.withLastRow(true);
                itemsRecyclerView.setLayoutManager(manager.build());

                // A new adapter is made on each visit, over the same selectedItems list.
                itemsRecyclerView.setAdapter(new FamilyItemAdapter(activity, levelItems, itemsMode, selectedItems));
            } else if (position == 3) {

                headerInput = pageView.findViewById(R.id.create_game_server_header_text_2);
                roundCountInput = pageView.findViewById(R.id.create_game_server_edit_text_2);

                // Re-renders freshly typed digits in localized form without re-triggering itself.
                textWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // before == 0 means text was inserted, not deleted. s is the whole field
                        // text, so the replace rewrites the entire field in localized digits. The
                        // watcher is detached around setText so its own change does not call it
                        // again.
                        if (before == 0) {
                            roundCountInput.removeTextChangedListener(textWatcher);
                            roundCountInput.setText(roundCountInput.getText().toString().replace(s, PersianDigits.toPersianDigits(s.toString())));
                            roundCountInput.addTextChangedListener(textWatcher);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Keeps the cursor at the end after each rewrite.
                        roundCountInput.setSelection(s.length());
                    }
                };

                roundCountInput.addTextChangedListener(textWatcher);

                // Shows a loaded or earlier-read round count in localized digits.
                if (EmptyCheck.isNotNull(roundCount))
                    roundCountInput.setText(PersianDigits.toPersianDigits(String.valueOf(roundCount)));
            } else if (position == 4) {
                // Page 4 is the first page filled at startup, so its view is checked before use.
                if (EmptyCheck.isNotNull(pageView)) {

                    headerInput = pageView.findViewById(R.id.create_game_server_header_text_1);
                    gameCoinsInput = pageView.findViewById(R.id.create_game_server_edit_text_1);

                    textWatcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            if (before == 0) {
                                gameCoinsInput.removeTextChangedListener(textWatcher);
                                gameCoinsInput.setText(gameCoinsInput.getText().toString().replace(s, PersianDigits.toPersianDigits(s.toString())));
                                gameCoinsInput.addTextChangedListener(textWatcher);
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            gameCoinsInput.setSelection(s.length());
                        }
                    };

                    gameCoinsInput.addTextChangedListener(textWatcher);


                    if (EmptyCheck.isNotNull(gameCoinsCount))
                        gameCoinsInput.setText(PersianDigits.toPersianDigits(String.valueOf(gameCoinsCount)));
                }
            }

            if (EmptyCheck.isNotNull(headerInput)) {
                headerInput.setText(levelTitle);
            }

            // Re-shows header views that onKeyboardChanged may have hidden, using the pager's
            // current item.
            showPageHeaders(pageView, viewPager.getCurrentItem());
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * Centers every chip in its row, whatever its index.
     */
    private class ChipsSpanSizer implements IChildGravityResolver {
        @Override
        public int getItemGravity(int index) {
            return Gravity.CENTER;
        }
    }

}
