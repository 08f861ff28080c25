/*
 * Screen where the player writes one word per category for the round's letter. setRoundInfo,
 * setRoundNumber and setTotalRounds must be called before the view is built, because onCreateView
 * reads all three. It turns the round's comma-separated category codes into list items. The cheat
 * type comes from local settings offline or the server's room settings online, and both go to a
 * CheatAdapter that holds the answers. Online, the stop button sends a ping once every answer is
 * filled, or a stop request otherwise; updateRequestCount, updateAnswer and endRound let callers
 * push updates in. Offline, a 30-second timer presses stop, and the answers go straight to the
 * correction screen.
 */
package com.brivavex.games.namefamily.ui.fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import b.d.b.a.util.EmptyCheck;
import app.text.persian.PersianDigits;
import app.game.exception.EmptySelectionException;
import app.net.message2.EmptyMessage;
import app.net.message2.PingMessage;
import app.net.message2.RecordMessage;
import app.net.message2.SparseTextMessage;
import app.net.message2.WordListMessage;
import app.game.setting.Category;
import app.game.setting.RoomSetting;

import com.brivavex.games.common.android.App;
import com.brivavex.games.common.ui.TrackedFragment;
import com.brivavex.games.namefamily.R;
import com.brivavex.games.namefamily.ui.activity.MainActivity;
import com.brivavex.games.namefamily.ui.adapter.CheatAdapter;
import com.brivavex.games.namefamily.ui.component.NameFamilyChronometer;
import com.brivavex.games.namefamily.ui.component.NameFamilyTextView;

import java.util.ArrayList;
import java.util.List;

public class NameFamilyWriteFragment extends TrackedFragment {

