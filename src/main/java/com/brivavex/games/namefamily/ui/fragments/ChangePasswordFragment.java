/*
 * Lets the user set a new password for the stored profile. onCreateView wires the fields, routes
 * the activity's more button to back navigation and disables the profile control. Save runs
 * savePassword, which checks both fields, loads the first stored UserProfileDto and compares the
 * entries; only when every check passes does it save the profile, hand it to PlayerProfile and pop
 * back to the previous screen.
 */
package com.brivavex.games.namefamily.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivavex.games.namefamily.R;
import com.brivavex.games.namefamily.data.dto.UserProfileDto;
import com.brivavex.games.namefamily.ui.activity.MainActivity;
import com.brivavex.games.namefamily.ui.component.NameFamilyButton;
import com.brivavex.games.namefamily.ui.component.NameFamilyEditText;

import java.util.Iterator;

import b.d.b.a.util.EmptyCheck;
import app.db.Database;
import app.player.PlayerProfile;

public class ChangePasswordFragment extends BaseFragment {

    private NameFamilyEditText passwordField;
    private NameFamilyEditText confirmPasswordField;
    private MainActivity activity;
    private UserProfileDto userProfile;

    /**
     * Both empty checks run, so both fields can show errors at once; the match check runs only
     * when both fields are filled.
     */
    private void savePassword() {
        boolean passValidation = true;
        if (EmptyCheck.isEmpty(passwordField.getText())) {
            passValidation = false;
            passwordField.setError(getString(R.string.PASSWORD_EMPTY_EXCEPTION));
        }
        if (EmptyCheck.isEmpty(confirmPasswordField.getText())) {
            passValidation = false;
            confirmPasswordField.setError(getString(R.string.CONFIRM_PASSWORD_EMPTY_EXCEPTION));
        }
        if (passValidation) {

            // Only the first row returned by findAll is used.
            Iterator<UserProfileDto> profileDtoIterator = Database.findAll(UserProfileDto.class);
            if (profileDtoIterator.hasNext()) {
                userProfile = profileDtoIterator.next();
            }


            String enterPassword = passwordField.getText().toString();
            String confirmPassword = confirmPasswordField.getText().toString();
            if (!enterPassword.equals(confirmPassword)) {
                passValidation = false;
                confirmPasswordField.setError(getString(R.string.PASSWORD_NOT_EQUAL_CONFIRM_PASS_EXCEPTION));
            }

            // The new password is set on the object even after a mismatch, but it reaches the
            // database only through the save below, which a failed check skips.
            userProfile.setPassword(enterPassword);
        }
        if (passValidation) {
            Database.save(userProfile);
            // This copy holds the new password, so the profile's later saves go to it.
            PlayerProfile.getInstance().setSaver(userProfile);
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState){

        View rootView = inflater.inflate(R.layout.change_password_layout, container, false);

        NameFamilyButton saveButton = rootView.findViewById(R.id.save_password_btn);
        passwordField = rootView.findViewById(R.id.password_edit_text);
        confirmPasswordField = rootView.findViewById(R.id.password_edit_confirm_text);

        activity = (MainActivity) getActivity();

        // Closes any dialog the activity still has open before this screen appears.
        if (EmptyCheck.isNotNull(activity.currentDialog)) {
            activity.currentDialog.dismiss();
        }

        activity.showBackButton();
        // While this fragment is shown, the more button acts as back.
        activity.moreButton.setOnClickListener(new BackClickListener());

        activity.setProfileEnabled(false);

        saveButton.setOnClickListener(new SavePasswordClickListener());

        return rootView;
    }

    private class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            activity.onBackPressed();
        }
    }

    private class SavePasswordClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            savePassword();
        }
    }

}
