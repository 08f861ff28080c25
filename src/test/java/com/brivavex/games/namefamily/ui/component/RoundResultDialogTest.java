package com.brivavex.games.namefamily.ui.component;

import static org.junit.Assert.assertEquals;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.game.setting.Category;
import app.net.message2.WordListResultMessage;
import app.text.persian.PersianDigits;

import com.brivavex.games.namefamily.R;
import com.brivavex.games.namefamily.data.dto.PlayerWordDto;
import com.brivavex.games.namefamily.ui.activity.MainActivity;
import com.brivavex.games.namefamily.ui.fragments.NameFamilyWriteFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * An offline round: the dialog lists, under its header row, the player's answer from the write
 * page and the score the round gave it, for every category even when the round scored nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class RoundResultDialogTest {

    @After
    public void online() {
        MainActivity.offlineMode = false;
    }

    @Test
    public void showsTheAnswerAndScoreOfEachCategory() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = showDialog(activity, true);

        assertEquals(activity.getRoundOrder().size() + 1, list.getAdapter().getItemCount());
        View row = list.getChildAt(1);
        assertEquals("Ali", ((TextView) row.findViewById(R.id.word_answer_text)).getText().toString());
        assertEquals(PersianDigits.toPersianDigits(activity.getPlayerScoreMap().get(Category.Name.getCode()).toString()),
                ((TextView) row.findViewById(R.id.score)).getText().toString());

        // a round that scored nothing still lists every category, its score cell empty
        activity.roundWords.clear();
        list = showDialog(activity, false);
        assertEquals(activity.getRoundOrder().size() + 1, list.getAdapter().getItemCount());
        row = list.getChildAt(1);
        assertEquals("Ali", ((TextView) row.findViewById(R.id.word_answer_text)).getText().toString());
        assertEquals("", ((TextView) row.findViewById(R.id.score)).getText().toString());
    }

    /** An offline round whose answer "Ali" was corrected as given, then its dialog's list. */
    @SuppressWarnings("unchecked")
    private RecyclerView showDialog(MainActivity activity, boolean correct) throws Exception {
        MainActivity.offlineMode = true;
        int nameCode = Category.Name.getCode();

        // The write page of the round, holding the player's answer.
        final SparseArray<String> answers = new SparseArray<>();
        answers.put(nameCode, "Ali");
        Field cache = MainActivity.class.getDeclaredField("fragmentCache");
        cache.setAccessible(true);
        ((Map<String, Fragment>) cache.get(activity)).put("NameFamilyWritePageFragment", new NameFamilyWriteFragment() {
            @Override
            public SparseArray<String> getAnswers() {
                return answers;
            }
        });

        // The corrected round: a right answer scores.
        ArrayList<PlayerWordDto> words = new ArrayList<>();
        words.add(new PlayerWordDto(1, "player", "avatar_1", "Ali", correct));
        activity.roundWords.add(new WordListResultMessage(nameCode, words));
        activity.buildRoundScores();

        RoundResultDialog dialog = new RoundResultDialog(activity);
        dialog.show();
        ShadowLooper.idleMainLooper();

        RecyclerView list = dialog.findViewById(R.id.round_result_dialog_recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        return list;
    }
}
