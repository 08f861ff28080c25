/*
 * Lets the player choose a character from a six-column grid within 20 seconds, then either builds
 * the first round record locally, when MainActivity.offlineMode marks this device as host, or
 * sends the choice through the game client. setUsedCharacters must be called before onCreateView
 * for the used words to reach the adapter and the random pick. The static selectedCharacter
 * carries the choice; onFinish of the timer presses start for a chosen character or picks a random
 * one. startRequested, together with cancelling the timer, keeps the start path from running
 * twice.
 */
package com.brivavex.games.namefamily.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.game.setting.Category;
import app.net.message2.RecordMessage;
import app.net.message2.TextMessage;
import app.room.RoundWordsMessage;
import app.text.persian.PersianDigits;
import b.d.b.a.util.EmptyCheck;
import app.player.PlayerProfile;

import com.brivavex.games.namefamily.R;
import com.brivavex.games.namefamily.ui.activity.MainActivity;
import com.brivavex.games.namefamily.ui.adapter.CharacterAdapter;
import com.brivavex.games.namefamily.ui.component.NameFamilyButton;
import com.brivavex.games.namefamily.ui.component.NameFamilyTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class SelectCharacterPage extends BaseFragment {

    private NameFamilyTextView countdownText;
    public SelectCharTimer countDownTimer;
    private LayoutInflater inflater;
    private ViewGroup container;
    private View view;
    private Context context;
    private List<String> characterNames = new ArrayList<>();
    private MainActivity activity;
    private boolean isHost = false;
    private RoundWordsMessage usedCharacters;
    private NameFamilyButton startButton;
    /**
     * Reset in each onCreateView and set by the start button, so onFinish skips starting again
     * after a manual start.
     */
    public boolean startRequested = false;
    /**
     * Static, so it is shared by all instances and is not cleared when a new view is created;
     * blank means nothing chosen.
     */
    public static String selectedCharacter = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        this.container = container;
        startRequested = false;
        inflateCharacterLayout();
        countdownText = view.findViewById(R.id.seconds_down_timer_text);
        startButton = view.findViewById(R.id.choose_character_start_button);
        RecyclerView recyclerView = view.findViewById(R.id.select_char_items_recycler_view);
        // Stays null when setUsedCharacters was not called, and the adapter then receives null.
        List<String> usedCharList = null;
        if (EmptyCheck.isNotNull(usedCharacters)) {
            usedCharList = usedCharacters.getWords();
        }
        // 20 seconds with a tick every 100 ms, so the text refreshes ten times a second while the
        // shown seconds change once a second.
        countDownTimer = new SelectCharTimer(20 * 1000L, 100L);
        countDownTimer.start();
        characterNames = new ArrayList<>();
        String[] chars = getResources().getStringArray(R.array.characters);
        Collections.addAll(characterNames, chars);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 6));
        recyclerView.setAdapter(new CharacterAdapter(characterNames, usedCharList));
        activity = (MainActivity) getActivity();
        if (EmptyCheck.isNotNull(activity.currentDialog)) {
            activity.currentDialog.dismiss();
        }
        activity.setProfileEnabled(false);
        // The host flag comes from the activity's static offlineMode.
        this.isHost = MainActivity.offlineMode;
        startButton.setOnClickListener(new StartButtonListener());
        activity.showProfileHeader(false, false);
        activity.showBackButton();
        return view;
    }

    @Override
    public void onDestroyView() {
        // A page left before its 20 seconds run out takes its timer with it, so onFinish never
        // starts or sends a round from a page that is gone. A new view starts a new timer.
        if (EmptyCheck.isNotNull(countDownTimer)) {
            countDownTimer.cancel();
        }
        super.onDestroyView();
    }

    // Sends the selected character as a text message
    private void sendCharacterSelection() {
        TextMessage message = new TextMessage(selectedCharacter);
        // Sends the chosen character to the game client as a plain text message.
        activity.getGameClient().send(message);
    }

    // Builds the round record and opens the wait-for-start page
    private void startGame() {
        // Builds a single-round record: round index 1 and round count 1.
        RecordMessage record = new RecordMessage();
        record.setLetter(selectedCharacter);
        Integer fixedRoundIndex = 1;
        record.setRoundNumber(fixedRoundIndex);
        StringBuilder categoriesStrBuilder = new StringBuilder();
        List<Category> categories = new ArrayList<>();
        categories.add(Category.Name);
        categories.add(Category.Family);
        categories.add(Category.Flower);
        categories.add(Category.City);
        categories.add(Category.Country);
        categories.add(Category.Things);
        categories.add(Category.Color);
        categories.add(Category.Animal);
        categories.add(Category.Food);
        categories.add(Category.Car);
        categories.add(Category.Job);
        // Each code is prefixed by a comma and the first one removed afterwards, e.g. codes a and
        // b give ",a,b" and then "a,b".
        for (Category category : categories) {
            categoriesStrBuilder.append(",");
            categoriesStrBuilder.append(category.getCode());
        }
        String categoriesStr = categoriesStrBuilder.toString().replaceFirst(",", "");
        record.setCategories(categoriesStr);
        String userName = PlayerProfile.getInstance().getUserName();
        record.setPlayerName(userName);
        String profileImage = PlayerProfile.getInstance().getProfileImage();
        record.setProfileImage(profileImage);

        StringBuilder recordStrBuilder = new StringBuilder();
        // The same values are also decoded into the record from one pipe-separated string: "103",
        // letter, name, image, round index and the category list.
        recordStrBuilder.append("103")
                .append("|")
                .append(selectedCharacter)
                .append("|")
                .append(userName)
                .append("|")
                .append(profileImage)
                .append("|")
                .append(fixedRoundIndex)
                .append("|")
                .append(categoriesStr);
        record.decode(recordStrBuilder.toString());

        WaitForStartGameFragment waitForStartGameFragment = (WaitForStartGameFragment) activity.getOrCreateFragment(
                "WaitForStartGameFragment", new ArrayList<String>()
        );
        waitForStartGameFragment.setSelectedCharacter(record);
        waitForStartGameFragment.setRoundIndex(fixedRoundIndex);
        waitForStartGameFragment.setRoundCount(fixedRoundIndex);
        FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, waitForStartGameFragment, "waitForStartGameFragment");
        // Back undoes the replace and returns to the selection page.
        fragmentTransaction.addToBackStack("selectCharFragment");
        fragmentTransaction.commitAllowingStateLoss();
    }

    public void setUsedCharacters(RoundWordsMessage usedCharacters) {
        this.usedCharacters = usedCharacters;
    }

    private void inflateCharacterLayout() {
        view = inflater.inflate(R.layout.select_char_layout, container, false);
        context = view.getContext();
    }

    private class StartButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Cancelling the timer first keeps onFinish from firing after a manual start.
            if (EmptyCheck.isNotBlank(selectedCharacter)) {
                if (EmptyCheck.isNotNull(countDownTimer)) {
                    countDownTimer.cancel();
                }
                startRequested = true;
                if (isHost) {
                    startGame();
                } else {
                    sendCharacterSelection();
                }
            } else {
                String startGameCharAlert = getResources().getString(R.string.start_game_char_should_be_selected);
                Spannable startGameCharAlertSpan = new SpannableString(startGameCharAlert);
                // Colors the whole alert, from 0 to its length, with hard_color before showing it
                // in a snackbar.
                startGameCharAlertSpan.setSpan(new ForegroundColorSpan(
                        ContextCompat.getColor(context, R.color.hard_color)), 0, startGameCharAlert.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                );
                activity.showSnackbar(startGameCharAlertSpan);
            }
        }
    }

    // Countdown timer of the character selection page


    public class SelectCharTimer extends CountDownTimer {
        private SelectCharTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Seconds within the current minute: whole seconds minus whole minutes in seconds. For
            // 9,950 ms this is 9 − 0, shown as "09".
            String secondsStr = String.format(
                    "%02d",
                    TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))
            );
            // Converts the digits to Persian numerals before showing them.
            String seconds = PersianDigits.toPersianDigits(secondsStr);
            countdownText.setText(seconds);
        }

        @Override
        public void onFinish() {
            // On timeout without a manual start, a blank choice gets a random pick; otherwise
            // start is pressed for the user.
            if (!startRequested) {
                if (EmptyCheck.isBlank(selectedCharacter)) {
                    pickRandomCharacter();
                } else {
                    startButton.callOnClick();
                }
            }
        }
    }

    //pick a random character for user that he/she didn't choose any character
    private void pickRandomCharacter() {
        // Draws an id from 1 to 32 and draws again while the used words contain its string form.
        // For example, nextInt returning 4 gives 5, redrawn if "5" is used; the id then indexes
        // characterNames.
        if (EmptyCheck.isBlank(selectedCharacter)) {
            Random random = new Random();
            int characterId = random.nextInt(32) + 1;
            List<String> usedCharacterList = usedCharacters.getWords();
            while (usedCharacterList.contains(String.valueOf(characterId))) {
                characterId = random.nextInt(32) + 1;
            }
            selectedCharacter = characterNames.get(characterId);
            if (isHost) {
                startGame();
            } else {
                sendCharacterSelection();
            }
        }
    }

}