    /**
     * Set through setRoundInfo; supplies the letter, the category codes and the round number.
     */
    private RecordMessage roundInfo;
    private Integer roundNumber;
    private Integer totalRounds;
    private NameFamilyTextView requestStopCountView;
    private NameFamilyChronometer writeChronometer;
    private NameFamilyTextView stopButton;
    private String categoryTitle;
    private View rootView;
    private Context context;
    private MainActivity mainActivity;
    private CheatAdapter answerAdapter;
    private RecyclerView wordList;
    /**
     * Set by the first stop request, so later taps only show the duplicate-request message.
     */
    private boolean requestSent = false;
    /**
     * Set when this player sends a stop request, so the next count update shows no snackbar; that
     * update then clears the flag.
     */
    private boolean skipNextSnack = false;
    private boolean isOffline = false;
    /**
     * Public so code outside can tell the round was submitted; AutoSubmitTimer checks it before
     * pressing stop.
     */
    public boolean isSubmitted = false;
    public AutoSubmitTimer roundTimer;


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.name_family_game_page, container, false);
        context = rootView.getContext();

        // Reset each time the view is built, so a new round starts with no request sent and
        // nothing submitted.
        requestSent = false;
        isSubmitted = false;
        mainActivity = (MainActivity) getActivity();
        if(EmptyCheck.isNotNull(mainActivity.currentDialog))
            mainActivity.currentDialog.dismiss();

        isOffline = MainActivity.offlineMode;

        categoryTitle = getRoundInfo().getLetter();

        String categoryCodes = getRoundInfo().getCategories();
        // A blank note is only logged, not rejected, and execution continues with no categories.
        if (EmptyCheck.isBlank(categoryCodes)) {
            try {
                throw new EmptySelectionException("selectedItemEmpty");
            } catch (EmptySelectionException ex) {
                App.getInstance().logException(ex);
                ex.printStackTrace();
            }
        }
        // Example: "3,7" gives two items, each built from the code, an underscore and that
        // category's localized name. Every code must parse as an integer known to
        // Category.findByCode, or the loop throws.
        final String[] categoryCodeList = EmptyCheck.isBlank(categoryCodes) ? new String[0] : categoryCodes.split(",");
        final List<String> selectedItems = new ArrayList<>();
        for (final String item : categoryCodeList) {
            selectedItems.add(item + "_" + getResources().getString(Category.findByCode(Integer.valueOf(item)).getName()));
        }

        final NameFamilyTextView roundTextView = rootView.findViewById(R.id.round_number);
        roundTextView.setText(PersianDigits.toPersianDigits(getRoundInfo().getRoundNumber().toString()));

        final NameFamilyTextView remainRoundsTextView = rootView.findViewById(R.id.remain_round);
        // Remaining rounds are total minus current, so round 2 of 5 shows 3. Both values must be
        // set first, or unboxing throws.
        remainRoundsTextView.setText(PersianDigits.toPersianDigits((getTotalRounds()-getRoundNumber())+""));

        writeChronometer = rootView.findViewById(R.id.show_write_time);
        stopButton = rootView.findViewById(R.id.game_page_stop_button);

        final TextView categoryTitleTextView = rootView.findViewById(R.id.correction_title_text_view);
        final NameFamilyTextView remainQuestionsTextView = rootView.findViewById(R.id.total_remain_question_text);

        categoryTitleTextView.setText(String.format("%s:", categoryTitle));
        // Starts with every category remaining, for example "4/4"; the same text view is passed to
        // the adapter.
        remainQuestionsTextView.setText(getString(R.string.remain_question_text,
                PersianDigits.toPersianDigits(categoryCodeList.length + "/" + categoryCodeList.length)));

        requestStopCountView = rootView.findViewById(R.id.request_stop_number_view);
        requestStopCountView.setVisibility(View.GONE);

        wordList = rootView.findViewById(R.id.game_page_list_view);

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        wordList.setLayoutManager(linearLayoutManager);
        wordList.setItemAnimator(new DefaultItemAnimator());
        String cheatType;
        if(isOffline){
            // Offline, the cheat type comes from settings built by the activity; online it comes
            // from the server's room settings.
            cheatType = mainActivity.buildGameSettings().get(RoomSetting.CheatType.name());
        }else{
            cheatType = mainActivity.getGameClient().getServerInfo().getSettings().get(RoomSetting.CheatType.name());
        }
        answerAdapter = new CheatAdapter(mainActivity, selectedItems, categoryTitle, cheatType, remainQuestionsTextView);
        wordList.setAdapter(answerAdapter);

        writeChronometer.start();

        stopButton.setOnClickListener(new WriteClickListener());
        if(isOffline) {
            // Offline round length is 30000 ms with 100 ms ticks; only onFinish acts.
            roundTimer = new AutoSubmitTimer(30000, 100);
            roundTimer.start();
        }
        mainActivity.showProfileHeader(false, false);
        mainActivity.showBackButton();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // A screen left before the round ends takes its timer with it, so onFinish never presses
        // stop on a detached page.
        if(EmptyCheck.isNotNull(roundTimer))
            roundTimer.cancel();
        super.onDestroyView();
    }

    /**
     * Hands a word for one list item to the adapter to display.
     */
    public void updateAnswer(final int itemNumber, final String word) {
        answerAdapter.showCheatResult(itemNumber, word);
    }

    public void setRoundInfo(final RecordMessage roundInfo) {
        this.roundInfo = roundInfo;
    }

    public void setRoundNumber(final Integer roundNumber) {
        this.roundNumber = roundNumber;
    }

    /**
     * Shows the number of stop requests, making the counter visible on first use. A snackbar
     * follows unless this player has just sent their own request.
     */
    public void updateRequestCount(final Integer count) {
        if (requestStopCountView.getVisibility() == View.GONE) {
            requestStopCountView.setVisibility(View.VISIBLE);
        }
        requestStopCountView.setText(PersianDigits.toPersianDigits(count.toString()));

        if (!skipNextSnack) {
            if (EmptyCheck.isNotNull(requestStopCountView)) {
                Spannable spannableText = new SpannableString(getString(R.string.name_family_write_page_snack_bar_text));
                // 0–3 and 11–16 are fixed character offsets into the string resource. Changing its
                // text or translation moves the coloured parts, and a string shorter than 16
                // characters makes setSpan throw.
                spannableText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.hard_color)), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.hard_color)), 11, 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                showSnackBar(spannableText);
            }
        }
        else
            skipNextSnack = false;
    }

    public void setTotalRounds(final Integer totalRounds) {
        this.totalRounds = totalRounds;
    }

    private void showSnackBar(final Spannable spannableText) {
        mainActivity.showSnackbar(spannableText);
    }

    public String getAnswer(final int position) {
        return answerAdapter.getAnswer(position);
    }

    @Override
    protected String getScreenName() {
        return "NameFamilyWritePageFragment";
    }

    public Integer getRoundNumber() {
        return roundNumber;
    }

    public RecordMessage getRoundInfo() {
        return roundInfo;
    }

    public Integer getTotalRounds() {
        return totalRounds;
    }

    public SparseArray<String> getAnswers() {
        return answerAdapter.getFilledAnswers();
    }

    /**
     * Sends the filled answers through the game client as a SparseTextMessage. It then freezes the
     * screen: stop disabled, clock stopped, counter and list disabled, keyboard hidden.
     */
    public void endRound() {
        final SparseTextMessage msg = new SparseTextMessage(answerAdapter.getFilledAnswers());
        mainActivity.getGameClient().send(msg);
        stopButton.setEnabled(false);
        writeChronometer.stop();
        writeChronometer.setEnabled(false);
        requestStopCountView.setEnabled(false);
        wordList.setEnabled(false);
        final InputMethodManager inputMethodManager = (InputMethodManager) mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
    }

    private class WriteClickListener implements View.OnClickListener {

        @Override
        public void onClick(final View view) {
            // Offline: stores the answers, cancels the timer and marks the round submitted so
            // onFinish does nothing, then shows the correction.
            if(isOffline) {
                mainActivity.setWordMap(answerAdapter.getFilledAnswers());
                // The correction message is built from the round's letter and the Name category
                // code.
                WordListMessage wordListMessage = mainActivity.buildRoundMessage(categoryTitle, Category.Name.getCode());
                final InputMethodManager inputMethodManager = (InputMethodManager) mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
                if(EmptyCheck.isNotNull(roundTimer))
                    roundTimer.cancel();
                isSubmitted = true;
                mainActivity.showCorrection(wordListMessage);
            }else {
                // With every answer filled a ping goes out; otherwise the tap counts as a stop
                // request.
                if (answerAdapter.allAnswered()) {
                    mainActivity.getGameClient().send(new PingMessage());
                } else {
                    Spannable spannableText;
                    if (requestSent) {
                        spannableText = new SpannableString(getString(R.string.name_family_write_page_snack_bar_duplicate_request_text));
                    } else {
                        // Set before sending, so the count update that answers this request shows
                        // no snackbar.
                        skipNextSnack = true;
                        mainActivity.getGameClient().send(new EmptyMessage());
                        if (requestStopCountView.getVisibility() == View.GONE) {
                            requestStopCountView.setVisibility(View.VISIBLE);
                        }
                        requestSent = true;
                        spannableText = new SpannableString(getString(R.string.name_family_write_page_snack_bar_request_successful_text));
                        // 54–74 is a fixed character range in the resource string, so the string
                        // must be at least 74 characters long or setSpan throws.
                        spannableText.setSpan(new StyleSpan(Typeface.BOLD), 54, 74, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    showSnackBar(spannableText);
                }
            }
        }
    }

    /**
     * When the time runs out unsubmitted, it presses the stop button for the player, which
     * submits the answers written so far.
     */
    public class AutoSubmitTimer extends CountDownTimer {

        private AutoSubmitTimer(final long millisInFuture, final long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(final long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            if(!isSubmitted)
                stopButton.callOnClick();
        }
    }
}
