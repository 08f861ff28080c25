/*
 * Runs a lucky-draw board of nine items. The constructor builds a weighted table of coin rewards,
 * and onCreate fills item_0 to item_8 with distinct rewards, grays them all and starts a timer
 * that moves a single un-grayed highlight to a random item every 50 ms. Tapping gift_dialog_button
 * stops the timer, credits the highlighted reward to the player profile, stores the next midnight
 * for a daily gift and swaps the board for a win panel. Once that reveal ends, the get-gift button
 * closes the dialog. A daily gift also offers an ad-backed second draw: its button loads an ad,
 * refreshDialog opens a fresh non-daily board and showAdError reports a failure.
 */
package com.brivavex.games.namefamily.ui.component;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Point;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.ads.AdManager;
import app.ads.AdUnit;
import app.player.PlayerProfile;
import b.d.b.a.util.EmptyCheck;
import app.range.IntRange;
import app.text.persian.PersianDigits;

import com.brivavex.games.namefamily.R;
import com.brivavex.games.namefamily.ui.activity.MainActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

public class GiftDialog extends Dialog {
    private final Context context;
    private final MainActivity activity;
    private SharedPreferences prefs = null;
    private GiftCountDownTimer countDownTimer;
    private RelativeLayout giftsBox;
    private RelativeLayout winGiftLayout;
    private RelativeLayout waitingLayout;
    private NameFamilyButton getGiftButton;
    /**
     * Weighted reward table. Each entry carries a coin amount (getFirst), a band of draw values
     * tested with contains (its upper end from getHigh) and a drawable name (getLabel).
     */
    private List<IntRange> gifts;
    /**
     * Upper end of the last band: 240 on most days, 245 on Thursday and Friday. Draws are taken
     * below it.
     */
    private Integer totalWeight;
    private CustomDialog adDialog;
    /**
     * Item position 0..8 under the moving highlight, not a gift index. Starts at item 1 until the
     * first tick moves it.
     */
    private Integer selectedIndex = 1;
    private Boolean dailyGift = false;
    /**
     * Gift index for each of the nine items by position, as returned by fillItems.
     */
    private List<Integer> shuffledIndices;
    /**
     * Low-saturation filter that marks an item as not selected.
     */
    private ColorMatrixColorFilter grayFilter;

    public GiftDialog(Context context, MainActivity activity, Boolean dailyGift) {
        super(context);
        this.context = context;
        this.activity = activity;
        totalWeight = 0;
        this.dailyGift = dailyGift;
        gifts = new ArrayList<>();
        // The twelve regular bands are adjacent and each 20 wide from 0 to 240, so larger coin
        // amounts are not given narrower bands here.
        gifts.add(new IntRange(1, 0, 20, "gift_3_09"));
        gifts.add(new IntRange(10, 20, 40, "gift_3_05"));
        gifts.add(new IntRange(13, 40, 60, "gift_3_05"));
        gifts.add(new IntRange(20, 60, 80, "gift_3_06"));
        gifts.add(new IntRange(30, 80, 100, "gift_3_03"));
        gifts.add(new IntRange(40, 100, 120, "gift_3_02"));
        gifts.add(new IntRange(50, 120, 140, "gift_3_02"));
        gifts.add(new IntRange(60, 140, 160, "gift_3_04"));
        gifts.add(new IntRange(70, 160, 180, "gift_3_04"));
        gifts.add(new IntRange(80, 180, 200, "gift_3_01"));
        gifts.add(new IntRange(90, 200, 220, "gift_3_01"));
        gifts.add(new IntRange(100, 220, 240, "gift_3_08"));
        // On Thursday and Friday a 500-coin entry with a band only 5 wide is added, extending the
        // draw range to 245.
        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        if (day == Calendar.THURSDAY
                || day == Calendar.FRIDAY) {
            gifts.add(new IntRange(500, 240, 245, "gift_3_07"));
        }
        // Relies on the last entry having the highest upper bound, which the ascending order above
        // keeps.
        totalWeight += gifts.get(gifts.size() - 1).getHigh();
        // Registers this dialog with AdManager under the daily gift unit.
        AdManager.showDialog(AdUnit.DailyGiftUnit, this);
    }

