/*
 * Shows a waiting screen whose letter view changes to a random entry of the characters array about
 * once a second for 30 seconds; any open dialog, the headers and the soft keyboard are put away
 * when the view is created.
 */
package com.brivavex.games.namefamily.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import b.d.b.a.util.EmptyCheck;
import app.net.message2.IdNameMessage;

import com.brivavex.games.namefamily.R;
import com.brivavex.games.namefamily.ui.activity.MainActivity;
import com.brivavex.games.namefamily.ui.component.NameFamilyTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class WaitForLetterFragment extends BaseFragment
{
    private NameFamilyTextView letterText;
    private List<String> letters = new ArrayList<>();
    private CountDownTimer letterTimer;

    private void startLetterRotation()
    {
        // Ticks every 1000 ms for 30000 ms; onFinish does nothing, so the last letter drawn stays
        // on screen.
        letterTimer = new CountDownTimer(30000, 1000)
        {
            @Override
            public void onFinish()
            {
            }

            @Override
            public void onTick(long millisUntilFinished)
            {
                // millisUntilFinished    The amount of time until finished.
                int index = new Random().nextInt(letters.size());
                letterText.setText(letters.get(index));
            }
        }.start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.wait_for_letter_select, viewGroup, false);

        MainActivity activity = (MainActivity) getActivity();
        if (EmptyCheck.isNotEmpty(activity.currentDialog))
            activity.currentDialog.dismiss();
        activity.hideHeaders();

        letterText = rootView.findViewById(R.id.waiting_for_start_game_selected_character);
        String[] alphabet = getResources().getStringArray(R.array.characters);
        // letters is a field, so each new view appends the array again to what it already holds.
        Collections.addAll(letters, alphabet);
        startLetterRotation();

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        return rootView;
    }

    @Override
    public void onDestroyView()
    {
        // The rotation ends with its view; a new view starts its own.
        letterTimer.cancel();
        super.onDestroyView();
    }

    public void onGameEvent(IdNameMessage event)
    {

    }
}
