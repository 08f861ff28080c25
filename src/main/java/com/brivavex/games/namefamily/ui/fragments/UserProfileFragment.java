/*
 * Shows the player's stored profile for editing and saves it back, either as an ordinary edit with
 * a save button or, when the fragment's arguments set isAdditionalRegister, as an extra
 * registration step with password fields. onCreateView binds the views and fills them through
 * loadProfile from the in-memory PlayerProfile and the first UserProfileDto in the Database. The
 * permission result and requestLocation paths feed location fixes into printAddress, which leaves
 * latitudeText and longitudeText for saveProfile to store. saveProfile copies the fields into the
 * DTO, counts new and already stored values to decide a coin and star reward, writes both the DTO
 * and PlayerProfile, and returns to the main page.
 */
package com.brivavex.games.namefamily.ui.fragments;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.player.PlayerProfile;
import b.d.b.a.util.EmptyCheck;
import app.game.setting.Gender;
import app.db.Database;

import com.brivavex.games.common.android.App;
import com.brivavex.games.common.ui.TrackedFragment;
import com.brivavex.games.namefamily.R;
import com.brivavex.games.namefamily.data.dto.UserProfileDto;
import com.brivavex.games.namefamily.ui.activity.MainActivity;
import com.brivavex.games.namefamily.ui.adapter.AvatarAdapter;
import com.brivavex.games.namefamily.ui.component.NameFamilyButton;
import com.brivavex.games.namefamily.ui.component.NameFamilyEditText;
import com.brivavex.games.namefamily.ui.component.NameFamilyTextView;

