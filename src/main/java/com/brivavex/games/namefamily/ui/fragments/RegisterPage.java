/*
 * Lets the user pick a player name, checks it against the players on the activity's current game
 * server, and creates and saves a profile. onCreateView fills the field from an already loaded
 * profile, initializes PlayerProfile (showing a storage dialog if that throws StubException) and
 * wires the close and confirm listeners. The confirm listener depends on the static
 * isAdditionalRegister flag: the first accepted name creates the profile, saves a UserProfileDto,
 * refreshes the header and sets the flag; a later accepted name opens the user profile page with
 * an "isAdditionalRegister" argument. A taken name clears the flag and shows an error state.
 */
package com.brivavex.games.namefamily.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.game.session.GameServer;
import app.game.session.PlayerInfo;
import app.player.PlayerProfile;
import app.player.exception.StubException;
import app.range.MessageSink;
import app.db.Database;
import b.d.b.a.util.EmptyCheck;

import com.brivavex.games.common.ui.TrackedFragment;
import com.brivavex.games.namefamily.R;
import com.brivavex.games.namefamily.data.dto.UserProfileDto;
import com.brivavex.games.namefamily.ui.activity.MainActivity;
import com.brivavex.games.namefamily.ui.component.NameFamilyButton;
import com.brivavex.games.namefamily.ui.component.NameFamilyEditText;
import com.brivavex.games.namefamily.ui.component.NameFamilyTextView;

import java.util.ArrayList;
import java.util.List;

public class RegisterPage extends TrackedFragment {
    private MainActivity activity;
    private View view;

    private NameFamilyEditText nameEditText;
    private NameFamilyButton confirmButton;
    /**
     * Static, so the flag is shared by every RegisterPage instance and outlives a recreated
     * fragment.
     */
    private static boolean isAdditionalRegister = false;


