/*
 * Home screen, whose behaviour depends on whether the player profile is ready. With a ready
 * profile the register button is hidden and the daily gift dialog may appear. Otherwise the
 * register button stays visible, and start, bank, ranking and achievements all lead to
 * registration or an app restart. Each visit clears MainActivity.offlineMode, ending offline play.
 * For a logged-in player, start opens the join-game dialog and the other three buttons all open
 * the store.
 */
package com.brivavex.games.namefamily.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.player.PlayerProfile;

import com.brivavex.games.namefamily.R;
import com.brivavex.games.namefamily.ui.activity.MainActivity;
import com.brivavex.games.namefamily.ui.component.GiftDialog;
import com.brivavex.games.namefamily.ui.component.JoinGameDialog;
import com.brivavex.games.namefamily.ui.component.NameFamilyButton;

import java.util.ArrayList;
import java.util.Date;

public class MainPageFragment extends BaseFragment {

    private View rootView;
    private MainActivity mainActivity;
    private NameFamilyButton startButton;
    private NameFamilyButton registerButton;
    private JoinGameDialog startDialog;
    private InputMethodManager inputMethodManager;
    private Context context;
    /**
     * Captured once in onCreateView; the listeners use this value and don't check the profile
     * again.
     */
    private boolean isLoggedIn;
    private GiftDialog dailyGiftDialog;
    private SharedPreferences dailyGiftPrefs = null;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.main_page, container, false);
        context = rootView.getContext();
        mainActivity = (MainActivity) getActivity();

        registerButton = rootView.findViewById(R.id.register_in_game_btn);
        startButton = rootView.findViewById(R.id.start_in_game_btn);
        final Button rankingButton = rootView.findViewById(R.id.ranking_btn);
        final Button achievedButton = rootView.findViewById(R.id.achieved_btn);
        final Button bankButton = rootView.findViewById(R.id.bank_btn);

        isLoggedIn = PlayerProfile.isReady();

        if (isLoggedIn) {
            registerButton.setVisibility(View.INVISIBLE);

            dailyGiftPrefs = mainActivity.getSharedPreferences("dailyGiftLastTime", 0);
            // Stored time in milliseconds, or 0 when never saved. The dialog shows whenever the
            // saved time is earlier than now, so a value of 0 always shows it. This fragment only
            // reads the key.
            final Long lastGiftTime = dailyGiftPrefs.getLong("dailyGiftLastTime", 0);
            Long now = new Date().getTime();
            if (lastGiftTime < now) {
                showDailyGiftDialog();
            }

        } else
            registerButton.setVisibility(View.VISIBLE);


        inputMethodManager = (InputMethodManager) mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);

        mainActivity.showProfileHeader(true, true);
        // Reset on every visit, so screens opened from here run online unless something sets the
        // flag again.
        MainActivity.offlineMode = false;

        registerButton.setOnClickListener(new RegisterClickListener());
        // Start uses the button's animated listener, while the other buttons use plain click
        // listeners.
        startButton.setAnimatedClickListener(new StartGameClickListener());

        // The same listener class serves all three buttons, so bank, ranking and achievements all
        // open the store.
        bankButton.setOnClickListener(new NavigateClickListener());
        rankingButton.setOnClickListener(new NavigateClickListener());
        achievedButton.setOnClickListener(new NavigateClickListener());
        inputMethodManager.hideSoftInputFromWindow(mainActivity.getWindow().getDecorView().getWindowToken(), 0);
        return rootView;
    }

    private class StartGameClickListener implements NameFamilyButton.AnimatedClickListener {

        @Override
        public void onClick(final View v) {
            // A logged-in tap dismisses any earlier join dialog before making a new one, so this
            // page keeps at most one open.
            if (isLoggedIn == true) {
                if (startDialog != null)
                    startDialog.dismiss();
                startDialog = new JoinGameDialog(context, mainActivity);
                startDialog.show();
            } else {
                goToRegisterOrRestart();
            }

        }
    }

    /**
     * With an offline profile the app restarts from its launch intent, and this activity is
     * finished first. Otherwise the register page replaces this one and is pushed onto the back
     * stack.
     */
    private void goToRegisterOrRestart() {
        if(PlayerProfile.isOffline()) {
            // Restart the app from its launch activity
            Intent mStartActivity = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // CLEAR_TOP removes activities above the launch activity if it is already in the task.
            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mainActivity.finish();
            startActivity(mStartActivity);
        }
        else {
            Fragment fragment = mainActivity.getOrCreateFragment("RegisterPageFragment", new ArrayList<String>());
            FragmentTransaction mFragmentTransaction = mainActivity.getSupportFragmentManager().beginTransaction();
            mFragmentTransaction.replace(R.id.fragment_container, fragment, "registerPageFragment");
            mFragmentTransaction.addToBackStack("mainPageFragment");
            // Commits even after the activity's state is saved, at the cost of losing the change
            // if the activity is later restored from that state.
            mFragmentTransaction.commitAllowingStateLoss();
        }
    }

    private class NavigateClickListener implements View.OnClickListener {
        @Override
        public void onClick(final View view) {
            if (!isLoggedIn) {
                goToRegisterOrRestart();
            } else {
                // getOrCreateFragment must return a StoreFragment for this name, or the cast
                // throws.
                StoreFragment fragment = (StoreFragment) mainActivity.getOrCreateFragment("StoreFragment", new ArrayList<String>());
                FragmentTransaction mFragmentTransaction = mainActivity.getSupportFragmentManager().beginTransaction();
                mFragmentTransaction.replace(R.id.fragment_container, fragment, "storeFragment");
                mFragmentTransaction.addToBackStack("mainPageFragment");
                mFragmentTransaction.commitAllowingStateLoss();
            }
        }
    }

    private class RegisterClickListener implements View.OnClickListener {

        @Override
        public void onClick(final View v) {
            goToRegisterOrRestart();
        }
    }

    private void showDailyGiftDialog() {
        // A new dialog is built on each visit where the gift is due and kept in a field.
        dailyGiftDialog = new GiftDialog(context, mainActivity, true);
        dailyGiftDialog.show();
    }
}