    /**
     * Draws uniformly below totalWeight and takes the first gift whose band contains the draw and
     * that usedIndices does not hold yet, recording it there. A draw that lands on an already-used
     * gift is retried. With 12 or 13 gifts and nine picks an unused gift is always left, but later
     * picks tend to need more retries.
     */
    private int pickGiftIndex(Random rand, List<Integer> usedIndices) {
        int result = -1;
        boolean notFound = true;

        while (notFound) {
            int draw = rand.nextInt(totalWeight);
            for (int i = 0; i < gifts.size(); i += 1) {
                if (gifts.get(i).contains(draw) && !usedIndices.contains(i)) {
                    usedIndices.add(i);
                    result = i;
                    notFound = false;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Removes the gray filter from an item's wheel, gift image and label background, which makes
     * it look selected. Expects child 0 to be a ConstraintLayout holding the wheel and gift
     * images, and child 1 a TextView with a background.
     */
    private void clearItemHighlight(RelativeLayout item) {

        ConstraintLayout itemImages = (ConstraintLayout) item.getChildAt(0);

        ImageView wheelImage = (ImageView) itemImages.getChildAt(0);
        ImageView giftImage = (ImageView) itemImages.getChildAt(1);

        TextView textView = (TextView) item.getChildAt(1);

        wheelImage.clearColorFilter();
        giftImage.clearColorFilter();

        textView.getBackground().clearColorFilter();
    }

    /**
     * Fills item_0 to item_8 in order, each with a distinct weighted gift, showing its image and
     * its coin amount followed by a fixed word. Two items can share an image because some labels
     * repeat, such as gift_3_05 for both 10 and 13 coins. Returns the gift index for each item
     * position.
     */
    private List<Integer> fillItems() {

        List<Integer> indices = new ArrayList<>();
        Random rand = new Random();

        ArrayList<Integer> usedIndices = new ArrayList<>();

        for (int i = 0; i < 9; i += 1) {
            // Ids are resolved by name, so the layout must define item_0 through item_8.
            int itemId = context.getResources().getIdentifier("item_" + i,
                    "id", this.getContext().getPackageName());
            int index = pickGiftIndex(rand, usedIndices);
            indices.add(i, index);

            IntRange gift = gifts.get(index);

            int giftId = context.getResources().getIdentifier(gift.getLabel(),
                    "drawable", this.getContext().getPackageName());

            RelativeLayout item = (RelativeLayout) this.findViewById(itemId);

            ConstraintLayout itemImages = (ConstraintLayout) item.getChildAt(0);

            ImageView imageView = (ImageView) itemImages.getChildAt(1);

            imageView.setImageResource(giftId);

            TextView textView = (TextView) item.getChildAt(1);

            textView.setText(PersianDigits.toPersianDigits(String.valueOf(gift.getFirst())).concat(" " + "فرفره"));

            // All nine start grayed; the timer then un-grays one at a time.
            this.highlightItem(item);
        }

        return indices;
    }

    /**
     * Applies grayFilter, so despite the name this marks the item as not selected;
     * clearItemHighlight undoes it.
     */
    private void highlightItem(RelativeLayout item) {

        ConstraintLayout itemImages = (ConstraintLayout) item.getChildAt(0);

        ImageView wheelImage = (ImageView) itemImages.getChildAt(0);
        ImageView imageView = (ImageView) itemImages.getChildAt(1);

        TextView textView = (TextView) item.getChildAt(1);

        wheelImage.setColorFilter(grayFilter);
        imageView.setColorFilter(grayFilter);

        textView.getBackground().setColorFilter(grayFilter);
    }

    /**
     * Hides the waiting overlay, then after 300 ms shrinks the win layout toward the same offset
     * CollectGiftListener uses. At the end it replaces this dialog with a new non-daily
     * GiftDialog, whose again button is hidden.
     */
    public void refreshDialog() {
        waitingLayout.setVisibility(View.INVISIBLE);

        winGiftLayout.animate().setDuration(700).setStartDelay(300).scaleX(0f).scaleY(0f).
                translationY(90 - winGiftLayout.getHeight() / 2).
                translationX(winGiftLayout.getWidth() / 2 - 170).
                withStartAction(new Runnable() {
                    @Override
                    public void run() {
                        winGiftLayout.setOnClickListener(null);
                    }
                }).withEndAction(new Runnable() {
            @Override
            public void run() {
                dismiss();
                activity.refreshCoinCounts();
                new GiftDialog(context, activity, false).show();
            }
        });
    }

    public void showAdError(String errorMessage) {
        waitingLayout.setVisibility(View.GONE);
        // The message is found by name: an errorMessage of load would give the string resource
        // ad_error_load.
        Integer messageId = activity.getStringId("ad_error_" + errorMessage);
        adDialog = new CustomDialog(activity, messageId, null, null,
                null, true, new AdCloseListener(), null);
        adDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.gift_dialog_layout);
        Window window = getWindow();
        Point size = new Point();

        giftsBox = this
                .findViewById(R.id.gifts_box);

        winGiftLayout = this.findViewById(R.id.win_gift);

        waitingLayout = this.findViewById(R.id.gift_dialog_waiting);

        getGiftButton = this.findViewById(R.id.gift_dialog_get_gift_button);
        // Until the reveal attaches CollectGiftListener, a tap on it does nothing.
        getGiftButton.setOnClickListener(null);

        Button givingUpButton = this.findViewById(R.id.gift_dialog_button);

        androidx.appcompat.widget.LinearLayoutCompat receiveGiftAgain = this.findViewById(R.id.gift_dialog_get_gift_again_button);

        // gift_dialog_button stops the spin and awards the gift. The again button starts an ad
        // load instead.
        givingUpButton.setOnClickListener(new GetGiftClickListener());

        receiveGiftAgain.setOnClickListener(new WaitingClickListener());

        // Only the daily gift offers a second draw.
        if (!dailyGift) {
            receiveGiftAgain.setVisibility(View.GONE);
        }

        // Must be built before fillItems, which applies it to every item.
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0.2f);
        grayFilter = new ColorMatrixColorFilter(matrix);

        shuffledIndices = this.fillItems();

        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.getWindowManager().getDefaultDisplay().getSize(size);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            window.setGravity(Gravity.CENTER);
        }

        // A 10 s timer ticking every 50 ms. onFinish restarts it, so the selection keeps moving
        // until the timer is cancelled: by the gift button or when the dialog stops.
        countDownTimer = new GiftCountDownTimer(10000, 50);

        countDownTimer.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // However the dialog closes, the spinner, which restarts itself, stops with it.
        countDownTimer.cancel();
    }

    private class GetGiftClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Stopped first so selectedIndex cannot change between the reads below. The button
            // then lets go of this listener, so a second tap awards nothing more.
            countDownTimer.cancel();
            v.setOnClickListener(null);

            // All three reads map the highlighted position through shuffledIndices to a gift. For
            // example, with selectedIndex 4 and shuffledIndices[4] = 7, the award is gifts[7]: 60
            // coins with the gift_3_04 image.
            int giftId = context.getResources().getIdentifier(gifts.get(shuffledIndices.get(selectedIndex)).getLabel(),
                    "drawable", getContext().getPackageName());

            ImageView imageView = (ImageView) findViewById(R.id.win_gift_image_view);

            TextView textView = (TextView) findViewById(R.id.win_gift_label_text_view);

            PlayerProfile.getInstance().addCoins(gifts.get(shuffledIndices.get(selectedIndex)).getFirst(), true);

            // Only the daily gift records a time, and what it stores is the start of the next
            // local day. A tap at 15:30 stores the coming 00:00.
            if (dailyGift) {
                Calendar calendar = Calendar.getInstance();

                // Set time of day to 0 hours, 0 minutes, 0 seconds, and 0 milliseconds
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);

                // Add one day to get the next day
                calendar.add(Calendar.DAY_OF_MONTH, 1);

                // Now calendar holds the next day at 00:00:00
                long nextDayMilliseconds = calendar.getTimeInMillis();

                prefs = activity.getSharedPreferences("dailyGiftLastTime", Context.MODE_PRIVATE);

                prefs.edit().putLong("dailyGiftLastTime", nextDayMilliseconds).apply();
            }

