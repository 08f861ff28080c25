/*
 * Shows one editable answer row per question for the current letter, and lets the player buy an
 * automatic answer for a row. Tapping a row's cheat icon opens a panel with two buttons: grab,
 * which costs one, and archive, which costs two. Offline grabs and all archives fill the row from
 * the local word table in tryCheat. Online grabs send a request to the game client, and the reply
 * returns later through showCheatResult. Any successful charge starts a shared 20 second cooldown
 * (timerRunning). While it runs, both buttons of every bound row show backgrounds that step down
 * every two seconds, and new cheats are refused. The holders map, filled during binding, supplies
 * the answers read by getAnswer, getFilledAnswers and allAnswered.
 */
package com.brivavex.games.namefamily.ui.adapter;

import android.annotation.SuppressLint;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.brivavex.games.common.android.App;
import com.brivavex.games.namefamily.R;
import com.brivavex.games.namefamily.data.dto.QuestionValueDto;
import com.brivavex.games.namefamily.ui.activity.MainActivity;
import com.brivavex.games.namefamily.ui.component.NameFamilyButton;
import com.brivavex.games.namefamily.ui.component.NameFamilyEditText;
import com.brivavex.games.namefamily.ui.component.NameFamilyTextView;

import app.db.Database;
import app.player.PlayerProfile;
import app.player.exception.NotEnoughHardCurrenciesToHoldException;
import app.player.exception.NotEnoughHardCurrenciesToUseException;
import b.d.b.a.util.EmptyCheck;
import b.d.b.a.util.FontUtil;
import app.text.persian.PersianDigits;
import app.net.message2.IntPairAckMessage;
import app.game.setting.CheatState;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CheatAdapter extends RecyclerView.Adapter<CheatAdapter.CheatViewHolder> {

    /**
     * Maps adapter position to question id, filled in onBindViewHolder. The click listeners use it
     * to find the question of the row they were bound for.
     */
    @SuppressLint("UseSparseArrays")
    private Map<Integer, Integer> questionIds = new HashMap<>();

    /**
     * Set only by startCountdown. It is non-null whenever timerRunning is true, which is what
     * showCheatPanel relies on.
     */
    private CheatCountDownTimer cheatTimer;
    /**
     * Each entry has the form "<questionId>_<hint>", for example "12_Name", and is parsed in
     * onBindViewHolder.
     */
    private List<String> words;
    private String character;
    /**
     * Compared with CheatState.hasCheat's code to decide whether the cheat icons appear when a row
     * gains focus.
     */
    private String cheatMode;
    private MainActivity activity;
    /**
     * Rewritten on every focus change with the count of still empty rows.
     */
    private NameFamilyTextView remainText;

    /**
     * Holds only the most recently inflated row view.
     */
    private View layout;

    /**
     * Maps question id to the holder last bound for it. It is read by the result runnable, the
     * timer and the answer getters, so only bound rows count as present.
     */
    @SuppressLint("UseSparseArrays")
    public Map<Integer, CheatViewHolder> holders = new HashMap<>();

    /**
     * The shared cooldown flag: set by startCountdown and cleared in CheatCountDownTimer.onFinish.
     * While it is true, grab and archive only show the "disabled" snackbar.
     */
    private boolean timerRunning = false;

    public CheatAdapter(MainActivity activity,
                        List<String> words,
                        String character,
                        String cheatMode,
                        NameFamilyTextView remainText) {
        this.words = words;
        this.activity = activity;
        this.character = character;
        this.cheatMode = cheatMode;
        this.remainText = remainText;
    }

    @Override
    public int getItemCount() { return words.size(); }

    /**
     * Caches the row's views once per inflation. includeLayout with cheatEditText forms the
     * grab/archive panel, and inputLayout with answerEditText forms the answer field.
     */
    static class CheatViewHolder extends RecyclerView.ViewHolder {
        AppCompatImageView cheatButton;
        NameFamilyEditText answerEditText;
        TextInputLayout inputLayout;
        RelativeLayout includeLayout;
        NameFamilyEditText cheatEditText;
        NameFamilyButton archiveButton;
        NameFamilyButton grabButton;
        AppCompatImageView cheatImage;

        private CheatViewHolder(View view) {
            super(view);
            cheatButton = view.findViewById(R.id.cheat_button);
            answerEditText = view.findViewById(R.id.game_page_edit_text);
            inputLayout = view.findViewById(R.id.game_page_input_text);
            includeLayout = view.findViewById(R.id.grab_include_layout);
            cheatEditText = view.findViewById(R.id.game_cheat_edit_text);
            RelativeLayout grabLayout = view.findViewById(R.id.grab_layout);
            RelativeLayout archiveCheatLayout = view.findViewById(R.id.archive_cheat_layout);
            archiveButton = view.findViewById(R.id.archive_cheat_btn);
            grabButton = view.findViewById(R.id.grab_btn);
            cheatImage = view.findViewById(R.id.cheat_image);
        }
    }

    /**
     * May be called from off the UI thread, for example by a network reply. The view work is
     * posted to the UI thread because views must only be touched there.
     */
    public void showCheatResult(int questionId, String result) {
        this.activity.runOnUiThread(new CheatResultRunnable(questionId, result));
    }

    /**
     * Posted three seconds after a "not found" hint so the red hint disappears and the field is
     * editable again.
     */
    private class ResetHintRunnable implements Runnable {
        private CheatViewHolder holder;

        private ResetHintRunnable(CheatViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void run() {
            holder.answerEditText.setHint(null);
            holder.answerEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        }
    }

    /**
     * Shared by the cheat button and the cheat image; either one opens the grab/archive panel for
     * its row.
     */
    private class EditorClickListener implements View.OnClickListener {
        private CheatViewHolder holder;

        private EditorClickListener(CheatViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(View view) {
            showCheatPanel(holder);
        }
    }

    /**
     * Runs after the post in scrollTo, so the scroll happens after the current layout or focus
     * pass.
     */
    private class ScrollToRunnable implements Runnable {
        private RecyclerView recyclerView;
        private int position;
        public ScrollToRunnable(RecyclerView recyclerView, int index) {
            this.recyclerView = recyclerView;
            this.position = index;
        }

        @Override
        public void run() {
            recyclerView.getLayoutManager().scrollToPosition(position);
        }
    }

    /**
     * Same reset as ResetHintRunnable, used by the local lookup path in tryCheat.
     */
    private class ResetHintDelayRunnable implements Runnable {
        private CheatViewHolder holder;

        private ResetHintDelayRunnable(CheatViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void run() {
            holder.answerEditText.setHint(null);
            holder.answerEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        }
    }

    /**
     * Grab charges one unit. Online, the answer comes from the server through showCheatResult.
     * Offline, it comes from the local table through tryCheat.
     */
    private class GrabClickListener implements View.OnClickListener {
        private Integer questionId;
        private int position;
        private CheatViewHolder holder;

        private GrabClickListener(final int position,
                                  CheatViewHolder holder,
                                  NameFamilyButton backBtn,
                                  NameFamilyEditText answerEditTextForCheat,
                                  Integer questionId) {
            this.position = position;
            this.holder = holder;
            this.questionId = questionId;
        }

        @Override
        public void onClick(View view) {
            // Built before any charge so that every outcome, including a refused one, is logged
            // with the same char, column and test-game values.
            HashMap<String, String> map = buildAnalyticsParams(questionIds.get(position));
            if (!timerRunning) {
                String result;
                try {
                    // Only the charge calls can throw the two caught exceptions.

                    if (!MainActivity.offlineMode) {
                        // No local lookup on this path. The server's answer arrives later through
                        // showCheatResult, which logs its own "grab" event with the found or
                        // not-found outcome.
                        PlayerProfile.getInstance().spendStars(1, true);
                        // cheatCost drops by the same amount that is charged: 1 here and 2
                        // for archive.
                        MainActivity.cheatCost--;
                        activity.getGameClient().send(new IntPairAckMessage(questionId,
                                activity.getGameClient().getPlayer().getPlayerId()));
                    } else {
                        // Offline, the charge is held rather than spent, and tryCheat's
                        // found/not-found result is ignored, so "success" is logged either way.
                        PlayerProfile.getInstance().holdHard(1);
                        MainActivity.cheatCost--;
                        tryCheat(position, holder);
                    }

                    // The cooldown starts after the charge, so a charge that fails starts none.
                    startCountdown();
                    // Runs only when no exception was thrown, so the coin display changes only
                    // after a successful charge.
                    activity.refreshCoinCounts();
                    result = "success";
                } catch (NotEnoughHardCurrenciesToUseException e) {
                    showNotEnoughHardCurrency();
                    App.getInstance().logException(e);
                    result = "NotEnoughHardCurrenciesToUseException";
                } catch (NotEnoughHardCurrenciesToHoldException e) {
                    showNotEnoughHardCurrency();
                    App.getInstance().logException(e);
                    result = "NotEnoughHardCurrenciesToHoldException";
                }
                App.getInstance().logEvent("cheat", "grab", result, map);
            } else {
                // A grab during the cooldown neither charges nor starts a new timer.
                showCheatDisabled(holder);
                App.getInstance().logEvent("cheat", "grab", "too-soon", map);
            }
        }
    }

    /**
     * Archive charges two units and always looks up the answer locally in tryCheat, both online
     * and offline.
     */
    private class ArchiveClickListener implements View.OnClickListener {
        private int position;
        private CheatViewHolder holder;

        private ArchiveClickListener(final int position,
                                     CheatViewHolder holder,
                                     NameFamilyButton backBtn,
                                     NameFamilyEditText answerEditTextForCheat) {
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void onClick(View view) {
            String result;
            if (!timerRunning) {
                try {
                    if (!MainActivity.offlineMode) {
                        PlayerProfile.getInstance().spendStars(2, true);
                        MainActivity.cheatCost-=2;
                        // Online, the lookup result decides the logged outcome; the charge has
                        // already been made even when nothing is found.
                        if (tryCheat(position, holder)) {
                            result = "success";
                        } else {
                            result = "not-found";
                        }
                    } else {
                        PlayerProfile.getInstance().holdHard(2);
                        MainActivity.cheatCost-=2;
                        // Offline, the lookup result is ignored and "success" is logged.
                        tryCheat(position, holder);
                        result = "success";
                    }

                    startCountdown();
                    activity.refreshCoinCounts();
                } catch (NotEnoughHardCurrenciesToUseException e) {
                    showNotEnoughHardCurrency();
                    App.getInstance().logException(e);
                    result = "NotEnoughHardCurrenciesToUseException";
                } catch (NotEnoughHardCurrenciesToHoldException e) {
                    showNotEnoughHardCurrency();
                    App.getInstance().logException(e);
                    result = "NotEnoughHardCurrenciesToHoldException";
                }
            } else {
                showCheatDisabled(holder);
                result = "too-soon";
            }
            // Exactly one archive event is logged per click, whichever branch set result.
            App.getInstance().logEvent("cheat", "archive", result, buildAnalyticsParams(questionIds.get(position)));
        }
    }

    /**
     * Rebinds every listener with this position and holder. Because getItemViewType gives each
     * position its own type, a holder always serves the same position.
     */
    @Override
    public void onBindViewHolder(CheatViewHolder holder,
                                 @SuppressLint("RecyclerView") final int position) {

        // The id must be numeric or Integer.valueOf throws. An entry without an underscore has no
        // index 1 and throws. Text after a second underscore is dropped.
        String[] splitWordHint = words.get(position).split("_");
        Integer questionId = Integer.valueOf(splitWordHint[0]);
        String hint = splitWordHint[1];

        questionIds.put(position, questionId);

        holder.answerEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        NameFamilyEditText answerEditTextForCheat = holder.answerEditText;
        NameFamilyButton backButton = holder.includeLayout.findViewById(R.id.back_cheat_button);

        holder.inputLayout.setHint(hint);

        // Keyed by question id, so a later bind for the same question replaces the earlier holder.
        holders.put(questionId, holder);

        // Handles focus gained and focus lost. See FocusChangeListener.
        answerEditTextForCheat.setOnFocusChangeListener(new FocusChangeListener(position, holder));

        backButton.setOnClickListener(new EditClickListener(holder));

        bindCheatButtonListener(holder);

        bindCheatImageListener(holder);

        holder.grabButton.setOnClickListener(
                new GrabClickListener(position, holder, backButton, answerEditTextForCheat, questionId));

        holder.archiveButton.setOnClickListener(
                new ArchiveClickListener(position, holder, backButton, answerEditTextForCheat));

        // Only the last row gets a "done" key on the keyboard; all other rows get "next" so the
        // keyboard moves on to the following row.
        if (words.size() == position + 1) {
            holder.answerEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
            holder.answerEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        } else {
            holder.answerEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            holder.answerEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        }
    }

    /**
     * Returns a distinct type for every position, so RecyclerView never reuses one row's holder,
     * with its typed answer, for a different position.
     */
    @Override
    public int getItemViewType(int position) { return position; }

    @Override
    public CheatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        layout = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.name_family_game_page_item_adapter, parent, false);

        return new CheatViewHolder(layout);
    }

    /**
     * Posting defers the scroll until the RecyclerView has handled pending work on the UI thread.
     */
    private void scrollTo(RecyclerView recyclerView, @SuppressLint("RecyclerView") final int position) {
        recyclerView.post(new ScrollToRunnable(recyclerView, position));
    }

    /**
     * The reverse of showCheatPanel: hides the grab/archive panel, shows the answer field and cheat
     * icons, and focuses the answer.
     */
    private void showEditor(CheatViewHolder holder) {
        holder.includeLayout.setVisibility(View.INVISIBLE);
        holder.cheatEditText.setVisibility(View.INVISIBLE);
        holder.cheatButton.setVisibility(View.VISIBLE);
        holder.cheatImage.setVisibility(View.VISIBLE);
        holder.inputLayout.setVisibility(View.VISIBLE);
        holder.answerEditText.setFocusable(Boolean.TRUE);
        holder.answerEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        holder.answerEditText.requestFocus();
    }

    /**
     * Applies a server cheat reply to the holder bound for that question id. An empty result shows
     * the red "not found" hint for three seconds instead.
     */
    private class CheatResultRunnable implements Runnable {
        private int questionId;
        private String result;

        private CheatResultRunnable(int questionId, String result) {
            this.questionId = questionId;
            this.result = result;
        }

        @Override
        public void run() {
            CheatViewHolder holder = holders.get(questionId);

            String analyticsResult;
            // A non-empty result fills the answer. Otherwise the answer is cleared and the red
            // hint is shown.
            if (EmptyCheck.isNotEmpty(this.result)) {
                holder.answerEditText.setText(result);
                holder.answerEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                showEditor(holder);
                analyticsResult = "success";
            } else {
                showEditor(holder);
                holder.answerEditText.setHint(activity.getString(R.string.null_cheat_result));
                holder.answerEditText.setHintTextColor(activity.getResources().getColor(R.color.null_cheat_alert_color));
                holder.answerEditText.setText(null);
                holder.answerEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                // The Handler is created on the UI thread here, so the reset also runs there three
                // seconds later.
                new Handler().postDelayed
                        (new CheatAdapter.ResetHintRunnable(holder), 3000);
                analyticsResult = "not-found";
            }
            // This is the second "grab" event for an online grab; the first, logged at send time,
            // records only the charge.
            App.getInstance().logEvent("cheat", "grab", analyticsResult, buildAnalyticsParams(questionId));
        }
    }

    // Fills the answer from the stored words for this letter; on a miss shows a hint that clears after three seconds.
    private boolean tryCheat(int viewIndex, CheatViewHolder holder) {
        // A position that was never bound yields null, which skips the query and leads to the
        // not-found branch.
        Integer questionId = questionIds.get(viewIndex);
        String[] params = null;
        if (EmptyCheck.isNotEmpty(questionId)) {
            // QUESTION_IDS is matched as a comma-delimited list. For question 7 the pattern is
            // "%,7,%", which matches ",3,7,9," but not ",17,".
            params = new String[]{this.character, "%," + questionId.toString() + ",%"};
        }
        List<QuestionValueDto> values = null;
        if (EmptyCheck.isNotEmpty(params)) {
            // Limits the result to one row: the word for this letter with the lowest PRIORITY.
            values = Database.find(QuestionValueDto.class,
                    " ALPHABET=? AND QUESTION_IDS LIKE ? ", params, null, " PRIORITY ASC ", "1");
        }

        if (EmptyCheck.isNotEmpty(values)) {
            QuestionValueDto question = values.get(0);
            holder.answerEditText.setText(question.getWord());
            holder.answerEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            // Raising the used word's priority and saving it pushes it back in the ascending
            // order. If two words both have priority 0, the next cheat for this question picks the
            // other one.
            question.setPriority(question.getPriority() + 1);
            question.save();
            showEditor(holder);
            // Returns true only when a word was found; the online archive path logs its outcome
            // from this.
            return true;
        } else {
            showEditor(holder);
            holder.answerEditText.setHint(activity.getString(R.string.null_cheat_result));
            holder.answerEditText.setHintTextColor(activity.getResources().getColor(R.color.null_cheat_alert_color));
            holder.answerEditText.setText(null);
            holder.answerEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            new Handler().postDelayed
                    (new CheatAdapter.ResetHintDelayRunnable(holder), 3000);
            return false;
        }
    }

    /**
     * Updates the remaining-questions text on every focus change. On focus gain it scrolls to the
     * row and shows the cheat icons; on loss it hides all cheat controls and scrolls one row on.
     */
    private class FocusChangeListener implements View.OnFocusChangeListener {
        private int position;
        private CheatViewHolder holder;

        private FocusChangeListener(final int position,
                                    CheatViewHolder holder) {
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            // Counts only bound holders with text. For 8 words with 3 filled, remainText shows
            // "5/8" in Persian digits.
            SparseArray<String> filledAnswers = getFilledAnswers();
            int unfilled = words.size() - filledAnswers.size();
            String remainedQuestions = unfilled + "/" + words.size();
            remainText.setText(activity.getString(R.string.remain_question_text,
                    PersianDigits.toPersianDigits(remainedQuestions)));

            if (hasFocus) {
                RecyclerView recyclerView = activity.findViewById(R.id.game_page_list_view);
                scrollTo(recyclerView, position);

                // The icons appear only while the panel is hidden and cheats are enabled for this
                // game. With the panel open, the icons stay hidden.
                if (this.holder.includeLayout.getVisibility() == View.INVISIBLE) {
                    boolean hasCheat = cheatMode.equals(CheatState.hasCheat.getCode());
                    if (hasCheat) {
                        this.holder.cheatImage.setVisibility(View.VISIBLE);
                        this.holder.cheatButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    this.holder.cheatImage.setVisibility(View.INVISIBLE);
                    this.holder.cheatButton.setVisibility(View.INVISIBLE);
                }
            } else {
                this.holder.cheatImage.setVisibility(View.INVISIBLE);
                this.holder.cheatButton.setVisibility(View.INVISIBLE);
                this.holder.includeLayout.setVisibility(View.INVISIBLE);
                this.holder.cheatEditText.setVisibility(View.INVISIBLE);

                // The last row has no next row to scroll to.
                if (position + 1 < words.size()) {
                    RecyclerView recyclerView = activity.findViewById(R.id.game_page_list_view);
                    scrollTo(recyclerView, position + 1);
                }
            }
        }
    }

    /**
     * Bound to the panel's back button; closes the panel without charging.
     */
    private class EditClickListener implements View.OnClickListener {
        private CheatViewHolder holder;

        EditClickListener(CheatViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(View view) {
            showEditor(this.holder);
        }
    }

    private void bindCheatButtonListener(CheatViewHolder holder) {
        holder.cheatButton.setOnClickListener(new CheatAdapter.EditorClickListener(holder));
    }

    private void bindCheatImageListener(CheatViewHolder holder) {
        holder.cheatImage.setOnClickListener(new CheatAdapter.EditorClickListener(holder));
    }

    /**
     * While the cooldown runs, the buttons take the timer's current backgrounds so a newly opened
     * panel matches the other rows. Otherwise they get the active backgrounds.
     */
    private void showCheatPanel(CheatViewHolder holder) {
        if (timerRunning) {
            holder.archiveButton.setBackgroundResource(cheatTimer.archiveBackgroundForTick());
            holder.grabButton.setBackgroundResource(cheatTimer.grabBackgroundForTick());
        } else {
            holder.archiveButton.setBackgroundResource(R.drawable.archive_cheat_edit_text_bg);
            holder.grabButton.setBackgroundResource(R.drawable.grab_edit_text_bg);
        }

        holder.cheatButton.setVisibility(View.INVISIBLE);
        holder.cheatImage.setVisibility(View.INVISIBLE);
        // Applies the app font to the row each time the panel opens.
        FontUtil.applyFont(holder.itemView, activity);
        holder.includeLayout.setVisibility(View.VISIBLE);
        holder.cheatEditText.setVisibility(View.VISIBLE);
        holder.inputLayout.setFocusable(Boolean.TRUE);
    }

    /**
     * Drives the cooldown visuals for every bound row and clears timerRunning when it finishes.
     * Both background arrays hold ten entries, one per two-second interval of the 20 second run.
     */
    public class CheatCountDownTimer extends CountDownTimer {
        private long millisLeft;
        private long intervalMillis;
        /**
         * Ordered from the end of the cooldown to its start, so that the index is the remaining
         * interval count minus one.
         */
        private final int[] archiveBackgrounds = {
                R.drawable.archive_cheat_edit_text_inactive_bg10,
                R.drawable.archive_cheat_edit_text_inactive_bg9,
                R.drawable.archive_cheat_edit_text_inactive_bg8,
                R.drawable.archive_cheat_edit_text_inactive_bg7,
                R.drawable.archive_cheat_edit_text_inactive_bg6,
                R.drawable.archive_cheat_edit_text_inactive_bg5,
                R.drawable.archive_cheat_edit_text_inactive_bg4,
                R.drawable.archive_cheat_edit_text_inactive_bg3,
                R.drawable.archive_cheat_edit_text_inactive_bg2,
                R.drawable.archive_cheat_edit_text_inactive_bg};
        private final int[] grabBackgrounds = {
                R.drawable.grab_edit_text_inactive_bg10,
                R.drawable.grab_edit_text_inactive_bg9,
                R.drawable.grab_edit_text_inactive_bg8,
                R.drawable.grab_edit_text_inactive_bg7,
                R.drawable.grab_edit_text_inactive_bg6,
                R.drawable.grab_edit_text_inactive_bg5,
                R.drawable.grab_edit_text_inactive_bg4,
                R.drawable.grab_edit_text_inactive_bg3,
                R.drawable.grab_edit_text_inactive_bg2,
                R.drawable.grab_edit_text_inactive_bg};

        private CheatCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.millisLeft = millisInFuture;
            this.intervalMillis = countDownInterval;
        }

        // Background for the number of intervals still remaining, rounded up.
        private int archiveBackgroundForTick() {
            // For 20000 ms at 2000 ms intervals, the tick is 10, giving the last entry. 13500 ms
            // gives ceil(6.75) = 7, giving index 6. 1500 ms gives 1, giving index 0. The tick must
            // stay between 1 and 10 to index the arrays.
            int tick = (int) Math.ceil((double) this.millisLeft / (double) this.intervalMillis);
            return archiveBackgrounds[tick - 1];
        }

        private int grabBackgroundForTick() {
            int tick = (int) Math.ceil((double) this.millisLeft / (double) this.intervalMillis);
            return grabBackgrounds[tick - 1];
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Stores the remaining time first, because both background lookups compute their tick
            // from millisLeft.
            this.millisLeft = millisUntilFinished;
            int archiveBackground = archiveBackgroundForTick();
            int grabBackground = grabBackgroundForTick();
            for (CheatViewHolder holder : holders.values()) {
                holder.archiveButton.setBackgroundResource(archiveBackground);
                holder.grabButton.setBackgroundResource(grabBackground);
            }
        }

        @Override
        public void onFinish() {
            // Clearing the flag here re-enables grab and archive; rows then return to the active
            // backgrounds.
            timerRunning = false;
            for (CheatViewHolder holder : holders.values()) {
                holder.archiveButton.setBackgroundResource(R.drawable.archive_cheat_edit_text_bg);
                holder.grabButton.setBackgroundResource(R.drawable.grab_edit_text_bg);
            }
        }
    }

    /**
     * The timerRunning guard stops a second timer from starting while one is already counting.
     */
    private void startCountdown() {
        if (!timerRunning) {
            cheatTimer = new CheatCountDownTimer(20000, 2000);
            cheatTimer.start();
            timerRunning = true;
        }
    }

    /**
     * Returns the typed or cheated text for a question, or null when the question has no bound
     * holder or its field is empty.
     */
    public String getAnswer(int questionId) {
        if (EmptyCheck.isNotEmpty(holders)) {
            if (holders.containsKey(questionId)) {
                CheatViewHolder holder = holders.get(questionId);
                if (EmptyCheck.isNotEmpty(holder) && EmptyCheck.isNotEmpty(holder.answerEditText) && EmptyCheck.isNotEmpty(holder.answerEditText.getText())) {
                    return holder.answerEditText.getText().toString();
                }
            }
        }

        return null;
    }

    /**
     * col receives the question id from both callers. isTestGame is the offline flag as "true" or
     * "false".
     */
    private HashMap<String, String> buildAnalyticsParams(int col) {
        HashMap<String, String> result = new HashMap<>();
        result.put("char", character);
        result.put("col", col + "");
        result.put("isTestGame", MainActivity.offlineMode + "");

        return result;
    }

    /**
     * Maps question id to answer text for bound rows with non-empty text only. Rows that were
     * never bound are absent.
     */
    public SparseArray<String> getFilledAnswers() {
        SparseArray<String> filledAnswers = new SparseArray<>();
        for (Map.Entry<Integer, CheatViewHolder> entry : holders.entrySet()) {
            Integer questionId = entry.getKey();
            CheatViewHolder holder = entry.getValue();
            if (EmptyCheck.isNotEmpty(holder.answerEditText.getText())) {
                filledAnswers.put(questionId, holder.answerEditText.getText().toString());
            }
        }

        return filledAnswers;
    }

    /**
     * Checks bound rows only, and returns true when no row has been bound yet.
     */
    public boolean allAnswered() {
        for (CheatViewHolder viewHolder : this.holders.values()) {
            if (EmptyCheck.isEmpty(viewHolder.answerEditText.getText())) {
                return false;
            }
        }

        return true;
    }

    /**
     * The "20" inserted into the message matches the 20000 ms cooldown in startCountdown.
     */
    private void showCheatDisabled(CheatViewHolder holder) {
        String message = activity.getString(R.string.DISABLE_USE_CHEAT_EXCEPTION, PersianDigits.toPersianDigits("20"));
        Spannable wordtoSpan = new SpannableString(message);
        wordtoSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.hard_color)), 0, message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        activity.showSnackbar(wordtoSpan);
    }

    /**
     * Used for both charge exceptions; the whole message takes the hard-currency color.
     */
    private void showNotEnoughHardCurrency() {
        String notEnoughHardException = activity.getString(R.string.NOT_ENOUGH_HARD_CURRENCIES_TO_USE_EXCEPTION);
        Spannable wordtoSpan = new SpannableString(notEnoughHardException);
        wordtoSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.hard_color)), 0, notEnoughHardException.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        activity.showSnackbar(wordtoSpan);
    }
}
