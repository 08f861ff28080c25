/*
 * Lists game servers the player can join. onCreateView schedules a first search 5 seconds later
 * unless the "fromBack" argument is set, and a swipe refresh starts another search once the
 * progress bar is hidden. Each search is a FetchServersTask that resets the server list on the UI
 * thread. In the background it then either adds one local server in offline mode or asks the
 * activity's GameClient to find servers, with this fragment as the EventListener. Found servers
 * arrive through onEvent, which posts the add to the UI thread and rebuilds the ServerAdapter.
 * tasks records started searches so stopSearch can cancel them, and the stopped flag keeps the
 * delayed search and findServers from starting afterwards.
 */
package com.brivavex.games.namefamily.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.player.PlayerProfile;
import app.player.exception.NoWifiConnectionException;
import app.game.session.GameClient;
import app.game.session.PlayerInfo;
import app.game.session.ServerInfo;
import b.d.b.a.util.EmptyCheck;
import app.game.message.GameMessageHandler;
import b.d.b.a.net.NetworkUtil;

import com.brivavex.games.common.ui.EventListener;
import com.brivavex.games.common.ui.TrackedFragment;
import com.brivavex.games.namefamily.R;
import com.brivavex.games.namefamily.ui.activity.MainActivity;
import com.brivavex.games.namefamily.ui.adapter.ServerAdapter;
import com.brivavex.games.namefamily.ui.component.CustomDialog;
import com.brivavex.games.namefamily.ui.component.NameFamilyTextView;

import java.util.ArrayList;
import java.util.List;