    private class RegisterBackListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Hides the keyboard before going back, so it does not stay open over the previous
            // page.
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(RegisterPage.this.view.getWindowToken(), 0);
            activity.onBackPressed();
        }
    }

    /**
     * Compares the name exactly and case-sensitively with each player's name, so "Sam" is not
     * taken by "sam". Returns false when there is no server or no players.
     */
    private Boolean isNameTaken(String nameStr) {

        GameServer gameServer = activity.getGameServer();
        Boolean taken = false;

        if (EmptyCheck.isNotNull(gameServer)) {
            List<PlayerInfo> playerInfos = gameServer.getPlayers();
            if (EmptyCheck.isNotEmpty(playerInfos)) {
                for (PlayerInfo playerInfo : playerInfos) {
                    if (playerInfo.getPlayerName().equals(nameStr)) {
                        taken = true;
                        break;
                    }
                }
            }
        }
        return taken;
    }

    private class RegisterConfirmListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            String nameEditTextValue = nameEditText.getText().toString();
            NameFamilyTextView errorNameFamilyTextView = RegisterPage.this.view.findViewById(R.id.register_sub_text);
            AppCompatImageView registerTruckImage2 = RegisterPage.this.view.findViewById(R.id.register_truck_image_2);
            AppCompatImageView registerTruckImage1 = RegisterPage.this.view.findViewById(R.id.register_truck_image_1);
            if (!isNameTaken(nameEditTextValue)) {

                // The first accepted press builds the success state and the profile.
                if (isAdditionalRegister == false) {
                    errorNameFamilyTextView.setText(R.string.register_successful_message);
                    confirmButton.setBackgroundResource(R.drawable.name_family_button_register_complete_style);
                    confirmButton.setText(R.string.register_successful_btn);
                    confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
                    registerTruckImage1.setVisibility(View.GONE);
                    // The sofa drawable's resource id is passed as the profile image, and
                    // registerUser stores its name, which getDrawableId looks up.
                    registerUser(nameEditTextValue,R.drawable.sofa);
                    // After createProfile, the singleton supplies the uuid, image, coins and stars
                    // copied into the dto.
                    PlayerProfile playerProfile = PlayerProfile.getInstance();
                    UserProfileDto userProfileDto = new UserProfileDto();
                    userProfileDto.setNikName(nameEditTextValue);
                    userProfileDto.setUuid(playerProfile.getUuid());
                    userProfileDto.setProfileImage(playerProfile.getProfileImage());
                    userProfileDto.setSoftCurrencyCount(playerProfile.getCoins());
                    userProfileDto.setHardCurrencyCount(playerProfile.getStars());
                    // The saved dto is then handed to the profile through setSaver.
                    Database.save(userProfileDto);
                    playerProfile.setSaver(userProfileDto);
                    MessageSink messageSink = new MessageSink();
                    messageSink.log(nameEditTextValue);
                    activity.updateProfileHeader(PlayerProfile.isReady());
                }

                // Both checks run before the flag is set below, so the first accepted press does
                // not navigate; only a press after the flag became true does.
                if (isAdditionalRegister == true) {
                    List<String> states = new ArrayList<>();
                    Fragment userProfileFragment = activity.getOrCreateFragment("UserProfileFragment", states);
                    Bundle registerSuccessful = new Bundle();
                    registerSuccessful.putBoolean("isAdditionalRegister", true);
                    // getOrCreateFragment fills states. For a reused fragment that already has
                    // arguments, the flag is merged into that Bundle instead of calling
                    // setArguments, which the fragment library rejects once the fragment's state
                    // is saved.
                    if (!states.contains("new") && userProfileFragment.getArguments() != null) {
                        userProfileFragment.getArguments().putAll(registerSuccessful);
                    } else {
                        userProfileFragment.setArguments(registerSuccessful);
                    }
                    FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.fragment_container, userProfileFragment, "userProfileFragment");
                    ft.commitAllowingStateLoss();
                }
                // Set on every accepted press, so the next accepted press takes the navigation
                // branch.
                isAdditionalRegister = true;
            } else {
                // Cleared so the next accepted name goes through profile creation again.
                isAdditionalRegister = false;
                errorNameFamilyTextView.setText(R.string.duplicate_user_name_selection);
                confirmButton.setBackgroundResource(R.drawable.name_family_button_error_style);
                registerTruckImage2.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.register_page, container, false);
        activity = (MainActivity) getActivity();
        activity.overridePendingTransition(R.anim.fade_in, R.anim.hold);
        // Closes any dialog the activity still shows before this page takes over.
        if (EmptyCheck.isNotNull(activity.currentDialog)) {
            activity.currentDialog.dismiss();
        }
        activity.toggleMainHeader();
        AppCompatImageButton closeButton = view.findViewById(R.id.close_button);
        nameEditText = view.findViewById(R.id.user_name_edit_text);
        confirmButton = view.findViewById(R.id.register_confirm_btn);
        // Runs before PlayerProfile.initialize below, so it reads whatever state the singleton
        // already holds.
        fillSavedName();
        closeButton.setOnClickListener(new RegisterBackListener());

        try {
            // Loads the profile through the activity; on StubException the storage dialog is
            // shown, and the confirm listener is attached in either case.
            PlayerProfile.initialize("/security_android/com.google.android/security/critical.android", "/sec-pro", activity.loadUserProfile());
        } catch (StubException e) {
            activity.showStorageUnavailableDialog();
        }
        confirmButton.setOnClickListener(new RegisterConfirmListener());
        return view;
    }


    /**
     * Keeps the coins and stars of a loaded profile, otherwise starts at 100 coins and 10 stars.
     * The image is stored by its resource entry name, not the numeric id.
     */
    public void registerUser(String nameText, Integer profileImage) {

        PlayerProfile playerProfile = PlayerProfile.getInstance();
        int coins = playerProfile.isLoaded() ? playerProfile.getAvailableCoins() : 100;
        int stars = playerProfile.isLoaded() ? playerProfile.getAvailableStars() : 10;
        playerProfile.createProfile(nameText, getResources().getResourceEntryName(profileImage), coins, stars);
    }

    @Override
    protected String getScreenName() {
        // Fixed name returned for TrackedFragment's screen-name hook.
        return "RegisterPageFragment";
    }

    /**
     * Leaves the field as the layout defines it when no profile is loaded.
     */
    public void fillSavedName() {
        PlayerProfile playerProfile = PlayerProfile.getInstance();
        if (playerProfile.isLoaded()) {
            nameEditText.setText(playerProfile.getUserName());
        }
    }


}