import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class UserProfileFragment extends TrackedFragment implements LocationListener
{
    private View rootView;
    private MainActivity activity;
    private NameFamilyEditText nameEdit, cellphoneEdit, emailEdit, nikNameEdit, passwordEdit, confirmPasswordEdit;
    private SwitchCompat genderSwitch;
    private UserProfileDto profile;

    /**
     * Static, so a value set here outlives the fragment instance; loadProfile overwrites both only
     * when PlayerProfile is loaded, and saveProfile copies profileImagePath into both profiles
     * when it is non-empty.
     */
    public static String profileImagePath;
    public static String nikName;
    /**
     * Rebuilt from the permissions of each result; deniedPermissions is cleared and refilled from
     * it, and the retry dialog asks again only for what it holds.
     */
    ArrayList<String> needRationalPermissions;
    ArrayList<String> deniedPermissions = new ArrayList<>();
    LocationManager locationManager;
    /**
     * gpsEnabled and networkEnabled choose the provider in requestLocation and both start false;
     * locationEnabled gates the whole request.
     */
    boolean gpsEnabled = false;
    boolean networkEnabled = false;
    boolean locationEnabled = true;
    Location lastLocation;
    /**
     * Set by printAddress from the latest fix and stored by saveProfile; while they are null,
     * location adds nothing to the reward count.
     */
    String latitudeText, longitudeText;
    private boolean isAdditionalRegister = false;


    /**
     * Records the fix's coordinates as text before the geocoder lookup, so latitudeText and
     * longitudeText keep the fix even when the lookup throws; the time and the joined address are
     * only logged.
     */
    private void printAddress(Location location) {
        Log.d("GPS", "updateUI");

        System.out.println("UserProfileFragment.onClick>>>>>>>>>>\n\n\n\n\n");

        latitudeText = Double.toString(location.getLatitude());
        System.out.println("stringLatitude = " + latitudeText);
        longitudeText = Double.toString(location.getLongitude());
        System.out.println("stringLongitude = " + longitudeText);


        String time = DateFormat.getTimeInstance().format(location.getTime());
        System.out.println("time = " + time);

        Geocoder geocoder = new Geocoder(activity, Locale.getDefault());
        String finalAddressString;
        StringBuilder resultAddress = new StringBuilder();
        try
        {
            List<Address> listAddress = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (EmptyCheck.isNotEmpty(listAddress))
            {
                int maxLine = listAddress.get(0).getMaxAddressLineIndex();
                for (int x = 0; x <= maxLine; x++)
                {
                    resultAddress.append(listAddress.get(0).getAddressLine(x));
                    resultAddress.append(" ");
                }
            }

            finalAddressString = resultAddress.toString();

            System.out.println("finalAddress = " + finalAddressString);
        }
        catch (IOException | NullPointerException e)
        {
            // Geocoder I/O failures and NullPointerExceptions are logged through App and otherwise
            // swallowed; the coordinates set above stay.
            App.getInstance().logException(e);
        }
    }

    /**
     * Hides the keyboard, calls showProfileHeader(true, true) and swaps the main page into
     * fragment_container, passing PlayerProfile.isReady() to it as isRegistered.
     */
    private void navigateToMainPage(MainActivity activity)
    {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);

        activity.showProfileHeader(true, true);

        List<String> states = new ArrayList<>();
        Fragment mainPageFragment = activity.getOrCreateFragment("MainPageFragment", states);
        Bundle args = new Bundle();
        boolean isRegistered = PlayerProfile.isReady();
        args.putBoolean("isRegistered", isRegistered);
        // getOrCreateFragment reports through states; when it holds "new" or the fragment has no
        // arguments the bundle is set, otherwise isRegistered is merged into the existing bundle
        // instead of replacing it.
        if (states.contains("new") || (mainPageFragment.getArguments() == null))
            mainPageFragment.setArguments(args);
        else
            mainPageFragment.getArguments().putAll(args);

        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, mainPageFragment, "mainPageFragment");
        // commitAllowingStateLoss lets the swap run even after the activity has saved its state,
        // at the cost of the change being dropped if that state is restored.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.user_profile_layout, viewGroup, false);
        Context context = rootView.getContext();
        activity = (MainActivity) getActivity();
        activity.overridePendingTransition(R.anim.fade_in, R.anim.hold);
        // Precondition: the fragment must be given arguments, since getArguments() is read without
        // a null check to pick the mode.
        isAdditionalRegister = getArguments().getBoolean("isAdditionalRegister");
        if (EmptyCheck.isNotEmpty(activity.currentDialog))
            activity.currentDialog.dismiss();

        AppCompatImageButton closeButton = rootView.findViewById(R.id.user_profile_close_button);
        NameFamilyTextView headerText = rootView.findViewById(R.id.user_profile_header_text);
        nameEdit = rootView.findViewById(R.id.user_profile_name_edit_text);
        cellphoneEdit = rootView.findViewById(R.id.user_profile_cellphone_edit_text);
        emailEdit = rootView.findViewById(R.id.user_profile_email_edit_text);
        nikNameEdit = rootView.findViewById(R.id.user_profile_nik_name_edit_text);
        passwordEdit = rootView.findViewById(R.id.user_profile_password_edit_text);
        confirmPasswordEdit = rootView.findViewById(R.id.user_profile_confirm_password_edit_text);
        NameFamilyButton changePasswordButton = rootView.findViewById(R.id.select_password_btn);
        genderSwitch = rootView.findViewById(R.id.gender_type_switch);
        NameFamilyButton continueButton = rootView.findViewById(R.id.continue_btn);
        NameFamilyButton saveButton = rootView.findViewById(R.id.save_profile_btn);
        RecyclerView avatarListView = rootView.findViewById(R.id.user_profile_picture_list);

        activity.showProfileHeader(true, false);
        activity.setProfileEnabled(false);

        // A fresh DTO is the fallback when the database holds no profile; loadProfile replaces it
        // with the first stored one.
        profile = new UserProfileDto();
        loadProfile();

        // Runs after loadProfile, so the static nikName from PlayerProfile replaces the stored
        // DTO's nickname; if PlayerProfile was never loaded it is whatever an earlier call left,
        // possibly null.
        nikNameEdit.setText(nikName);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(rootView.getContext(), LinearLayoutManager.HORIZONTAL, false);
        avatarListView.setLayoutManager(mLayoutManager);
        AvatarAdapter adapter = new AvatarAdapter(context);
        avatarListView.setAdapter(adapter);

        locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);

        // A stored non-empty password relabels the button with the edit-password text.
        if (EmptyCheck.isNotEmpty(profile.getPassword()))
            changePasswordButton.setText(activity.getString(R.string.user_profile_edit_password_text));

        closeButton.setOnClickListener(new BackClickListener());

        // Ordinary edit hides the password fields behind the change-password button and shows the
        // save button; additional registration hides the headers and shows the close button and
        // password fields, leaving the continue and save buttons as the layout sets them.
        if (!isAdditionalRegister)
        {
            activity.showProfileHeader(true, false);
            activity.showBackButton();
            closeButton.setVisibility(View.GONE);
            changePasswordButton.setVisibility(View.VISIBLE);
            passwordEdit.setVisibility(View.GONE);
            confirmPasswordEdit.setVisibility(View.GONE);
            continueButton.setVisibility(View.GONE);
            saveButton.setVisibility(View.VISIBLE);
        }
        else
        {
            activity.setAdditionalRegisterFlag(true);
            activity.hideHeaders();
            closeButton.setVisibility(View.VISIBLE);
            headerText.setText(activity.getString(R.string.user_profile_added_info_text_view));
            passwordEdit.setVisibility(View.VISIBLE);
            confirmPasswordEdit.setVisibility(View.VISIBLE);
            changePasswordButton.setVisibility(View.GONE);
        }

        changePasswordButton.setOnClickListener(new ChangePasswordClickListener());
        // Both buttons run the same save path.
        continueButton.setOnClickListener(new SaveProfileClickListener());
        saveButton.setOnClickListener(new SaveProfileClickListener());

        return rootView;
    }

    @Override
    protected String getScreenName()
    {
        return "UserProfileFragment";
    }


    private void showAlertDialog(String message, DialogInterface.OnClickListener onOkClick)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message);
        builder.setPositiveButton("OK", onOkClick);
        // The Cancel button has no listener, so cancelling only closes the dialog and nothing is
        // requested again.
        builder.setNegativeButton("Cancel", null);
        builder.create().show();
    }



    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(final int requestCode, String permissions[], int[] grantResults)
    {
        switch (requestCode)
        {
            // 101 is the request code PermissionRetryListener uses; results with other codes are
            // ignored.
            case 101:
                Log.d("GPS", "onRequestPermissionsResult");
                // Each result is checked afresh against the permissions it answers.
                needRationalPermissions = new ArrayList<>(Arrays.asList(permissions));
                deniedPermissions.clear();
                for (String permission : needRationalPermissions)
                {
                    if (!hasPermission(permission))
                    {
                        deniedPermissions.add(permission);
                    }
                }

                // With denials, a retry dialog appears only on API 23 and above when the system
                // says a rationale should be shown for the first denied permission; otherwise
                // nothing happens and location stays unrequested. With none denied, location is
                // enabled and requested.
                if (deniedPermissions.size() > 0)
                {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    {
                        if (shouldShowRequestPermissionRationale(deniedPermissions.get(0)))
                        {

                            String message = "These permissions are mandatory for the application. Please allow access.";
                            showAlertDialog(message, new PermissionRetryListener());

                            return;
                        }
                    }


                }
                else
                {
                    Log.d("GPS", "No rejected permissions.");
                    locationEnabled = true;
                    requestLocation();
                }
                break;
        }
    }

    private boolean hasPermission(String permission)
    {
        // True for every permission below API 23, where permissions are granted at install;
        // needsRuntimePermissions is the same API-level test written as above API 22.
        return !needsRuntimePermissions() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M || activity.checkSelfPermission(permission)
            == PackageManager.PERMISSION_GRANTED;
    }

    private boolean needsRuntimePermissions()
    {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
    }


    private class PermissionRetryListener implements DialogInterface.OnClickListener
    {

        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            // Asks again only for the permissions denied in the last result, under the same code,
            // so the answer returns to onRequestPermissionsResult.
            requestPermissions(deniedPermissions.toArray(new String[deniedPermissions.size()]), 101);
        }
    }

    /**
     * Registers at most one provider for updates, then separately reads the last known GPS fix if
     * either location permission is granted and passes it to onLocationChanged, which reaches
     * printAddress.
     */
    private void requestLocation()
    {
        try
        {
            if (locationEnabled)
            {
                Log.d("GPS", "Can get location");
                //A request to obtain the location
                if (gpsEnabled)
                {
                    Log.d("GPS", "GPS on");
                    // Updates come at most every 60000 ms and 10 m; a listener built with false
                    // ignores its updates, so on this branch coordinates come only from the
                    // last-known read below.
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 60000, 10, new ProviderLocationListener(false));
                }
                else if (networkEnabled)
                {
                    Log.d("GPS", "NETWORK_PROVIDER on");
                    // On each update the network listener reads the last known network fix instead
                    // of the delivered one and passes that on.
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 60000, 10, new ProviderLocationListener(true));

                }
                else if (lastLocation != null)
                {

                    // With neither provider chosen, an earlier fix is re-reported with latitude
                    // and longitude set to 0.0, so printAddress records "0.0" for both.
                    lastLocation.setLatitude(0.0d);
                    lastLocation.setLongitude(0.0d);
                    onLocationChanged(lastLocation);
                }
            }
            else
            {
                Log.d("GPS", "Can't get location");
            }
        }
        catch (SecurityException e)
        {
            // requestLocationUpdates throws SecurityException when permission is missing; it is
            // logged, and the last-known read below still makes its own permission check.
            App.getInstance().logException(e);
            e.printStackTrace();
        }

        //noinspection MissingPermission
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
            != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(activity,
            Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
        {
            return;
        }
        // Assigns lastLocation even when the result is null, replacing any earlier fix.
        lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (lastLocation != null)
        {
            onLocationChanged(lastLocation);
            Log.d("GPS", "onLocationChanged");
        }
    }


    /**
     * Only a network-provider instance acts on updates, and only while a location permission is
     * held.
     */
    private class ProviderLocationListener implements LocationListener
    {
        private boolean isNetworkProvider;

        ProviderLocationListener(boolean isNetworkProvider)
        {
            this.isNetworkProvider = isNetworkProvider;
        }

        @Override
        public void onLocationChanged(Location location)
        {
            if (isNetworkProvider)
            {
                //noinspection MissingPermission
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                {
                    return;
                }
                lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (lastLocation != null)
                {
                    UserProfileFragment.this.onLocationChanged(lastLocation);
                }
            }

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras)
        {
        }

        @Override
        public void onProviderEnabled(String provider)
        {
        }

        @Override
        public void onProviderDisabled(String provider)
        {
        }
    }

    /**
     * Precondition: the edit texts and switch must already be bound, since a stored profile is
     * written straight into them. Only the first DTO from Database.findAll is used; with none, the
     * fields and profile stay as they are.
     */
    public void loadProfile()
    {

        PlayerProfile playerProfile = PlayerProfile.getInstance();
        if (playerProfile.isLoaded())
        {
            profileImagePath = playerProfile.getProfileImage();
            nikName = playerProfile.getUserName();
        }

        Iterator<UserProfileDto> profiles = Database.findAll(UserProfileDto.class);
        if (profiles.hasNext())
        {
            profile = profiles.next();
            nameEdit.setText(profile.getFullName());
            cellphoneEdit.setText(profile.getCellphone());
            emailEdit.setText(profile.getEmail());
            nikNameEdit.setText(profile.getNikName());

            // The switch is checked only when the stored gender equals Gender.WOMAN's name; an
            // empty or any other value unchecks it.
            if (EmptyCheck.isNotEmpty(profile.getGenderType()) && profile.getGenderType()
                .equals(Gender.WOMAN.name()))
                genderSwitch.setChecked(true);
            else
                genderSwitch.setChecked(false);
        }
    }

    @Override
    public void onLocationChanged(Location location)
    {
        printAddress(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras)
    {

    }

    @Override
    public void onProviderEnabled(String provider)
    {

    }

    @Override
    public void onProviderDisabled(String provider)
    {

    }


    private class BackClickListener implements View.OnClickListener
    {

        @Override
        public void onClick(View v)
        {
            navigateToMainPage(activity);
        }
    }

    private class ChangePasswordClickListener implements View.OnClickListener
    {

        @Override
        public void onClick(View v)
        {
			List<String> states = new ArrayList<>();
            ChangePasswordFragment changePasswordFragment = (ChangePasswordFragment) activity.getOrCreateFragment("ChangePasswordFragment", states);
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container,changePasswordFragment,"changePasswordFragment");
            transaction.addToBackStack("userProfileFragment");
            transaction.commit();
        }
    }

    private class SaveProfileClickListener implements View.OnClickListener
    {

        @Override
        public void onClick(View v)
        {
            saveProfile();
        }
    }

    /**
     * Reloads the first stored DTO so edits land on the database record, falling back to the DTO
     * from onCreateView. Each tracked field counts as new when its stored value is blank and as
     * saved otherwise, and only non-empty input is copied, so clearing a field keeps its stored
     * value.
     */
    private void saveProfile() {
        boolean savedPassword = true;
        int savedData=0;
        int newData=0 ;
        Iterator<UserProfileDto> profiles = Database.findAll(UserProfileDto.class);
            if (profiles.hasNext())
                profile = profiles.next();

        String name = nameEdit.getText().toString();
        String cellphoneNumber = cellphoneEdit.getText().toString();
        String email = emailEdit.getText().toString();
        // This local shadows the static nikName.
        String nikName = nikNameEdit.getText().toString();
        boolean isWoman = genderSwitch.isChecked();
        if (EmptyCheck.isNotEmpty(name)) {
            if (EmptyCheck.isBlank(profile.getFullName())) {
                newData++;
            }
            else {
                savedData++;
            }
            profile.setFullName(name);
        }

        // The nickname is copied but not counted toward the reward.
        if (EmptyCheck.isNotEmpty(nikName))
            profile.setNikName(nikName);

        if (EmptyCheck.isNotEmpty(cellphoneNumber)) {
            if (EmptyCheck.isBlank(profile.getCellphone())) {
                newData++;
            }
            else {
                savedData++;
            }
            profile.setCellphone(cellphoneNumber);
        }

        if (EmptyCheck.isNotEmpty(email)) {
            if (EmptyCheck.isBlank(profile.getEmail())) {
                newData++;
            }
            else {
                savedData++;
            }
            profile.setEmail(email);
        }


        // Gender is always written: checked means WOMAN, unchecked MAN.
        profile.setGenderType((isWoman ? Gender.WOMAN :Gender.MAN).name());

        // Location counts once for each coordinate, so a fix alone adds 2 to the tally.
        if (EmptyCheck.isNotEmpty(latitudeText)) {
            if (EmptyCheck.isBlank(profile.getLatitude())) {
                newData++;
            }
            else {
                savedData++;
            }
            profile.setLatitude(latitudeText);
        }

        if (EmptyCheck.isNotEmpty(longitudeText)) {
            if (EmptyCheck.isBlank(profile.getLongitude())) {
                newData++;
            }
            else {
                savedData++;
            }
            profile.setLongitude(longitudeText);
        }

        if (isAdditionalRegister) {

            String password = passwordEdit.getText().toString();
            String confirmPassword = confirmPasswordEdit.getText().toString();

            // A mismatch blocks saving and navigation. A non-empty password is still set on the
            // in-memory profile, and it is counted.
            if (!password.equals(confirmPassword)) {
                savedPassword = false;
                confirmPasswordEdit.setError(activity.getString(R.string.PASSWORD_NOT_EQUAL_CONFIRM_PASS_EXCEPTION));
            }

            // Counted even when the password is empty, but an empty one leaves the stored one.
            if (EmptyCheck.isBlank(profile.getPassword()))
                newData++;
            else
                savedData++;
            if (EmptyCheck.isNotEmpty(password))
                profile.setPassword(password);
        }

        if (savedPassword) {

            PlayerProfile playerProfile = PlayerProfile.getInstance();
            // First write; the image, nickname and currency fields set below reach the database
            // through the second save at the end.
            Database.save(profile);


            if (EmptyCheck.isNotEmpty(profileImagePath)) {
                if (EmptyCheck.isBlank(playerProfile.getProfileImage())) {
                    newData++;
                }
                else {
                    savedData++;
                }
                playerProfile.setProfileImage(profileImagePath);
                profile.setProfileImage(profileImagePath);
            }
            // Reads the edit text again rather than the local nikName, and the same non-empty
            // value goes to both profiles.
            if (EmptyCheck.isNotEmpty(nikNameEdit.getText())) {
                playerProfile.setUserName(nikNameEdit.getText().toString());
                profile.setNikName(nikNameEdit.getText().toString());
            }

            // Reward when exactly four tracked fields are filled and at least one of them is new
            if ((newData > 0) && (newData + savedData == 4)) {
                // Example: in ordinary edit with nothing stored, typing name, cellphone and email
                // gives 3 new, and a non-empty profileImagePath over a blank stored image makes 4,
                // so 30 coins and 10 stars are added; a location fix as well would make 6 and give
                // nothing, and editing four already stored fields gives 0 new and no reward.
                int coin = 30;
                int star = 10;
                playerProfile.addCoins(coin, false);
                playerProfile.addStars(star, false);
                // The DTO's currency counts are copied from PlayerProfile after the addition.
                profile.setSoftCurrencyCount(playerProfile.getCoins());
                profile.setHardCurrencyCount(playerProfile.getStars());
                String msg = getString(R.string.complete_profile_message, String.valueOf(star), String.valueOf(coin));
                Spannable sp = new SpannableString(msg);
                // The span colours the whole message, from 0 to its length.
                sp.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.hard_color)), 0, msg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                activity.refreshCoinCounts();
                activity.showSnackbar(sp);
            }
            // This copy holds the edits, so the profile's later saves go to it.
            playerProfile.setSaver(profile);
            playerProfile.save();
            Database.save(profile);

            // Navigation happens only after the save path runs; on a password mismatch the user
            // stays on this screen.
            navigateToMainPage(activity);
        }
    }

}
