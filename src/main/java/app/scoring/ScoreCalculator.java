package app.scoring;

import app.model.base.Conversion;
import b.d.b.a.util.EmptyCheck;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Per round, a unique answer earns 10 and a shared one earns 5. A unique answer gains 5 more when
 * the round has any shared answer. Every answerer gains 10 more when someone left the round blank.
 */
public class ScoreCalculator implements Conversion<StringMapHolder, Map<Integer,Map<Integer,Integer>>, List<Integer>> {

    /**
     * Paired by index with replacementChars: the first and third entries are deleted and the
     * second is replaced. Both arrays must stay the same length.
     */
    private static final String[] sourceChars =new String[] {" ","\u0622","\u200C"};
    private static final String[] replacementChars =new String[] {"","\u0627",""};

    /**
     * Spaces are removed everywhere, not only at the ends, so "a b" and "ab" count as the same
     * answer. A null answer throws here.
     */
    private String normalize(String str) {
        String cleaned = str.trim();
        for (int i = 0; i < sourceChars.length; i++) {
            cleaned = cleaned.replace(sourceChars[i],replacementChars[i]);
        }
        return cleaned;
    }

    /**
     * Only adds to an existing entry. A player or round not set up in computeScores throws
     * NullPointerException.
     */
    private void addScore(Map<Integer,Map<Integer,Integer>> target, int score, Integer playerId, Integer rndNo) {
        int sum = target.get(playerId).get(rndNo)+score;
        target.get(playerId).put(rndNo,sum);
    }

    @Override
    public Map<Integer, Map<Integer, Integer>> computeScores(final  Map<Integer, StringMapHolder> input, final  List<Integer> serverInput) {

        // key = player id, inner key = round no, inner value = score
        Map<Integer,Map<Integer,Integer>> result = new HashMap<>();

        // Init Scores to 0
        for (Integer playerId : input.keySet()) {

            // Every player gets a zero for every round first, so addScore always finds its entry.
            // Rounds that are in a holder but not in serverInput are never scored.
            Map<Integer,Integer> eleMap = new HashMap<Integer,Integer>();
            // A round number listed twice in serverInput keeps one entry but is scored twice.
            for (Integer rndNo : serverInput) {
                eleMap.put(rndNo,0);
            }
            result.put(playerId,eleMap);

        }


        // Iterate round by round
        for (Integer rndNo : serverInput) {

            // player id mapped to answer for this round
            Map<Integer,String> valueMap = new HashMap<>();

            // answer mapped to count of occurrances for this round
            Map<String,Integer> countMap = new HashMap<>();

            // keeps track of those without answers for this round
            List<Integer> noAnswer = new ArrayList<>();

            for (Map.Entry<Integer,StringMapHolder> entry : input.entrySet()) {

                Integer playerId = entry.getKey();
                StringMapHolder holder = entry.getValue();

                // See if we have an answer for this round
                if (holder.getValue().containsKey(rndNo)) {
                    // got our normalized answer
                    String answer = normalize(holder.getValue().get(rndNo));

                    valueMap.put(playerId,answer);

                    // compute count for this answer
                    Integer val = countMap.containsKey(answer)?countMap.get(answer)+1:1;
                    countMap.put(answer,val);
                } else {
                    // Only a missing key counts as no answer. An answer that normalizes to empty
                    // is still grouped and scored.
                    noAnswer.add(playerId);
                }
            }

            // now we need to see who scored 10 points
            // and who scored 5 points
            List<Integer> singleOccurrance = new ArrayList<>();
            // Counts the players holding shared answers. Only whether it is above zero is used.
            int countForMultipleRun = 0;
            for (String answer : countMap.keySet()) {

                // if only one player has the answer, then 10 points
                if (countMap.get(answer)==1) {
                    for (Integer playerId : valueMap.keySet()) {
                        if (valueMap.get(playerId).equals(answer)) {
                            addScore(result,10,playerId,rndNo);
                            singleOccurrance.add(playerId);
                            break;
                        }
                    }

                } else {
                    // else, if multiple players have the answer, then 5 points
                    for (Integer playerId : valueMap.keySet()) {
                        if (valueMap.get(playerId).equals(answer)) {
                            addScore(result,5,playerId,rndNo);
                            countForMultipleRun++;
                        }
                    }

                }
            }

            // now if there are unique answers with others having non-unique ones, then update the unique ones
            if (EmptyCheck.isNotEmpty(singleOccurrance)&&countForMultipleRun>0) {
                // Example: A and B answer "x" and C answers "y". A gets 5, B gets 5, and C gets
                // 10+5=15.
                for (Integer playerId : singleOccurrance) {
                    addScore(result,5,playerId,rndNo);
                }
            }

            // if there is a round with at least one blank answer, then everyone who answered scored a 10
            if (EmptyCheck.isNotEmpty(noAnswer)) {
                // If D also left that round blank, A, B and C each gain 10 more (15, 15, 25) and D
                // stays at 0.
                for (Integer playerId : result.keySet()) {
                    if (!noAnswer.contains(playerId)) {
                        addScore(result,10,playerId,rndNo);
                    }
                }
            }


        }

        return result;
    }
}
