/*
 * Sends a PlayerScoreInfoDto list as "111:" followed by each item's toString() joined with ",".
 * decode strips the tag, splits on "," with TextUtil.splitByString and rebuilds each item through
 * PlayerScoreInfoDto's String constructor. Round-tripping therefore needs that constructor to
 * accept toString() output that contains no ",".
 */
package app.net.message2;

import com.brivavex.games.namefamily.data.dto.PlayerScoreInfoDto;

import java.util.ArrayList;
import java.util.List;

import app.net.message.Message;
import b.d.b.a.util.TextUtil;

public class ScoreListMessage implements Message {

    List<PlayerScoreInfoDto> scores;

    public ScoreListMessage() {
    }

    public ScoreListMessage(List<PlayerScoreInfoDto> scores) {
        this.scores = scores;
    }

    public List<PlayerScoreInfoDto> getScores() {
        return scores;
    }

    public void decode(String content) {
        content = content.replace(getType() + ":", "");
        scores = new ArrayList<>();
        for (String s : TextUtil.splitByString(content, ",")) {
            scores.add(new PlayerScoreInfoDto(s));
        }
    }

    public void setScores(List<PlayerScoreInfoDto> scores) {
        this.scores = scores;
    }

    @Override
    public String getType() {
        return "111";
    }

    @Override
    public String getMessage() {
        String m = getType() + ":";
        String p = "";
        // scores must be non-null here, since the for-each dereferences it.
        for (PlayerScoreInfoDto score : scores) {
            m += p + score.toString();
            p = ",";
        }
        return m;
    }
}
