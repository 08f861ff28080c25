/*
 * Sends a round id with a PlayerWordDto list as "109;roundId;word|word". Each word is written by
 * toString() and rebuilt in decode through PlayerWordDto's String constructor. decode strips the
 * tag, reads the id up to the next ";", removes "id;" and splits the rest on "|". For "109;4;a|b"
 * that gives roundId 4 and two words.
 */
package app.net.message2;

import com.brivavex.games.namefamily.data.dto.PlayerWordDto;

import java.util.ArrayList;
import java.util.List;

import app.net.message.Message;

public class WordListMessage implements Message {
    private Integer roundId;
    private List<PlayerWordDto> words;

    public WordListMessage() {
    }

    public WordListMessage(Integer roundId, List<PlayerWordDto> words) {
        this.roundId = roundId;
        this.words = words;
    }

    public Integer getRoundId() {
        return roundId;
    }

    public void setRoundId(Integer roundId) {
        this.roundId = roundId;
    }

    public void setWords(List<PlayerWordDto> words) {
        this.words = words;
    }

    public void decode(String content) {
        content = content.replace(getType() + ";", "");
        String roundIdText = content.substring(0, content.indexOf(";"));
        this.roundId = Integer.valueOf(roundIdText);
        content = content.replace(roundIdText + ";", "");
        String[] contentParts = content.split("[|]");
        // An empty list encodes as "109;4;", which decodes to one PlayerWordDto built from an
        // empty string.
        words = new ArrayList<>();
        for (String contentPart : contentParts) {
            words.add(new PlayerWordDto(contentPart));
        }
    }

    @Override
    public String getType() {
        return "109";
    }

    public List<PlayerWordDto> getWords() {
        return words;
    }

    @Override
    public String getMessage() {
        String m = getType() + ";";
        m += roundId + ";";
        String p = "";
        for (PlayerWordDto word : words) {
            m += p + word.toString();
            p = "|";
        }
        return m;
    }
}
