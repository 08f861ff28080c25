/*
 * Shows the scores of one finished round and leads either to the next round or to the final
 * results. onCreateView reads the ScoreListMessage passed under "roundScoreMessage". It takes the
 * player id, current round and last-round check from the game client, or fixed values of 1 in
 * offline mode, and fills a one-column list. On the last round only the final-results button
 * appears. Otherwise the next-round button appears only for player id -1 and is restyled as active
 * after two seconds. The final-results button packs the final scores into a bundle and swaps in
 * the final results fragment on the back stack.
 */
package com.brivavex.games.namefamily.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.game.session.GameServer;
import b.d.b.a.util.EmptyCheck;
import app.text.persian.PersianDigits;
import app.net.message2.ScoreListMessage;
import app.net.message2.ScoreListWithFlagMessage;
import app.game.setting.RoomSetting;

import com.brivavex.games.common.android.App;
import com.brivavex.games.namefamily.R;
import com.brivavex.games.namefamily.data.dto.PlayerScoreInfoDto;
import com.brivavex.games.namefamily.ui.activity.MainActivity;
import com.brivavex.games.namefamily.ui.adapter.GameResultAdapter;
import com.brivavex.games.namefamily.ui.component.NameFamilyButton;

import java.util.ArrayList;
import java.util.List;

public class GameResultsFragment extends BaseFragment {

    private MainActivity mainActivity;
    private GameResultAdapter resultsAdapter;
    private NameFamilyButton nextRoundButton;
    Context context;
    /**
     * This round's scores; offline, the same list is reused as the final results.
     */
    ScoreListMessage roundResult;
    List<PlayerScoreInfoDto> playerScores;
    /**
     * Copied from MainActivity.offlineMode when the view is built, and read later by the click
     * listeners.
     */
    private boolean isOffline = false;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        mainActivity = (MainActivity) getActivity();
        // Closes a dialog still open from the previous screen before the results are shown.
        if(EmptyCheck.isNotNull(mainActivity.currentDialog))
            mainActivity.currentDialog.dismiss();

        mainActivity.setProfileEnabled(false);
        final View rootView = inflater.inflate(R.layout.game_results, container, false);
        isOffline = MainActivity.offlineMode;
        context = rootView.getContext();

        nextRoundButton = rootView.findViewById(R.id.game_result_next_round_button);
        final Button finalResultButton = rootView.findViewById(R.id.final_result_btn);

        // Offline the id is fixed at 1, so the -1 check below never shows the next-round button
        // offline.
        final Integer playerId = !isOffline ? mainActivity.getGameClient().getPlayer().getPlayerId() : Integer.valueOf(1);

        final TextView gameResultTitle = rootView.findViewById(R.id.game_result_page_title);
        final RecyclerView recyclerView = rootView.findViewById(R.id.game_results_items_recycler_view);

        // The caller must put a ScoreListMessage under this key before the fragment is shown, or
        // this line throws.
        roundResult =(ScoreListMessage)getArguments().getSerializable("roundScoreMessage");
        playerScores = roundResult.getScores();
        final Integer currentRound = !isOffline ? mainActivity.getGameClient().getRoundNumber() : Integer.valueOf(1);
        // Last round when the current round equals the RoundCount room setting parsed as an
        // integer; round 3 with a setting of "3" is last. Offline both sides are 1, so every
        // offline result counts as the last round.
        final Boolean isLastRound = currentRound.equals(!isOffline ? Integer.valueOf(mainActivity.getGameClient().getServerInfo().getSettings().get(RoomSetting.RoundCount.name())) : Integer.valueOf(1));
        // The round number is converted to Persian digits, and the formatted title is converted
        // again so that any digits in the template match.
        gameResultTitle.setText(PersianDigits.toPersianDigits(getString(R.string.game_result_page_title, PersianDigits.toPersianDigits(currentRound.toString()))));
        resultsAdapter = new GameResultAdapter(mainActivity, context, playerScores, playerId, false);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 1));
        recyclerView.setAdapter(resultsAdapter);
        if(isLastRound){
            finalResultButton.setVisibility(View.VISIBLE);
        }else if (playerId.equals(-1)) {
            nextRoundButton.setVisibility(View.VISIBLE);
            // Runs for 2000 ms with 100 ms ticks; only onFinish does anything.
            new ButtonActivateTimer(2000, 100).start();
        }
        GameServer gameServer = null;
        // Offline there is no game server, so the next-round button gets no listener.
        if(!isOffline) {
            gameServer = mainActivity.getGameServer();
            nextRoundButton.setOnClickListener(new NextRoundClickListener(isLastRound, gameServer));
        }
        finalResultButton.setOnClickListener(new FinalResultsClickListener());

        InputMethodManager inputMethodManager = (InputMethodManager) mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(mainActivity.getWindow().getDecorView().getWindowToken(), 0);

        return rootView;
    }

    /**
     * Asks the game server to start the next round, unless this was the last round. Failures are
     * logged and printed, and nothing is shown to the user.
     */
    private class NextRoundClickListener implements View.OnClickListener {
        private Boolean isLastRound;
        private GameServer gameHandler;

        private NextRoundClickListener(final Boolean isLastRound, final GameServer gameHandler) {
            this.isLastRound = isLastRound;
            this.gameHandler = gameHandler;
        }

        @Override
        public void onClick(View view) {
            if(!isLastRound) {
                try {
                    gameHandler.startGame();
                } catch (Exception ex) {
                    App.getInstance().logException(ex);
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Opens the final results, reusing a saved instance when one exists. getOrCreateFragment fills
     * states, and "new" in it marks a fresh instance.
     */
    private class FinalResultsClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Closes any dialog the results list has open before the screen is replaced.
            if(EmptyCheck.isNotNull(resultsAdapter))
                resultsAdapter.dismissDialog();

            // Get new FinalGameResult fragment instance or saved instance from back
            List<String> states = new ArrayList<>();
            Fragment finalGameResultFragment = mainActivity.getOrCreateFragment("FinalGameResultsFragment", states);
            Bundle bundle = new Bundle();
            ScoreListWithFlagMessage finalResults;
            // Online the final scores come from the activity. Offline they are built from this
            // round's scores, with the flag set to true.
            if(!isOffline)
                finalResults = mainActivity.getFinalResult();
            else {
                finalResults = new ScoreListWithFlagMessage();
                finalResults.setFlag(true);
                finalResults.setScores(playerScores);
            }
            bundle.putSerializable("finalResultMessage", finalResults);
            bundle.putBoolean("normalEnd", true);

            // Check if new instance, then create new fragment and bundle
            if (states.contains("new") || finalGameResultFragment.getArguments() == null)
                finalGameResultFragment.setArguments(bundle);
                // Or update existing fragment with new bundle
            else
                finalGameResultFragment.getArguments().putAll(bundle);

            FragmentTransaction fragmentTransaction = mainActivity.getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.fragment_container, finalGameResultFragment, "finalGameResultsFragment");
            // Saved on the back stack under "gameResultsFragment", so back returns to this results
            // screen.
            fragmentTransaction.addToBackStack("gameResultsFragment");
            fragmentTransaction.commit();
        }
    }

    /**
     * Restyles the next-round button as active once the countdown ends; the ticks do nothing.
     */
    private class ButtonActivateTimer extends CountDownTimer {

        ButtonActivateTimer(final long millisInFuture, final long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(final long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            nextRoundButton.setBackgroundResource(R.drawable.game_result_next_round_button_active);
        }
    }
}
