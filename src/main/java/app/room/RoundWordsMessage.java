/*
 * Message of type 101 that carries a round number and a word list. getMessage encodes it as
 * type|round|[w1,w2], and parseMessage reads that form back.
 */
package app.room;

import app.net.message.Message;
import b.d.b.a.util.EmptyCheck;

import java.util.Arrays;
import java.util.List;

public class RoundWordsMessage implements Message {
    private Integer roundNumber;
    private List<String> words;

    public RoundWordsMessage() {
    }

    public RoundWordsMessage(Integer roundNumber, List<String> words) {
        this.roundNumber = roundNumber;
        this.words = words;
    }

    public List<String> getWords() {
        return words;
    }

    public void setRoundNumber(Integer roundNumber) {
        this.roundNumber = roundNumber;
    }

    public void parseMessage(String message) {
        // Splits on a literal pipe. Piece 0 is the type and is ignored here, so pieces 1 and 2
        // must be present.
        String[] pieces = message.split("[|]");
        roundNumber = Integer.valueOf(pieces[1]);
        String listStr = pieces[2].replace("[", "").replace("]", "");
        // Empty brackets give a list that holds one empty string rather than an empty list.
        this.words = Arrays.asList(listStr.split("[,]"));
    }

    public void setWords(List<String> words) {
        this.words = words;
    }

    @Override
    public String getType() {
        return "101";
    }

    public Integer getRoundNumber() {
        return roundNumber;
    }

    @Override
    public String getMessage() {
        String prefix = "";
        StringBuilder sb = new StringBuilder("");
        // A null or empty word list still produces empty brackets, so round 3 gives 101|3|[].
        if (EmptyCheck.isNotEmpty(words)) {
            for (String word : words) {
                // The prefix is empty only before the first word, which keeps commas strictly
                // between words: a, b gives [a,b].
                sb.append(prefix);
                sb.append(word);
                prefix = ",";
            }
        }
        return getType() + "|" + roundNumber + "|[" + sb.toString() + "]";
    }
}
