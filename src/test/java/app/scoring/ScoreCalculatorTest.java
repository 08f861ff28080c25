/*
 * Checks ScoreCalculator.computeScores for four players answering one category, index 0. Each
 * answer sits in a StringMapHolder keyed by category index, and the result maps player id to
 * category index to points.
 */
package app.scoring;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class ScoreCalculatorTest {

    private static StringMapHolder answer(String word) {
        StringMapHolder holder = new StringMapHolder();
        holder.setValue(new HashMap<Integer, String>());
        // A null word leaves the map empty, which is how a blank answer is built.
        if (word != null) {
            holder.getValue().put(0, word);
        }
        return holder;
    }

    /** A and B share "x", C alone writes "y", D leaves it blank: 5+10, 5+10, 10+5+10, 0. */
    @Test
    public void scoresUniqueSharedAndBlankAnswers() {
        Map<Integer, StringMapHolder> answers = new HashMap<>();
        answers.put(1, answer("x"));
        // Player 2's answer has a leading space but is expected to score 15 like player 1's, so
        // the space must not make it unique.
        answers.put(2, answer(" x"));
        answers.put(3, answer("y"));
        answers.put(4, answer(null));

        Map<Integer, Map<Integer, Integer>> scores =
                new ScoreCalculator().computeScores(answers, Arrays.asList(0));

        assertEquals(Integer.valueOf(15), scores.get(1).get(0));
        assertEquals(Integer.valueOf(15), scores.get(2).get(0));
        assertEquals(Integer.valueOf(25), scores.get(3).get(0));
        assertEquals(Integer.valueOf(0), scores.get(4).get(0));
    }
}
