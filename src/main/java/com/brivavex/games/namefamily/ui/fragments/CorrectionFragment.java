/*
 * Shows one category's words from a round so the player can mark them right or wrong, then passes
 * the marks on. onCreateView reads a WordListMessage and a remaining-question count from the
 * arguments and picks one of two layouts. If every word is blank, it uses an overlay held by the
 * activity, which has its own next button. Otherwise it binds the words to a CorrectionAdapter in
 * a list and uses the fragment's next button. Both buttons call submitCorrections. That method
 * stops while any non-blank word is still unmarked. Otherwise it shows a waiting overlay and sends
 * a WordListResultMessage to the game client, or, offline, hands it to
 * MainActivity.recordRoundWords.
 */
package com.brivavex.games.namefamily.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.game.setting.Category;
import app.net.message2.WordListMessage;
import app.net.message2.WordListResultMessage;
import app.text.persian.PersianDigits;
import b.d.b.a.util.EmptyCheck;

import com.brivavex.games.namefamily.R;
import com.brivavex.games.namefamily.data.dto.PlayerWordDto;
import com.brivavex.games.namefamily.ui.activity.MainActivity;
import com.brivavex.games.namefamily.ui.adapter.CorrectionAdapter;
import com.brivavex.games.namefamily.ui.component.NameFamilyButton;

import java.util.List;

public class CorrectionFragment extends BaseFragment {

