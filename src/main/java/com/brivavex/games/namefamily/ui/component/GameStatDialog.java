/*
 * Shows the end-of-game summary: score and rank in the header with the player's avatar, then rank
 * prize, score prize and cheat cost, all written in Persian digits. onCreate fills the views from
 * the constructor values and zeroes score prize and cheat cost in offline mode. The prize button
 * calls the dismiss override, which shrinks the layout toward the upper left over 700 ms and then
 * closes the dialog. It then refreshes the activity's coin counts and opens a GiftTicketDialog
 * when a score prize or cheat cost remains. dismiss uses the layout set in onCreate, so the dialog
 * must have been shown first.
 */
package com.brivavex.games.namefamily.ui.component;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import app.player.PlayerProfile;
import app.text.persian.PersianDigits;

import com.brivavex.games.namefamily.R;
import com.brivavex.games.namefamily.ui.activity.MainActivity;

public class GameStatDialog extends Dialog {

    private final Context context;
    private final MainActivity activity;

    private NameFamilyTextView scorePrizeText;
    private NameFamilyTextView cheatCostText;

    /**
     * Boxed copies of the constructor values. onCreate may zero scorePrize and cheatCost, and
     * dismiss reads the changed values, not the ones passed in.
     */
    private Integer score;
    private Integer rank;
    private Integer rankPrize;
    private Integer scorePrize;
    private Integer cheatCost;

    public GameStatDialog(Context context, MainActivity activity, int score, int rank, int scorePrize, int rankPrize, int cheatCost) {
        super(context);
        this.context = context;
        this.activity = activity;

        this.score = score;
        this.rank = rank;
        this.scorePrize = scorePrize;
        this.rankPrize = rankPrize;
        this.cheatCost = cheatCost;
    }

    @Override
    public void dismiss() {
        // Finds the root of the content set in onCreate, so this only works once the dialog has
        // been created.
        final View dialog = findViewById(R.id.game_stat_dialog_layout);

        Point size = new Point();
        activity.getWindow().getWindowManager().getDefaultDisplay().getSize(size);

        // Shrinks the layout to nothing while shifting it by (350 - screenWidth/2, 200 -
        // screenHeight/2) pixels. On a 1080x1920 screen that is -190 across and -760 down, so it
        // moves up and to the left.
        dialog.animate().scaleX(0f).scaleY(0f).translationY(200 - size.y / 2).translationX(350 - size.x / 2).withEndAction(new Runnable() {
            @Override
            public void run() {
                // Calls Dialog's own dismiss; calling this override again would restart the
                // animation instead of closing.
                GameStatDialog.super.dismiss();
                // Coin counters are refreshed only after the dialog has actually closed.
                activity.refreshCoinCounts();
                // The ticket dialog follows only when there is something to offer. In offline mode
                // onCreate has already zeroed both values, so it never opens.
                if ((scorePrize != 0 || cheatCost != 0)) {
                    new GiftTicketDialog(context, activity, scorePrize, cheatCost).show();
                }
            }
        }).setDuration(700).start();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.game_stat_dialog_layout);
        Window window = getWindow();
        Point size = new Point();
        AppCompatImageView headerImage;
        NameFamilyTextView headerScoreText;
        NameFamilyTextView headerRankText;
        TextView rankPrizeText;
        NameFamilyButton getPrizeButton;

        // Offline, no score prize or cheat cost applies: both shown figures become 0 and the
        // follow-up ticket in dismiss is skipped. The rank prize is kept.
        if (MainActivity.offlineMode) {
            scorePrize = 0;
            cheatCost = 0;
        }

        String rankPrizeDigits = PersianDigits.toPersianDigits(String.valueOf(rankPrize));
        String scorePrizeDigits = PersianDigits.toPersianDigits(String.valueOf(scorePrize));
        String cheat = PersianDigits.toPersianDigits(String.valueOf(cheatCost));

        headerScoreText = this.findViewById(R.id.game_stat_dialog_header_score);
        headerScoreText.setText(context.getResources().getString(R.string.game_stat_dialog_header_score_text, PersianDigits.toPersianDigits(this.score.toString())));
        headerRankText = this.findViewById(R.id.game_stat_dialog_header_rank);
        headerRankText.setText(context.getResources().getString(R.string.game_stat_dialog_header_rank_text, PersianDigits.toPersianDigits(this.rank.toString())));
        headerImage = this.findViewById(R.id.game_stat_dialog_header_avatar_image);
        // The avatar name comes from the shared player profile and is resolved to a drawable id
        // through the activity.
        String profileImage = PlayerProfile.getInstance().getProfileImage();
        headerImage.setImageResource(activity.getDrawableId(profileImage));

        rankPrizeText = this.findViewById(R.id.game_stat_dialog_rank_prize_text);
        getPrizeButton = this.findViewById(R.id.game_stat_dialog_get_prize_button);
        scorePrizeText = this.findViewById(R.id.game_stat_dialog_score_prize_text);
        cheatCostText = this.findViewById(R.id.game_stat_dialog_cheat_cost_text);

        rankPrizeText.setText(rankPrizeDigits);
        scorePrizeText.setText(scorePrizeDigits);
        cheatCostText.setText(cheat);

        RelativeLayout waitingLayout = this.findViewById(R.id.game_stat_dialog_waiting);

        // The prize button closes through the animated dismiss override rather than closing at
        // once.
        getPrizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameStatDialog.this.dismiss();
            }
        });

        // A zero cheat cost hides the whole cheat-cost row, not just its number.
        if (Math.abs(cheatCost) == 0) {
            this.findViewById(R.id.game_stat_dialog_cheat_cost).setVisibility(View.GONE);
        }

        if (scorePrize == 0) {
            this.findViewById(R.id.game_stat_dialog_score_prize_box).setVisibility(View.VISIBLE);
        }

        // The transparent, full-screen, centred window makes the layout's own artwork serve as the
        // visible dialog.
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.getWindowManager().getDefaultDisplay().getSize(size);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            window.setGravity(Gravity.CENTER);
        }
    }
}