            textView.setText(PersianDigits.toPersianDigits(String.valueOf(gifts.get(shuffledIndices.get(selectedIndex)).getFirst())));

            imageView.setImageResource(giftId);

            // Both animations wait 1 s, then the board shrinks away while the win panel grows to
            // full size over 700 ms.
            giftsBox.animate().scaleX(0f).scaleY(0f).setStartDelay(1000).setDuration(700);

            winGiftLayout.setVisibility(View.VISIBLE);
            winGiftLayout.animate().scaleX(1f).scaleY(1f).setStartDelay(1000).setDuration(700).withEndAction(new Runnable() {
                @Override
                public void run() {
                    getGiftButton.setOnClickListener(new CollectGiftListener());
                }
            }).start();
        }
    }

    private class WaitingClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The overlay stays up until refreshDialog or showAdError hides it.
            waitingLayout.setVisibility(View.VISIBLE);
            AdManager.load(AdUnit.DailyGiftUnit);
        }
    }

    private class AdCloseListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // adDialog is assigned only in showAdError, so it can still be null here.
            if (EmptyCheck.isNotNull(adDialog)) {
                adDialog.dismiss();
            }
        }
    }

    private class CollectGiftListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Shrinks the win layout while moving it by (width/2 - 170, 90 - height/2); for a
            // 600x800 layout that is 130 right and 310 up. The panel's click listener is dropped
            // when the animation starts, and the dialog closes and coin counts refresh when it
            // ends.
            winGiftLayout.animate().setDuration(700).setStartDelay(0).scaleX(0f).scaleY(0f).
                    translationY(90 - winGiftLayout.getHeight() / 2).
                    translationX(winGiftLayout.getWidth() / 2 - 170).
                    withStartAction(new Runnable() {
                        @Override
                        public void run() {
                            winGiftLayout.setOnClickListener(null);
                        }
                    }).withEndAction(new Runnable() {
                @Override
                public void run() {

                    dismiss();
                    activity.refreshCoinCounts();
                }
            });
        }
    }

    private class GiftCountDownTimer extends CountDownTimer {

        GiftCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            countDownTimer.start();
        }

        @Override
        public void onTick(long millisUntilFinished) {

            // Grays the current item and clears the one drawn next. If the draw repeats the
            // current item, the clear comes last and the highlight stays where it is.
            int currentItemId = context.getResources().getIdentifier("item_" + String.valueOf(selectedIndex),
                    "id", getContext().getPackageName());

            RelativeLayout currentItem = (RelativeLayout) findViewById(currentItemId);

            Random rand = new Random();

            int nextIndex = rand.nextInt(9);

            int nextItemId = context.getResources().getIdentifier("item_" + nextIndex,
                    "id", getContext().getPackageName());

            RelativeLayout nextItem = (RelativeLayout) findViewById(nextItemId);

            highlightItem(currentItem);

            clearItemHighlight(nextItem);

            selectedIndex = nextIndex;
        }
    }
}