public class WaitingForServersFragment extends TrackedFragment implements
        EventListener {

    private ServerAdapter adapter;
    private Context context;
    private MainActivity activity;
    private List<ServerInfo> servers;
    /**
     * Blocks the delayed first search and client.findServers. It is set by stopSearch and cleared
     * in onCreateView and onResume().
     */
    private boolean stopped;
    /**
     * Holds the last task returned by execute(), and each new ServerAdapter receives it.
     */
    private AsyncTask<String, Void, String> currentTask;
    private ProgressBar progressBar;
    private SwipeRefreshLayout refreshLayout;
    private List<AsyncTask<String, Void, String>> tasks;
    private RecyclerView serverList;
    private CustomDialog wifiDialog;
    private NameFamilyTextView waitingText;
    private NameFamilyTextView searchAgainText;
    /**
     * Copied from MainActivity.offlineMode each time the view is created, and read from the
     * background task.
     */
    private Boolean isLocalMode = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.add_server_layout, container,
                false);
        context = rootView.getContext();
        servers = new ArrayList<ServerInfo>();
        tasks = new ArrayList<AsyncTask<String, Void, String>>();

        boolean fromBackPressed = false;
        serverList = rootView
                .findViewById(R.id.add_server_list_view);
        progressBar = rootView.findViewById(R.id.waiting_progress);
        waitingText = rootView.findViewById(R.id.server_player_list_waiting_txt);
        searchAgainText = rootView.findViewById(R.id.search_again_txt);
        refreshLayout = rootView
                .findViewById(R.id.add_server_swipe_refresh_layout);
        // A true "fromBack" argument skips the automatic search, so the list starts empty until
        // the user swipes to refresh.
        if (EmptyCheck.isNotNull(getArguments()) && getArguments().getBoolean("fromBack")) {
            fromBackPressed = true;
        }
        // Cleared so that a newly created view can search even if stopSearch ran on this fragment
        // before.
        stopped = false;
        activity = (MainActivity) getActivity();
        if (EmptyCheck.isNotNull(activity.currentDialog))
            activity.currentDialog.dismiss();

        isLocalMode = MainActivity.offlineMode;

        if (!fromBackPressed) {
            showLoading();
            // the first search starts after a short delay
            Handler handler = new Handler(Looper.getMainLooper());
            // postDelayed takes milliseconds, so this waits 5 seconds. FetchServersRunnable checks
            // stopped when it fires, so a stopSearch within that time prevents the search.
            handler.postDelayed(new FetchServersRunnable(), 5000);

        } else {
            // Resets the flag in the same arguments bundle, so the next creation that is not from
            // back searches again.
            getArguments().putBoolean("fromBack", false);
        }

        activity.showProfileHeader(false, false);

        activity.showBackButton();

        adapter = new ServerAdapter(context, servers, activity, currentTask);
        GridLayoutManager layoutManager = new GridLayoutManager(context, 1);
        serverList.setLayoutManager(layoutManager);
        serverList.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new ServerRefreshListener());

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);

        return rootView;
    }

    /**
     * The null check skips the work before onCreateView has found the views. Hiding the bar also
     * enables swipe refresh, and ServerRefreshListener needs that INVISIBLE state to start a
     * search.
     */
    private void hideLoading() {
        if (progressBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
            waitingText.setVisibility(View.INVISIBLE);
            searchAgainText.setVisibility(View.VISIBLE);
            refreshLayout.setEnabled(true);
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Disables swipe refresh while loading is shown, so no second search can be started from a
     * swipe.
     */
    private void showLoading() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
            waitingText.setVisibility(View.VISIBLE);
            searchAgainText.setVisibility(View.INVISIBLE);
            refreshLayout.setEnabled(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // After stopSearch, returning to this screen lets later searches call findServers again.
        stopped = false;
    }

    @Override
    public void onEvent(ServerInfo serverInfo) {
        // May arrive from the client's search threads. The add and the adapter swap are posted to
        // the UI thread.
        activity.runOnUiThread(new RefreshServerAdapterRunnable(serverInfo));
    }

    private class RefreshServerAdapterRunnable implements Runnable {
        private ServerInfo serverInfo;

        private RefreshServerAdapterRunnable(ServerInfo serverInfo) {
            this.serverInfo = serverInfo;
        }

        @Override
        public void run() {
            // Adds to whichever list servers refers to now. onPreExecute replaces that list, so
            // results that arrive after a new search starts go into the new list.
            servers.add(serverInfo);
            adapter = new ServerAdapter(context, servers, activity,
                    currentTask);
            serverList.setAdapter(adapter);
        }
    }

    @Override
    protected String getScreenName() {
        return "WaitingForServersFragment";
    }

    /**
     * Each task not already marked cancelled gets cancel(true), which also interrupts its thread
     * if it is running, and is then dropped from tasks.
     */
    public void stopSearch() {
        this.stopped = true;
        if (EmptyCheck.isNotNull(tasks)) {
            List<AsyncTask<String, Void, String>> cancelledTasks = new ArrayList<AsyncTask<String, Void, String>>();
            for (AsyncTask<String, Void, String> task : tasks) {
                if (!task.isCancelled()) {
                    task.cancel(true);
                    cancelledTasks.add(task);
                }
            }
            tasks.removeAll(cancelledTasks);
        }
    }

    private class ServerRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh() {
            // A swipe while the progress bar is visible does nothing.
            if (progressBar.getVisibility() == View.INVISIBLE) {
                currentTask = new FetchServersTask().execute();
                tasks.add(currentTask);
            }
        }
    }

    private class FetchServersRunnable implements Runnable {
        @Override
        public void run() {
            if (!stopped) {
                currentTask = new FetchServersTask().execute();
                tasks.add(currentTask);
            }
        }
    }

    private class FetchServersTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            if (isLocalMode)
                addLocalServer();
            else
                fetchRemoteServers();
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Runs on the UI thread after doInBackground returns, showing whatever servers has
            // collected and turning loading off.
            adapter = new ServerAdapter(context, servers, activity,
                    currentTask);
            serverList.setAdapter(adapter);
            hideLoading();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Each search starts from a fresh empty list. At this point execute() has not returned
            // yet, so currentTask still holds the previous task, or null for the first search.
            servers = new ArrayList<ServerInfo>();
            adapter = new ServerAdapter(context, servers, activity,
                    currentTask);
            serverList.setAdapter(adapter);

            // In local mode the loading view is not shown.
            if (!isLocalMode)
                showLoading();
            if (EmptyCheck.isNotNull(refreshLayout)) {
                refreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * Runs on the background thread. It builds one entry from the activity's game settings at the
     * hotspot address and passes it through onEvent, so it is added on the UI thread like any
     * found server.
     */
    private void addLocalServer() {
        ServerInfo serverInfo = new ServerInfo();
        serverInfo.setSettings(activity.buildGameSettings());
        serverInfo.setHost(NetworkUtil.hotspotAddress);

        // The label carries the taxi drawable's resource id as a string.
        serverInfo.setLabel(String.valueOf(R.drawable.taxi));

        serverInfo.setGameName("سرور آزمایشی");
        serverInfo.setServerUuid("-");
        onEvent(serverInfo);
    }

    private void fetchRemoteServers() {
        PlayerProfile profile = PlayerProfile.getInstance();
        PlayerInfo info = new PlayerInfo();
        info.setPlayerUuid(profile.getUuid());
        info.setPlayerName(profile.getUserName());
        info.setProfileImage(profile.getProfileImage());

        try {
            if (EmptyCheck.isNull(activity.getGameClient())) {
                // The client is created only once and reused by later searches. Any exception from
                // its constructor is rethrown unchecked inside the background task.
                activity.setGameClient(new GameMessageHandler(info, 1981, context, activity, false));
            }

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        GameClient client = activity.getGameClient();
        // findServers is called only when no stopSearch has happened, a client exists and that
        // client is not ready.
        if (!stopped && EmptyCheck.isNotNull(client) && !client.isReady())
            try {
                client.findServers(this);
            } catch (NoWifiConnectionException e) {
                // This code runs in the background task, so the dialog is shown through the UI
                // thread.
                activity.runOnUiThread(new WifiDialogRunnable());
            }
    }

    private class WifiDialogRunnable implements Runnable {
        @Override
        public void run() {
            // Dismisses the previous dialog so that only one is on screen.
            if (wifiDialog != null) {
                wifiDialog.dismiss();
            }
            wifiDialog = new CustomDialog(activity,
                    R.string.wifi_connection_message, null, getString(R.string.connect_to_wifi),
                    null, true, new WifiSettingsClickListener(), null);
            wifiDialog.show();
        }
    }

    private class WifiSettingsClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (EmptyCheck.isNotNull(wifiDialog)) {
                wifiDialog.dismiss();
            }
            // Opens the system Wi-Fi settings screen.
            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        }
    }

}
