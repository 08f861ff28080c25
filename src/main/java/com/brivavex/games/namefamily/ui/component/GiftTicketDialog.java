/*
 * Offers ad rewards after a game: a score-prize offer and a cheat-cost offer worth about half the
 * cost. Each has a button that shows a waiting overlay and loads an ad for its unit. onCreate
 * zeroes both values offline and puts the score-prize offer in the top box with the cheat offer
 * below it. With no score prize it moves the cheat offer to the top, and it drops the bottom box
 * when either value is zero. The hide methods remove the overlay and a used ad button, and dismiss
 * slides the ticket off the top of the screen before closing and refreshing coin counts.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import app.ads.AdManager;
import app.ads.AdUnit;
import b.d.b.a.util.EmptyCheck;
import app.text.persian.PersianDigits;

import com.brivavex.games.namefamily.R;
import com.brivavex.games.namefamily.ui.activity.MainActivity;

public class GiftTicketDialog extends Dialog {

    private final MainActivity activity;
    private final Context context;

    /**
     * Set by the constructor and zeroed by onCreate in offline mode.
     */
    private Integer scorePrizeValue;
    private Integer cheatCostValue;
    /**
     * Becomes false when either value is zero; the bottom box is then hidden and the ticket uses
     * the half-size background.
     */
    private Boolean hasCheatCost = true;

    private CustomDialog adDialog;
    /**
     * Holds the score-prize ad button and is set only when the score prize is nonzero.
     */
    private androidx.appcompat.widget.LinearLayoutCompat topAdsButton;
    /**
     * Holds whichever button offers the cheat-cost ad, which is the top one when there is no score
     * prize.
     */
    private androidx.appcompat.widget.LinearLayoutCompat bottomAdsButton;
    private RelativeLayout waitingLayout;

    public GiftTicketDialog(Context context, MainActivity activity, int scorePrize, int cheatCost) {
        super(context);
        this.context = context;
        this.activity = activity;

        this.scorePrizeValue = scorePrize;
        this.cheatCostValue = cheatCost;
    }

    /**
     * Half the cheat cost rounded away from zero, returned as a magnitude. 7 gives 7 - 3 = 4, -7
     * gives |-7 - (-3)| = 4, and 0 gives 0.
     */
    public int computeAdsValue() {
        return Math.abs(cheatCostValue - (cheatCostValue / 2));
    }

    public void showAdError(String errorMessage) {
        waitingLayout.setVisibility(View.GONE);
        Integer messageId = activity.getStringId("ad_error_" + errorMessage);
        adDialog = new CustomDialog(activity, messageId, null, null,
                null, true, new AdCloseListener(), null);
        adDialog.show();
    }

    public int getScorePrizeValue() {
        return scorePrizeValue;
    }

    /**
     * Both hide methods post to the UI thread, so they can be called from any thread. Each hides
     * the overlay and the button whose ad was used.
     */
    public void hideWaitingAndBottomAds() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                waitingLayout.setVisibility(View.GONE);
                bottomAdsButton.setVisibility(View.GONE);
            }
        });
    }

    public void hideWaitingAndTopAds() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                waitingLayout.setVisibility(View.GONE);
                topAdsButton.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void dismiss() {
        // Uses the layout set in onCreate. It slides up by the full screen height over 500 ms
        // before the dialog really closes and coin counts refresh.
        View dialog = findViewById(R.id.gift_ticket_dialog_layout);

        Point size = new Point();
        activity.getWindow().getWindowManager().getDefaultDisplay().getSize(size);
        dialog.animate().translationY(-size.y).withEndAction(new Runnable() {
            @Override
            public void run() {
                GiftTicketDialog.super.dismiss();
                activity.refreshCoinCounts();
            }
        }).setDuration(500).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.gift_ticket_dialog_layout);
        Window window = getWindow();
        Point size = new Point();

        // Offline both values become 0, which clears hasCheatCost and removes the bottom box.
        if (MainActivity.offlineMode) {
            scorePrizeValue = 0;
            cheatCostValue = 0;
        }

        if (Math.abs(cheatCostValue) == 0 || scorePrizeValue == 0) {
            hasCheatCost = false;
        }

        String scorePrize = PersianDigits.toPersianDigits(String.valueOf(scorePrizeValue));
        // The cheat cost is shown negated, so 30 appears as -30.
        String cheatCost = PersianDigits.toPersianDigits(String.valueOf(-cheatCostValue));
        String adsPrize = PersianDigits.toPersianDigits(String.valueOf(computeAdsValue()));

        NameFamilyTextView topTextLeft;
        NameFamilyTextView topTextRight;
        NameFamilyTextView bottomTextLeft;
        NameFamilyTextView bottomTextRight;

        TextView topAdsButtonDesc;
        TextView bottomAdsButtonDesc;

        TextView topAdsButtonValue;
        TextView bottomAdsButtonValue;

        ImageView topAdsButtonImage;

        View closeButton = findViewById(R.id.gift_ticket_dialog_close_button);

        topTextLeft = findViewById(R.id.gift_ticket_dialog_layout_top_box_left_side);
        topTextRight = findViewById(R.id.gift_ticket_dialog_layout_top_box_right_side);
        bottomTextLeft = findViewById(R.id.gift_ticket_dialog_layout_bottom_box_left_side);
        bottomTextRight = findViewById(R.id.gift_ticket_dialog_layout_bottom_box_right_side);

        LinearLayoutCompat topButton = findViewById(R.id.gift_ticket_dialog_top_box_ads_button);
        LinearLayoutCompat bottomButton = findViewById(R.id.gift_ticket_dialog_bottom_box_ads_button);

        topAdsButtonDesc = findViewById(R.id.gift_ticket_dialog_top_box_ads_desc);
        bottomAdsButtonDesc = findViewById(R.id.gift_ticket_dialog_bottom_box_ads_desc);

        topAdsButtonValue = findViewById(R.id.gift_ticket_dialog_top_box_ads_val);
        bottomAdsButtonValue = findViewById(R.id.gift_ticket_dialog_bottom_box_ads_val);

        topAdsButtonImage = findViewById(R.id.gift_ticket_dialog_top_box_image);

        waitingLayout = this.findViewById(R.id.game_stat_dialog_waiting);

        // With no score prize, the top box is reused for the cheat-cost offer and its
        // hard-currency icon.
        if (scorePrizeValue == 0) {
            String topTextLeftValue = context.getResources().getString(R.string.gift_ticket_dialog_cheat_cost_text, cheatCost);
            String topTextRightValue = context.getResources().getString(R.string.gift_ticket_dialog_cheat_cost_ads_text, adsPrize);

            topTextLeft.setText(topTextLeftValue);
            topTextRight.setText(topTextRightValue);

            topButton.setOnClickListener(new HardCurrencyAdListener());

            topAdsButtonDesc.setText(context.getResources().getString(R.string.gift_ticket_dialog_cheat_cost_ads_desc));

            topAdsButtonImage.setImageResource(R.drawable.hard_currency);

            topAdsButtonImage.setRotation(-60f);

            topAdsButtonValue.setText(context.getResources().getString(R.string.gift_ticket_dialog_cheat_cost_ads_val, adsPrize));

            // The hard currency ad sits in the top box when there is no score prize
            bottomAdsButton = topButton;

        } else {
            String topTextLeftValue = context.getResources().getString(R.string.gift_ticket_dialog_score_prize_text, scorePrize);
            String topTextRightValue = context.getResources().getString(R.string.gift_ticket_dialog_score_prize_ads_text, scorePrize);

            topTextLeft.setText(topTextLeftValue);
            topTextRight.setText(topTextRightValue);

            topButton.setOnClickListener(new SoftCurrencyAdListener());

            topAdsButton = topButton;

            // With both values nonzero, the cheat offer fills the bottom box.
            if (cheatCostValue != 0) {
                String bottomTextLeftValue = context.getResources().getString(R.string.gift_ticket_dialog_cheat_cost_text, cheatCost);
                String bottomTextRightValue = context.getResources().getString(R.string.gift_ticket_dialog_cheat_cost_ads_text, adsPrize);

                bottomTextLeft.setText(bottomTextLeftValue);
                bottomTextRight.setText(bottomTextRightValue);

                bottomButton.setOnClickListener(new HardCurrencyAdListener());

                bottomAdsButtonDesc.setText(context.getResources().getString(R.string.gift_ticket_dialog_cheat_cost_ads_desc));

                bottomAdsButtonValue.setText(context.getResources().getString(R.string.gift_ticket_dialog_cheat_cost_ads_val, adsPrize));

                bottomAdsButton = bottomButton;
            }
        }

        if (!hasCheatCost) {
            this.findViewById(R.id.gift_ticket_dialog_layout_bottom_box).setVisibility(View.GONE);
            this.findViewById(R.id.gift_ticket_dialog_layout_box).setBackgroundResource(R.drawable.half_ticket);
        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GiftTicketDialog.this.dismiss();
            }
        });

        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.getWindowManager().getDefaultDisplay().getSize(size);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            window.setGravity(Gravity.CENTER);
        }

        // Registers with both ad units every time, even when only one offer is on screen.
        AdManager.showDialog(AdUnit.EndGameHardCurrencyGiftUnit, this);
        AdManager.showDialog(AdUnit.EndGameSoftCurrencyGiftUnit, this);
    }

    private class HardCurrencyAdListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The overlay stays up until a hide method or showAdError removes it.
            waitingLayout.setVisibility(View.VISIBLE);

            AdManager.load(AdUnit.EndGameHardCurrencyGiftUnit);
        }
    }

    private class SoftCurrencyAdListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            waitingLayout.setVisibility(View.VISIBLE);

            AdManager.load(AdUnit.EndGameSoftCurrencyGiftUnit);
        }
    }

    private class AdCloseListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (EmptyCheck.isNotNull(adDialog)) {
                adDialog.dismiss();
            }
        }
    }
}
