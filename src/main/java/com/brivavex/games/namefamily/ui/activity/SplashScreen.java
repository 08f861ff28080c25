/*
 * Starts the app by running asset-based SQL migrations in the background, making sure write access
 * to external storage is granted, then showing a full-screen splash and opening Onboarding after a
 * fixed delay. With the permission already granted the splash shows at once; otherwise a
 * permission request is made, and onRequestPermissionsResult either shows the splash or shows a
 * dialog offering another request or demo mode. Demo mode marks PlayerProfile offline before
 * continuing, and a granted request marks it online. Nothing waits for the migration task, so the
 * splash timer and the migrations run side by side.
 */
package com.brivavex.games.namefamily.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.brivavex.games.common.android.App;
import com.brivavex.games.namefamily.R;
import com.brivavex.games.namefamily.data.dto.DataVersionDto;
import com.brivavex.games.namefamily.ui.component.CustomDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;

import app.player.PlayerProfile;
import b.d.b.a.util.EmptyCheck;
import app.db.Database;

public class SplashScreen extends FragmentActivity {

    /**
     * Delay in milliseconds between showing the splash layout and launching Onboarding.
     */
    private static int splashDelayMillis = 4000;
    private CustomDialog permissionDialog;

    private class OnboardingLauncher implements Runnable {
        @Override
        public void run() {
            startActivity(new Intent(SplashScreen.this, Onboarding.class));
            finish();
        }

    }

    private class DemoModeListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (EmptyCheck.isNotNull(permissionDialog)) {
                permissionDialog.dismiss();
            }
            // Demo mode marks the profile offline, then follows the same splash path that a
            // granted permission takes.
            PlayerProfile.setOffline(true);
            showSplashThenOnboard();
        }
    }

    private class RequestPermissionListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (EmptyCheck.isNotNull(permissionDialog)) {
                permissionDialog.dismiss();
            }
            // Request code 112 is the one matched in onRequestPermissionsResult, where the user's
            // answer arrives.
            ActivityCompat.requestPermissions(SplashScreen.this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    112);
        }
    }

    private class DataMigrationTask extends AsyncTask<Object, Void, Void> {

        @Override
        protected Void doInBackground(Object... args) {
            return runSqlMigrations();
        }
    }

    // runs the numbered "<version>.sql" asset scripts, starting at the latest stored data version
    private Void runSqlMigrations() {
        // Reads at most one row, the highest VERSION; with no rows the run begins at version 1.
        List<DataVersionDto> versions = Database.find(DataVersionDto.class, null, null, null, "VERSION DESC", "1");
        Integer currentVersion = 1;
        if (EmptyCheck.isNotEmpty(versions)) {
            currentVersion = versions.get(0).getVersion();
        }
        boolean scriptExist;
        BufferedReader reader = null;

        try {
            scriptExist = Arrays.asList(getAssets().list("")).contains(currentVersion + ".sql");
        } catch (IOException e) {
            App.getInstance().logException(e);
            scriptExist = false;
            e.printStackTrace();
        }
        while (scriptExist) {
            try {
                InputStream migrationQueries = getAssets().open(currentVersion + ".sql");
                if (EmptyCheck.isNotNull(migrationQueries)) {
                    reader = new BufferedReader(new InputStreamReader(migrationQueries));
                    String executable;
                    // Each line is run as one statement, so every statement in a script must fit
                    // on a single line.
                    while ((executable = reader.readLine()) != null) {
                        Database.executeQuery(executable);
                    }
                }
            } catch (IOException e) {
                App.getInstance().logException(e);
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        App.getInstance().logException(e);
                    }
                }
            }
            try {
                // Advances one number at a time and stops at the first gap: with stored version 3
                // and assets 3.sql and 4.sql, it runs 3.sql, then 4.sql, and stops when 5.sql is
                // not found.
                currentVersion++;
                scriptExist = Arrays.asList(getAssets().list("")).contains(currentVersion + ".sql");
            } catch (IOException e) {
                App.getInstance().logException(e);
                e.printStackTrace();
            }
        }
        return null;
    }

    private void showSplashThenOnboard() {
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );

        setContentView(R.layout.activity_splash);

        // The Handler posts to this thread's looper, so after splashDelayMillis OnboardingLauncher
        // runs on the UI thread, opens Onboarding and finishes the splash.
        new Handler().postDelayed(
                new OnboardingLauncher(),
                splashDelayMillis);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        new DataMigrationTask().execute();
        // Without the storage permission the splash asks for it first; onRequestPermissionsResult
        // goes on from the answer.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            showSplashThenOnboard();
        } else {
            // Reuses the retry listener to make the first request; the view argument is never
            // read, so null is fine, and no dialog exists yet to dismiss.
            new RequestPermissionListener().onClick(null);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 112) {
            // An empty result array, which Android returns when the request is interrupted, counts
            // as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                PlayerProfile.setOffline(false);
                showSplashThenOnboard();
            } else {
                if (EmptyCheck.isNull(permissionDialog)) {
                    permissionDialog = new CustomDialog(SplashScreen.this,
                            R.string.check_write_permission_message,
                            null,
                            null,
                            getString(R.string.common_demo),
                            false,
                            new RequestPermissionListener(),
                            new DemoModeListener());
                }
                permissionDialog.show();
            }
        }
    }
}
