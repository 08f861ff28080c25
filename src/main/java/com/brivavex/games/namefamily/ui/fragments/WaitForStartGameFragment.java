/*
 * Counts down on screen before a round, then opens the write page for it. The selected letter,
 * round index and round count are given through the setters before the fragment is shown;
 * onCreateView shows the letter and starts one animation on the counter. Each pass of that
 * animation steps the counter in its listener, enlarging the letter as the count drops, and a
 * one-element flag records when "1" is reached so that the following pass ends by replacing this
 * fragment with NameFamilyWriteFragment carrying the round data.
 */
package com.brivavex.games.namefamily.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.FragmentTransaction;

import b.d.b.a.util.EmptyCheck;
import app.text.persian.PersianDigits;
import app.net.message2.RecordMessage;

import com.brivavex.games.namefamily.R;
import com.brivavex.games.namefamily.ui.activity.MainActivity;
import com.brivavex.games.namefamily.ui.component.NameFamilyTextView;

import java.util.ArrayList;

public class WaitForStartGameFragment extends BaseFragment
{
    private Context context;
    private MainActivity activity;
    private NameFamilyTextView countdownText, startText, selectedCharacterText;
    private LinearLayoutCompat topWrap;
    private RecordMessage selectedCharacter;
    private Animation animation;
    private Integer roundIndex, roundCount;
    private View rootView;

    private void startCountdown()
    {
        // A one-element array lets the listener flip the flag while the local stays final; it
        // starts false for each countdown.
        final boolean[] started = {false};
        animation = AnimationUtils.loadAnimation(context, R.anim.custom_animation);
        animation.setAnimationListener(new CountdownAnimationListener(started));
        // The listener restarts this same animation from onAnimationEnd, so one start drives the
        // whole countdown.
        countdownText.startAnimation(animation);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.waiting_for_start_game, viewGroup, false);
        context = rootView.getContext();
        activity = (MainActivity) getActivity();

        countdownText = rootView.findViewById(R.id.start_game_count_down);
        topWrap = rootView.findViewById(R.id.start_game_top_wrap);
        selectedCharacterText = rootView.findViewById(R.id.start_game_selected_character);
        startText = rootView.findViewById(R.id.start_game_txt);
        // Precondition: setSelectedCharacter must be called before the view is created, since its
        // letter is read here.
        selectedCharacterText.setText(getSelectedCharacter().getLetter());

        if (EmptyCheck.isNotEmpty(activity.currentDialog))
            activity.currentDialog.dismiss();
        activity.hideHeaders();
        startCountdown();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        return rootView;
    }

    public void setSelectedCharacter(RecordMessage selectedCharacter)
    {
        this.selectedCharacter = selectedCharacter;
    }

    public void setRoundIndex(Integer roundIndex)
    {
        // roundIndex and roundCount are handed to the write page when the countdown ends, so they
        // must be set before then; they stay null if never set.
        this.roundIndex = roundIndex;
    }

    public void setRoundCount(Integer roundCount)
    {
        this.roundCount = roundCount;
    }

    public RecordMessage getSelectedCharacter()
    {
        return selectedCharacter;
    }

    private class CountdownAnimationListener implements Animation.AnimationListener
    {
        private boolean[] started;

        private CountdownAnimationListener(boolean[] started)
        {
            this.started = started;
        }

        /**
         * Each pass lowers the single-digit text by one. With (?U), \d also matches the Persian
         * digits written here; any other text, empty included, leaves the views unchanged. Starting
         * from "3": 2 gives 70sp, 1 gives 110sp, and 0 blanks the text and hides the letter, its
         * wrapper and the counter. Results outside 1–3 show an empty counter.
         */
        @Override
        public void onAnimationStart(Animation animation)
        {
            String countText = countdownText.getText().toString();
            if (countText.matches("(?U)\\d{1}"))
            {
                int count = Integer.parseInt(countText) - 1;
                if (count < 4 && count > 0)
                {
                    countdownText.setText(PersianDigits.toPersianDigits(String.valueOf(count)));
                }
                else countdownText.setText("");
                // The height is changed on the existing params object, which topWrap picks up only
                // through the requestLayout below.
                ViewGroup.LayoutParams lp = topWrap.getLayoutParams();
                if (count == 2)
                {
                    lp.height = getResources().getDimensionPixelSize(R.dimen.waiting_for_start_game_2_top_height);
                    selectedCharacterText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 70);
                    selectedCharacterText.setPadding(0, -50, 0, 0);
                }
                else if (count == 1)
                {
                    lp.height = getResources().getDimensionPixelSize(
                        R.dimen.waiting_for_start_game_1_top_height);
                    selectedCharacterText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 110);
                    selectedCharacterText.setPadding(0,-100,0,0);
                }
                else if (count == 0)
                {
                    topWrap.setVisibility(View.GONE);
                    selectedCharacterText.setVisibility(View.GONE);
                    countdownText.setVisibility(View.GONE);
                }
                selectedCharacterText.requestLayout();
                topWrap.requestLayout();
            }
        }

        @Override
        public void onAnimationEnd(Animation animation)
        {

            String countText = countdownText.getText().toString();
            if (!started[0])
            {
                // Integer.parseInt accepts the Persian digits written at the start of the pass, as
                // it reads any Unicode decimal digit. Tracing from "3": the end reading "2" only
                // restarts, the end reading "1" shows startText and sets the flag, and the next
                // pass blanks the text so its end takes the else branch.
                if (Integer.parseInt(countText) == 1)
                {
                    startText.setVisibility(View.VISIBLE);
                    started[0] = true;
                }
                countdownText.startAnimation(WaitForStartGameFragment.this.animation);
            }
            else
            {
                // Any write page held under this key is removed before one is fetched for the new
                // round.
                activity.removeFragment("NameFamilyWritePageFragment");
                NameFamilyWriteFragment nameFamilyWriteFragment = (NameFamilyWriteFragment) activity.getOrCreateFragment("NameFamilyWritePageFragment", new ArrayList<>());
                nameFamilyWriteFragment.setRoundInfo(getSelectedCharacter());
                nameFamilyWriteFragment.setRoundNumber(roundIndex);
                nameFamilyWriteFragment.setTotalRounds(roundCount);
                nameFamilyWriteFragment.setRoundInfo(getSelectedCharacter());
                FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.fragment_container, nameFamilyWriteFragment, "nameFamilyWritePageFragment");
                // commitAllowingStateLoss lets the switch happen even if the activity's state was
                // already saved.
                transaction.commitAllowingStateLoss();
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation)
        {
        }
    }

}
