/*
 * Shows a round's scoreboard, one row per player, with rank, round score, total score and rounds
 * won in Persian digits, plus the player's name and image. The rank-1 row gets a highlighted card,
 * padding, a green chip and larger score text. The current player's row gets its own card
 * background and a heavier font for the rounds-won text, and unless readOnly is set, tapping it
 * opens a RoundResultDialog. One dialog is kept at a time so dismissDialog can close it.
 */
package com.brivavex.games.namefamily.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import b.d.b.a.util.EmptyCheck;
import b.d.b.a.util.FontUtil;
import app.text.persian.PersianDigits;

import com.brivavex.games.namefamily.R;
import com.brivavex.games.namefamily.data.dto.PlayerScoreInfoDto;
import com.brivavex.games.namefamily.ui.activity.MainActivity;
import com.brivavex.games.namefamily.ui.component.NameFamilyTextView;
import com.brivavex.games.namefamily.ui.component.RoundResultDialog;

import java.util.List;

public class GameResultAdapter extends RecyclerView.Adapter<GameResultAdapter.ResultViewHolder> {

    private List<PlayerScoreInfoDto> scores;

    /**
     * The viewing player's id; a row whose player id equals it is styled as the current user's.
     */
    private Integer playerId;

    private Context context;

    /**
     * When true, the current player's row gets no click listener, so no dialog can open.
     */
    private Boolean readOnly;

    /**
     * The last dialog opened, kept so a new tap or dismissDialog can close it.
     */
    private RoundResultDialog dialog;
    private MainActivity activity;

    public GameResultAdapter(MainActivity activity,
                             Context context,
                             List<PlayerScoreInfoDto> scores,
                             Integer playerId,
                             Boolean readOnly) {
        this.scores = scores;
        this.context = context;
        this.readOnly = readOnly;
        this.playerId = playerId;
        this.activity = activity;
    }

    @Override
    public int getItemCount() { return scores.size(); }

    class ResultViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout cardWrapper;
        private RelativeLayout card;
        private RelativeLayout playerChip;
        private NameFamilyTextView roundRateNumber;
        private NameFamilyTextView roundScoreTitle;
        private NameFamilyTextView roundScore;
        private NameFamilyTextView totalScore;
        private NameFamilyTextView winRoundNumberTitle;
        private NameFamilyTextView winRoundNumber;
        private NameFamilyTextView playerChipName;
        private AppCompatImageView playerChipImage;

        private ResultViewHolder(View view) {
            super(view);
            cardWrapper = view.findViewById(R.id.result_item_card_wrapper);
            card = view.findViewById(R.id.result_item_card);
            playerChip = view.findViewById(R.id.rounded_player_chip);
            roundRateNumber = view.findViewById(R.id.result_item_round_rate_number);
            roundScoreTitle = view.findViewById(R.id.result_item_round_score_title);
            roundScore = view.findViewById(R.id.result_item_round_score);
            totalScore = view.findViewById(R.id.result_item_total_score);
            winRoundNumberTitle = view.findViewById(R.id.result_item_win_round_number_title);
            winRoundNumber = view.findViewById(R.id.result_item_win_round_number);
            playerChipName = view.findViewById(R.id.player_chip_name);
            playerChipImage = view.findViewById(R.id.player_chip_image);
        }
    }

    /**
     * Dismisses any earlier dialog before creating a new one, so at most one stays open.
     */
    private class ShowDialogClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (dialog != null) {
                dialog.dismiss();
            }

            dialog = new RoundResultDialog(context);
            // Requires context to be an Activity, since it is cast here. Showing is skipped while
            // that activity is finishing.
            if(!((Activity)context).isFinishing()) {
                dialog.show();
            }
        }
    }

    @Override
    public void onBindViewHolder(ResultViewHolder holder, int position) {
        View card = holder.card;
        View cardWrapper = holder.cardWrapper;
        TextView winRoundNumber = holder.winRoundNumber;
        TextView winRoundNumberTitle = holder.winRoundNumberTitle;

        final Integer gameFirstItem = R.drawable.game_result_first_item;
        final Integer gameCurrentUserItem = R.drawable.game_result_current_user_item;
        final Integer playerChipGreen = R.drawable.player_chip_green;

        PlayerScoreInfoDto scoreInfoDto = scores.get(position);
        // The rank gets a leading dot before its digits are converted; rank 3 becomes ".3" in
        // Persian digits.
        holder.roundRateNumber.setText(PersianDigits.toPersianDigits("." + scoreInfoDto.getRank()));
        holder.roundScore.setText(PersianDigits.toPersianDigits(Integer.toString(scoreInfoDto.getScore())));
        holder.totalScore.setText(PersianDigits.toPersianDigits(Integer.toString(scoreInfoDto.getTotalScore())));
        holder.winRoundNumber.setText(PersianDigits.toPersianDigits(Integer.toString(scoreInfoDto.getWonRounds())));

        holder.playerChipName.setText(scoreInfoDto.getPlayerName());
        // The player's image key is turned into a drawable id by the activity.
        Integer drawableId = activity.getDrawableId(scoreInfoDto.getPlayerImage());
        holder.playerChipImage.setImageResource(drawableId);

        // Only rank 1 gets these changes. Other ranks keep whatever the layout sets, since nothing
        // here resets them.
        if (scoreInfoDto.getRank() == 1) {
            int roundScoreSize = context.getResources().getDimensionPixelOffset(R.dimen.game_result_page_title);
            int padding = context.getResources().getDimensionPixelOffset(R.dimen.game_result_first_item_padding);
            card.setBackgroundResource(gameFirstItem);
            cardWrapper.setPadding(padding, padding, padding, padding);
            holder.playerChip.setBackgroundResource(playerChipGreen);
            holder.roundScore.setTextSize(TypedValue.COMPLEX_UNIT_PX, roundScoreSize);
            holder.roundScoreTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, roundScoreSize);
        }

        // Runs after the rank-1 block. If the current player is ranked first, the current-user
        // background replaces the first-place one, while the padding, green chip and text size
        // stay.
        if (scoreInfoDto.getPlayerId().equals(playerId)) {
            card.setBackgroundResource(gameCurrentUserItem);
            winRoundNumber.setTypeface(FontUtil.getTypeface(context, "IRANSansMobile_Black"));
            winRoundNumberTitle.setTypeface(FontUtil.getTypeface(context, "IRANSansMobile_Black"));

            if (!this.readOnly) {
                card.setOnClickListener(new ShowDialogClickListener());
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // onCreateViewHolder ignores viewType. These three values only keep the first row, the
        // current player's row and all other rows in separate recycling pools, so the current
        // player's styled row is never reused for another player.
        PlayerScoreInfoDto scoreInfoDto = scores.get(position);
        int viewType;
        if (position == 0) {
            viewType = 1;
        } else if (scoreInfoDto.getPlayerId().equals(playerId)) {
            viewType = 2;
        } else {
            viewType = 3;
        }
        return viewType;
    }

    @Override
    public ResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.game_result_item, parent, false);
        return new ResultViewHolder(view);
    }

    /**
     * Closes the last opened dialog, if any, for example when the owning screen goes away.
     */
    public void dismissDialog() {
        if (EmptyCheck.isNotEmpty(this.dialog)) {
            this.dialog.dismiss();
        }
    }
}
