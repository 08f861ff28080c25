/*
 * Shows a screen before joining or creating a game that names the current Wi-Fi network and lets
 * the user go on, close, or open the system Wi-Fi settings. onCreateView reads the "joinGame"
 * argument into a field, and the confirm listener later branches on it: true opens the
 * server-waiting page, while false opens the level page after loading the stored custom-server
 * setting from the database. Each page change asks the activity's getOrCreateFragment for the
 * target and replaces the content of fragment_container. The confirm paths add to the back stack;
 * the close path, which returns to the main page, does not.
 */
package com.brivavex.games.namefamily.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.game.setting.Difficulty;
import app.db.Database;
import b.d.b.a.net.NetworkUtil;
import b.d.b.a.util.EmptyCheck;

import com.brivavex.games.namefamily.R;
import com.brivavex.games.namefamily.data.dto.CustomServerSettingDto;
import com.brivavex.games.namefamily.ui.activity.MainActivity;
import com.brivavex.games.namefamily.ui.component.NameFamilyButton;
import com.brivavex.games.namefamily.ui.component.NameFamilyTextView;

import java.util.ArrayList;
import java.util.List;

public class PreJoinGamePage extends BaseFragment {

    private View view;
    private Context context;
    private InputMethodManager inputMethodManager;
    private MainActivity mainActivity;
    /**
     * Defaults to false, so a page opened without arguments takes the create-server path; only
     * onCreateView assigns it.
     */
    private Boolean joinGame = false;

    private class WifiSettingsListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Opens the system Wi-Fi settings screen. The description text is filled only in
            // onCreateView, so a changed network appears once the view is created again.
            Intent wireLessSettings = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
            startActivity(wireLessSettings);
        }
    }

    /**
     * Sets the level page's custom-server state from the database before showing it, so that state
     * is in place when the page opens.
     */
    private void openGameLevelPage() {
        GameLevelFragment gameLevelFragment = (GameLevelFragment) mainActivity.getOrCreateFragment(
                "GameLevelFragment", new ArrayList<String>()
        );
        // A newly constructed dto is kept when the query returns no rows, so the setters below
        // receive that dto's initial values.
        CustomServerSettingDto customServerSettingDto = new CustomServerSettingDto();
        // Selects rows whose server_setting_type equals the CUSTOM difficulty name; only the first
        // row returned is used.
        List<CustomServerSettingDto> listCustomSetting = Database.findWithQuery(
                CustomServerSettingDto.class,
                "select * from " + "CUSTOM_SERVER_SETTING_DTO" + " where server_setting_type=?",
                Difficulty.CUSTOM.name()
        );
        if (EmptyCheck.isNotEmpty(listCustomSetting)) {
            customServerSettingDto = listCustomSetting.get(0);
        }
        if (EmptyCheck.isNotNull(customServerSettingDto)) {
            gameLevelFragment.setHasCustomServer(customServerSettingDto.getHasCustom());
            gameLevelFragment.setCustomLevelText(customServerSettingDto.getServerName());
        } else {
            gameLevelFragment.setHasCustomServer(false);
        }
        FragmentTransaction fragmentTransaction = mainActivity.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, gameLevelFragment, "gameLevelFragment");
        // Adding to the back stack lets Back undo this replace and show the pre-join page again.
        fragmentTransaction.addToBackStack("mainPageFragment");
        fragmentTransaction.commit();
    }

    private void openWaitingForServersPage() {
        WaitingForServersFragment waitingForServersFragment = (WaitingForServersFragment) mainActivity.getOrCreateFragment(
                "WaitingForServersFragment", new ArrayList<String>()
        );
        FragmentTransaction fragmentTransaction = mainActivity.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, waitingForServersFragment, "waitingForServersFragment");
        // Same pattern as the level page: Back undoes the replace and returns here.
        fragmentTransaction.addToBackStack("waitingForServersFragment");
        fragmentTransaction.commit();
    }

    private class PreJoinConfirmListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // joinGame was fixed in onCreateView, so a given page instance always takes the same
            // branch.
            if (joinGame) {
                openWaitingForServersPage();
            } else {
                openGameLevelPage();
            }
        }

    }

    /**
     * Returns to the main page without adding to the back stack, so Back does not reopen this
     * page. commitAllowingStateLoss lets the commit run even after the activity has saved its
     * state, at the cost of losing this change if that state is restored.
     */
    private class PreJoinCloseListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            Fragment mainPageFragment = mainActivity.getOrCreateFragment("MainPageFragment", new ArrayList<String>());
            FragmentTransaction fragmentTransaction = mainActivity.getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.fragment_container, mainPageFragment, "mainPageFragment");
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.pre_join_game_page, container, false);
        context = view.getContext();
        mainActivity = (MainActivity) getActivity();
        Bundle arguments = getArguments();
        // getBoolean returns false when the key is missing, matching the field's default.
        if (EmptyCheck.isNotNull(arguments)) {
            joinGame = arguments.getBoolean("joinGame");
        }
        AppCompatImageButton preJoinCloseButton = view.findViewById(R.id.pre_join_game_close_button);
        NameFamilyButton preJoinConfirmButton = view.findViewById(R.id.pre_join_game_confirm_btn);
        NameFamilyTextView preJoinText = view.findViewById(R.id.pre_join_game_text);
        NameFamilyTextView preJoinWifiButton = view.findViewById(R.id.pre_join_game_change_network_btn);
        // Inserts the SSID from NetworkUtil into the description string's format placeholder.
        preJoinText.setText(String.format(getString(R.string.pre_join_game_desc_text), NetworkUtil.getWifiSsid(context)));
        preJoinConfirmButton.setOnClickListener(new PreJoinConfirmListener());
        preJoinCloseButton.setOnClickListener(new PreJoinCloseListener());
        preJoinWifiButton.setOnClickListener(new WifiSettingsListener());

        NameFamilyTextView preJoinHeader = view.findViewById(R.id.pre_join_game_header_text);
        // The layout's header text is kept for joining; creating a server swaps in the
        // create-server header.
        if (!joinGame) {
            preJoinHeader.setText(R.string.pre_join_game_create_server_header_text);
        }

        if (mainActivity != null) {
            mainActivity.hideHeaders();
        }
        // Hides the soft keyboard for the whole window, so a keyboard left open by the previous
        // page closes.
        inputMethodManager = (InputMethodManager) mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(mainActivity.getWindow().getDecorView().getWindowToken(), 0);
        return view;
    }

}
