/*
 * Collects a hotspot name and password, turns on a Wi-Fi access point with them, and waits for the
 * device to report that it is on a hotspot. CreateHotspotClickListener validates the fields and
 * starts HotspotWaitTask. The task enables the access point and shows a progress dialog on the UI
 * thread, polls NetworkUtil in the background, then either opens PreJoinGameFragment with joinGame
 * set to false or shows an error dialog. The close button replaces this screen with
 * ConnectionPreGameFragment.
 */
package com.brivavex.games.namefamily.ui.fragments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.brivavex.games.common.android.App;
import com.brivavex.games.namefamily.R;
import com.brivavex.games.namefamily.ui.activity.MainActivity;
import com.brivavex.games.namefamily.ui.component.NameFamilyButton;
import com.brivavex.games.namefamily.ui.component.NameFamilyEditText;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import b.d.b.a.net.NetworkUtil;
import b.d.b.a.util.EmptyCheck;

public class ConnectionHotSpotFragment extends BaseFragment {

    private NameFamilyEditText hotspotNameField;
    private NameFamilyEditText hotspotPasswordField;
    private MainActivity activity;
    /**
     * Taken from the inflated view in onCreateView; the task and listeners use it for strings and
     * for the hotspot checks.
     */
    private Context context;

    private void openPreJoinGame() {
        List<String> tags = new ArrayList<>();
        Fragment fragment = activity.getOrCreateFragment("PreJoinGameFragment", tags);

        Bundle bundle = new Bundle();
        bundle.putBoolean("joinGame", false);

        // If tags lacks "new" and the fragment already has arguments, joinGame is merged into
        // them, overwriting any earlier value; otherwise the fresh bundle becomes its arguments.
        if (!tags.contains("new") && fragment.getArguments() != null) {
            fragment.getArguments().putAll(bundle);
        } else {
            fragment.setArguments(bundle);
        }
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, fragment,
                "preJoinGameFragment");
        // commitAllowingStateLoss lets the swap go through even after the activity has saved its
        // state, as can happen when the task finishes late; such a change is not kept across a
        // restore.
        transaction.commitAllowingStateLoss();
    }

    /**
     * The inner task holds a reference to the fragment while it runs; the lint warning about that
     * is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    private class HotspotWaitTask extends AsyncTask<Object, Void, Void> {

        private String ssid;
        private String password;
        private boolean hotspotConnected = false;
        private ProgressDialog progressDialog;

        /**
         * Only the ProgressDialog is built from the activity passed in; the callbacks use the
         * fragment's own activity and context fields.
         */
        private HotspotWaitTask(MainActivity activity, String ssid, String password) {
            this.progressDialog = new ProgressDialog(activity);
            this.ssid = ssid;
            this.password = password;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            if (EmptyCheck.isNotNull(progressDialog) && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // hotspotConnected holds the result of the last check, written on the worker thread
            // and read here once it has finished.
            if (hotspotConnected) {
                openPreJoinGame();
            } else {
                activity.showErrorDialog(R.string.NO_WIFI_CONNECTION);
            }
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, so the access point is requested and
            // the dialog is showing before polling starts.
            App.enableWifiAp(ssid, password);
            progressDialog.setMessage(context.getString(R.string.CREATE_HOTSPOT_WAITING));
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Object... args) {
            // The loop ends when isOnHotspot reports true, or after a minute of checks every 2
            // seconds. Until then the progress dialog stays up.
            for (int check = 0; check < 30; check++) {
                // Each failed check sleeps 2 seconds; an interrupted sleep is printed and polling
                // moves on to the next check.
                hotspotConnected = NetworkUtil.isOnHotspot(context);
                if (!hotspotConnected) {
                    try {
                        TimeUnit.SECONDS.sleep(2);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    break;
                }
            }
            return null;
        }
    }


    private class CloseClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // getOrCreateFragment needs a tags list, but this caller ignores what it returns.
            Fragment connectionPregame = activity.getOrCreateFragment(
                    "ConnectionPreGameFragment",
                    new ArrayList<String>());

            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container, connectionPregame,
                    "connectionPreGameFragment");
            transaction.commitAllowingStateLoss();
        }
    }

    private class CreateHotspotClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Only one error shows at a time, and the name is checked before the password.
            boolean invalid = false;
            if (EmptyCheck.isEmpty(hotspotNameField.getText())) {
                invalid = true;
                hotspotNameField.setError(context.getString(R.string.fill_hotspot_name));
            } else if (EmptyCheck.isNotEmpty(hotspotPasswordField.getText())) {
                // length() is the character count of the text: "abc123" (6) gets the length error,
                // while "abcd1234" (8) passes.
                if (hotspotPasswordField.length() < 8) {
                    invalid = true;
                    hotspotPasswordField.setError(context.getString(R.string.PASSWORD_LENGTH_LESS_THAN_EIGHT_EXCEPTION));
                }
            } else {
                invalid = true;
                hotspotPasswordField.setError(context.getString(R.string.fill_hotspot_password));
            }
            if (!invalid) {
                new HotspotWaitTask(
                        activity,
                        hotspotNameField.getText().toString(),
                        hotspotPasswordField.getText().toString()).execute();
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState){

        View rootView = inflater.inflate(R.layout.connection_hot_spot_page, container, false);

        context = rootView.getContext();
        activity = (MainActivity) getActivity();

        // Hides the activity's headers so the form fills the page.
        if (activity != null) {
            activity.hideHeaders();
        }

        hotspotNameField = rootView.findViewById(R.id.connection_hot_spot_user_name_edit_text);
        hotspotPasswordField = rootView.findViewById(R.id.connection_hot_spot_password_edit_text);

        NameFamilyButton joinHotSpotButton = rootView.findViewById(R.id.connection_hotspot_btn);
        AppCompatImageButton hotSpotClose = rootView.findViewById(R.id.connection_hot_spot_close_button);

        hotSpotClose.setOnClickListener(new CloseClickListener());
        joinHotSpotButton.setOnClickListener(new CreateHotspotClickListener());


        return rootView;
    }

}