    private View rootView;
    private Context context;
    private RecyclerView wordListView;
    private MainActivity mainActivity;
    private CorrectionAdapter correctionAdapter;
    /**
     * Looked up in the activity's view hierarchy rather than in rootView, so its visibility is set
     * explicitly here and again in submitCorrections.
     */
    private View emptyLayout;
    /**
     * The round data from the arguments. It is submitted unchanged when no adapter was made, which
     * is the all-blank case.
     */
    private WordListMessage roundCorrectionData;
    private NameFamilyButton nextEmptyButton;
    private NameFamilyButton nextButton;
    /**
     * The number of questions left, shown in Persian digits. A value of 0 leaves the count off the
     * empty overlay.
     */
    private int remainQuestion;
    /**
     * Copied from MainActivity.offlineMode when the view is created. It selects local player id 1
     * and local recording instead of the network client.
     */
    private boolean isLocalGame = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.correction_page, container, false);
        context = rootView.getContext();
        mainActivity = (MainActivity) getActivity();
        if (EmptyCheck.isNotNull(mainActivity.currentDialog)) {
            //If the dialog is open, then close it.
            mainActivity.currentDialog.dismiss();
        }
        isLocalGame = MainActivity.offlineMode;
        mainActivity.showProfileHeader(false, false);
        mainActivity.setProfileEnabled(false);
        Bundle bundle = getArguments();
        // The arguments must hold the "roundCorrectionDataMessage" object. A missing
        // "remainQuestion" reads as 0.
        roundCorrectionData = (WordListMessage) bundle.getSerializable("roundCorrectionDataMessage");
        remainQuestion = bundle.getInt("remainQuestion");
        Integer playerId = null;

        // Online, the id comes from the connected player. Offline, the single local player is id
        // 1, the same id FinalResultFragment uses.
        if (!isLocalGame)
            playerId = mainActivity.getGameClient().getPlayer().getPlayerId();
        else
            playerId = 1;

        emptyLayout = mainActivity.findViewById(R.id.transparent_correction_empty_layout);
        TextView correctionTitleTextView = rootView.findViewById(R.id.correction_title_text_view);
        TextView correctionRemainQuestionTextView = rootView.findViewById(R.id.correction_remain_question_text);
        emptyLayout.setVisibility(View.VISIBLE);
        TextView correctionEmptyRemainQuestionTextView = emptyLayout.findViewById(R.id.remain_question_text);
        TextView correctionEmptyTitleTextView = emptyLayout.findViewById(R.id.correction_empty_title_text_view);
        // The round id is used as a category code. If no category is found, every title and count
        // text keeps whatever the layout gives it.
        Category category = Category.findByCode(roundCorrectionData.getRoundId());
        boolean correctionEmpty = true;
        //Check :If all responses are empty
        for (PlayerWordDto dto : roundCorrectionData.getWords()) {
            // The loop stops at the first non-blank word. For example, the words ["", "x"] set
            // correctionEmpty to false at "x", while an empty word list leaves it true.
            if (!EmptyCheck.isNotBlank(dto.getWord()))
                continue;
            correctionEmpty = false;
            break;
        }

        if (EmptyCheck.isNotNull(category)) {

            // Fills the count into remain_question_text after converting it to Persian digits, so
            // the same text serves both layouts.
            String remainQuestionText = getString(R.string.remain_question_text, new Object[]{PersianDigits.toPersianDigits(String.valueOf(remainQuestion))});

            if (correctionEmpty) {//If all responses are empty
                // The texts on the layout that is not in use are cleared, so only the visible
                // layout carries the title and count.
                correctionTitleTextView.setText(null);
                correctionRemainQuestionTextView.setText(null);
                correctionEmptyTitleTextView.setText(category.getName());
                if (remainQuestion > 0) {//If not the last question
                    correctionEmptyRemainQuestionTextView.setText(remainQuestionText);
                } else {
                    correctionEmptyRemainQuestionTextView.setText(null);
                }
            } else {//If a response is written
                correctionTitleTextView.setText(category.getName());
                correctionRemainQuestionTextView.setText(remainQuestionText);
                correctionEmptyRemainQuestionTextView.setText(null);
                correctionEmptyTitleTextView.setText(null);
            }
        }

        nextEmptyButton = mainActivity.findViewById(R.id.next_empty_btn);
        nextButton = rootView.findViewById(R.id.next_btn);
        // Both buttons start in the written-words state and are switched below, so only one of
        // them ends up enabled.
        nextButton.setEnabled(Boolean.TRUE);
        nextEmptyButton.setEnabled(Boolean.FALSE);
        if (correctionEmpty) {//If all responses are empty
            nextButton.setEnabled(Boolean.FALSE);
            nextButton.setVisibility(View.GONE);
            nextEmptyButton.setEnabled(Boolean.TRUE);

            correctionEmptyTitleTextView.setTextColor(ContextCompat.getColor(context, R.color.bg_color));
            correctionEmptyTitleTextView.setAlpha(1f);
            if (emptyLayout.getVisibility() == View.GONE) {//If the empty layout is not visible
                Animation slideAnimationFromLeft = AnimationUtils.loadAnimation(context, R.anim.enter_from_left_layout_anim);
                slideAnimationFromLeft.setAnimationListener(new VisibilityAnimationListener(View.VISIBLE));
            }
            // The overlay's button submits the unchanged round data, because no adapter exists in
            // this branch.
            nextEmptyButton.setOnClickListener(new NextEmptyClickListener());
        } else {//If a response is written

            if (emptyLayout.getVisibility() == View.VISIBLE) {//If the empty layout is visible
                // The overlay made visible above is hidden again, because this branch shows the
                // word list instead.
                emptyLayout.setVisibility(View.GONE);
                Animation slideAnimationFromRight = AnimationUtils.loadAnimation(context, R.anim.exit_to_right_layout_anim);
                slideAnimationFromRight.setAnimationListener(new VisibilityAnimationListener(View.GONE));
            }

            correctionTitleTextView.setTextColor(ContextCompat.getColor(context, R.color.text_header_color));
            wordListView = rootView.findViewById(R.id.correction_word_list_view);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            wordListView.setLayoutManager(layoutManager);
            // The adapter receives the player id. Its getCorrectionData result takes the place of
            // roundCorrectionData when the player submits.
            correctionAdapter = new CorrectionAdapter(mainActivity, roundCorrectionData, context, playerId);
            wordListView.setAdapter(correctionAdapter);
            nextButton.setVisibility(View.VISIBLE);
            nextButton.setOnClickListener(new NextClickListener());
        }


        // Closes any soft keyboard still open, using the token of the activity window's decor
        // view.
        InputMethodManager imm = (InputMethodManager) mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mainActivity.getWindow().getDecorView().getWindowToken(), 0);

        return rootView;
    }


    /**
     * Uses the adapter's marked data when a list was shown, or else the original round data. The
     * first word that is non-blank and has a null correct value stops the submit with a snackbar
     * naming its player. For example, with A marked, B blank and unmarked, and C "x" and unmarked,
     * A and B are skipped and C triggers the message; if C were marked, all three words would be
     * sent.
     */
    private void submitCorrections() {
        WordListMessage roundCorrectionDataResult = roundCorrectionData;
        if (EmptyCheck.isNotNull(correctionAdapter)) {
            roundCorrectionDataResult = correctionAdapter.getCorrectionData();
            wordListView.setEnabled(false);
        } else {
            if (EmptyCheck.isNotNull(emptyLayout))
                emptyLayout.setVisibility(View.GONE);
        }
        if (EmptyCheck.isNotNull(roundCorrectionDataResult)) {
            List<PlayerWordDto> playerWordDtoList = roundCorrectionDataResult.getWords();
            boolean finished = true;
            for (PlayerWordDto correction : playerWordDtoList) {
                // Any word with a non-null correct value passes whatever that value is; only
                // unmarked words are checked.
                if (!EmptyCheck.isNull(correction.getCorrect()))
                    continue;
                if (EmptyCheck.isNotBlank(correction.getWord())) {
                    finished = false;
                    String message = String.format(getResources().getString(R.string.CORRECTION_QUESTION_OF_PLAYER_EXCEPTION), correction.getPlayerName());
                    Spannable spannable = new SpannableString(message);
                    // The span colours the whole message with hard_color.
                    spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.hard_color)), 0, message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mainActivity.showSnackbar(spannable);
                    break;
                }
            }

            if (finished) {
                // The result carries the same round id and the full word list, including blank and
                // marked words.
                WordListResultMessage roundCorrectionResultMessageResponse = new WordListResultMessage(roundCorrectionDataResult.getRoundId(), playerWordDtoList);
                // The waiting overlay is shown in both modes, before the result goes to the client
                // or to recordRoundWords.
                mainActivity.setWaitingOverlay(R.string.waiting_for_other_correct_word_text, 0);
                if (!isLocalGame)
                    mainActivity.getGameClient().send(roundCorrectionResultMessageResponse);
                else
                    mainActivity.recordRoundWords(roundCorrectionResultMessageResponse);
            }
        }
    }

    private class NextClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            submitCorrections();
        }
    }

    private class NextEmptyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            submitCorrections();
        }
    }

    /**
     * Sets emptyLayout to the stored visibility when the animation it is attached to ends. The
     * start and repeat callbacks do nothing.
     */
    private class VisibilityAnimationListener implements Animation.AnimationListener {

        private int visibility;

        private VisibilityAnimationListener(int visibility) {
            this.visibility = visibility;
        }

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            emptyLayout.setVisibility(visibility);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }


}
