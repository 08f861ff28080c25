/*
 * Shows the connection step before a game, from which the player opens the Wi-Fi settings, opens
 * the hotspot screen or tethering settings, or goes back to the main page. Every navigation
 * replaces the fragment in the activity's fragment_container with one from
 * MainActivity.getOrCreateFragment. The "joinGame" argument is read in onCreateView, picks the
 * header text and whether the hotspot block shows, and is passed on to PreJoinGameFragment. When
 * the fragment resumes, for example after the user returns from a settings screen, it checks
 * NetworkUtil.isOnHotspot and moves to the pre-join page if that is true. The click handlers and
 * onResume use the context and activity fields set in onCreateView, so that method must run first.
 */
package com.brivavex.games.namefamily.ui.fragments;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import b.d.b.a.net.NetworkUtil;

import com.brivavex.games.namefamily.R;
import com.brivavex.games.namefamily.ui.activity.MainActivity;
import com.brivavex.games.namefamily.ui.component.NameFamilyButton;
import com.brivavex.games.namefamily.ui.component.NameFamilyTextView;

import java.util.ArrayList;
import java.util.List;

public class ConnectionPreGameFragment extends BaseFragment {

    private View rootView;
    private Context context;
    /**
     * When false, the create-server header is used and the hotspot block is shown; the value is
     * also forwarded to the pre-join page.
     */
    private boolean joinGame;
    private MainActivity mainActivity;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.connection_pre_game_page, container, false);
        context = rootView.getContext();
        mainActivity = (MainActivity) getActivity();
        // The fragment must be created with an arguments bundle, or this throws. A missing key
        // reads as false, which gives the create-game layout.
        joinGame = getArguments().getBoolean("joinGame");


        // getActivity() returns null when the fragment is detached, so the headers are hidden only
        // when an activity exists.
        if (mainActivity != null) {
            mainActivity.hideHeaders();
        }


        NameFamilyTextView connectionPreGameHeaderText = rootView.findViewById(R.id.connection_pre_game_header_text);

        NameFamilyButton wifiBtn = rootView.findViewById(R.id.connection_pre_game_wifi_btn);
        NameFamilyButton hotspotBtn = rootView.findViewById(R.id.connection_pre_game_hotspot_btn);
        AppCompatImageButton closeButton = rootView.findViewById(R.id.connection_pre_game_close_button);
        RelativeLayout hotspotDiv = rootView.findViewById(R.id.connection_pre_game_hotspot);

        wifiBtn.setOnClickListener(new WifiClickListener());
        hotspotBtn.setOnClickListener(new HotspotClickListener());
        closeButton.setOnClickListener(new BackToMainClickListener());

        if (!joinGame) {
            // When joining, the header keeps the text the layout gives it.
            connectionPreGameHeaderText.setText(R.string.pre_join_game_create_server_header_text);
        }

        if (joinGame) {
            // INVISIBLE rather than GONE keeps the block's space in the layout, so the views
            // around it stay where they are for both modes.
            hotspotDiv.setVisibility(View.INVISIBLE);
        } else {
            hotspotDiv.setVisibility(View.VISIBLE);
        }

        return rootView;
    }

    // Moves on to the pre-join page once the device is on the hotspot network.
    @Override
    public void onResume() {
        // Navigation happens only while on the hotspot network; otherwise only super.onResume() runs.
        if (NetworkUtil.isOnHotspot(context)) {
            List<String> invalidateFragmentKeys = new ArrayList<>();
            Bundle bundle;
            Fragment preJoinGameFragment = mainActivity.getOrCreateFragment("PreJoinGameFragment", invalidateFragmentKeys);
            bundle = new Bundle();
            bundle.putBoolean("joinGame", joinGame);

            // A fragment reported as "new" in invalidateFragmentKeys, or one whose getArguments() is null, is
            // handed the whole bundle through setArguments(). A reused one has "joinGame" merged into its
            // existing bundle, and its other keys stay as they were.
            if (!invalidateFragmentKeys.contains("new") && preJoinGameFragment.getArguments() != null) {
                preJoinGameFragment.getArguments().putAll(bundle);
            } else {
                preJoinGameFragment.setArguments(bundle);
            }


            FragmentTransaction transaction = mainActivity.getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container, preJoinGameFragment, "preJoinGameFragment");

            // commitAllowingStateLoss lets the replace go ahead even after the activity has saved
            // its state, which can happen in onResume. The cost is that the change can be lost if
            // that saved state is later restored.
            transaction.commitAllowingStateLoss();
        }
        super.onResume();
    }


    private class WifiClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            // Opens the system Wi-Fi screen. When the user comes back, onResume runs its hotspot
            // check again.
            Intent dialogIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            context.startActivity(dialogIntent);
        }
    }

    private class HotspotClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Below Android N (API 24) the app's own ConnectionHotspotFragment is shown in the
            // container. From N on, the system tethering screen is opened instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                List<String> invalidateFragmentKeys = new ArrayList<>();
                Fragment connectionHotspotFragment = mainActivity.getOrCreateFragment("ConnectionHotspotFragment", invalidateFragmentKeys);
                FragmentTransaction transaction = mainActivity.getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.fragment_container, connectionHotspotFragment, "connectionPreGameFragment");
                transaction.commitAllowingStateLoss();
            } else {
                // Targets the settings app's TetherSettings activity by explicit component and
                // starts it in a new task.
                Intent tetherSettings = new Intent(Intent.ACTION_MAIN, null);
                tetherSettings.addCategory(Intent.CATEGORY_LAUNCHER);
                ComponentName cn = new ComponentName("com.android.settings", "com.android.settings.TetherSettings");
                tetherSettings.setComponent(cn);
                tetherSettings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(tetherSettings);
                } catch (ActivityNotFoundException e) {
                    // A settings app without that class opens its wireless settings, which lead on to
                    // the hotspot.
                    startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                }
            }
        }
    }

    /**
     * Returns to the main page by replacing this fragment in fragment_container, without going
     * through the back stack.
     */
    private class BackToMainClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            List<String> invalidateFragmentKeys = new ArrayList<>();
            Fragment mainPageFragment = mainActivity.getOrCreateFragment("MainPageFragment", invalidateFragmentKeys);
            FragmentTransaction transaction = mainActivity.getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container, mainPageFragment, "mainPageFragment");
            transaction.commitAllowingStateLoss();
        }
    }
}
