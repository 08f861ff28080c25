/*
 * A dialog with three buttons, each of which swaps MainActivity's fragment container to another
 * page and then dismisses the dialog. Create and join share one listener class that differs only
 * in the joinGame flag it puts into the connection page's arguments. The exam button sets the
 * static offline flag before showing the server list. Pages come from
 * activity.getOrCreateFragment, and the connection listener reads the states list that call was
 * given to decide whether to merge arguments or replace them.
 */
package com.brivavex.games.namefamily.ui.component;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.brivavex.games.namefamily.R;
import com.brivavex.games.namefamily.ui.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The main page's start-game choice: create a game server or join one. Either choice opens the
 * connection page, whose "joinGame" argument tells the two flows apart. The test game turns on
 * MainActivity.offlineMode and opens the server list, which then offers the local test server.
 */
public class JoinGameDialog extends Dialog {

    private final MainActivity activity;

    public JoinGameDialog(Context context, MainActivity activity) {
        super(context);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_join_game);
        // A transparent window background lets the layout's own background show instead of the
        // default dialog frame.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        NameFamilyButton createButton = findViewById(R.id.join_game_dialog_create_btn);
        NameFamilyButton joinButton = findViewById(R.id.join_game_dialog_join_btn);

        createButton.setOnClickListener(new ConnectionPageClickListener(false));
        joinButton.setOnClickListener(new ConnectionPageClickListener(true));
        NameFamilyButton examButton = findViewById(R.id.join_game_dialog_exam_btn);
        examButton.setOnClickListener(new ExamGameClickListener());
    }

    private class ExamGameClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Set before the server-list fragment is fetched and shown, so that page finds offline
            // mode already on.
            MainActivity.offlineMode = true;
            // A fresh list is passed because this listener never reads the states.
            Fragment fragment = activity.getOrCreateFragment("WaitingForServersFragment", new ArrayList<String>());
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container, fragment, "waitingForServersFragment");
            transaction.commit();
            JoinGameDialog.this.dismiss();
        }
    }

    private class ConnectionPageClickListener implements View.OnClickListener {

        /**
         * true for the join button and false for create; it reaches the page as the joinGame
         * argument.
         */
        private final boolean joinGame;

        private ConnectionPageClickListener(boolean joinGame) {
            this.joinGame = joinGame;
        }

        @Override
        public void onClick(View v) {
            // Passed to getOrCreateFragment and checked afterwards for "new", which decides
            // whether arguments are merged or replaced.
            List<String> states = new ArrayList<>();
            Fragment fragment = activity.getOrCreateFragment("ConnectionPreGameFragment", states);
            Bundle arguments = new Bundle();
            arguments.putBoolean("joinGame", joinGame);

            // A reused fragment that already has arguments gets joinGame merged into its Bundle,
            // so its other keys survive. For example, a page last opened for create now reads
            // joinGame true. Otherwise a new Bundle is set.
            if (!states.contains("new") && fragment.getArguments() != null) {
                fragment.getArguments().putAll(arguments);
            } else {
                fragment.setArguments(arguments);
            }

            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container, fragment, "connectionPreGameFragment");
            transaction.commit();
            // commit only schedules the replace on the main thread, so the dialog closes before
            // the new page appears.
            JoinGameDialog.this.dismiss();
        }
    }
}
