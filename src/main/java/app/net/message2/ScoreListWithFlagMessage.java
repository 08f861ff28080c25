/*
 * Pairs a boolean with a PlayerScoreInfoDto list, encoded as "112:flag:item,item" where each item
 * is its toString(). decode reads the flag first, then splits the rest on "," and builds one
 * PlayerScoreInfoDto per piece from its String constructor. For example, "112:true:a,b" gives flag
 * true and two items.
 */
package app.net.message2;

import com.brivavex.games.namefamily.data.dto.PlayerScoreInfoDto;

import java.util.ArrayList;
import java.util.List;

import app.net.message.Message;
import b.d.b.a.util.TextUtil;

public class ScoreListWithFlagMessage implements Message {
    private boolean flag;
    List<PlayerScoreInfoDto> scores;

    public ScoreListWithFlagMessage() {
    }

    public ScoreListWithFlagMessage(List<PlayerScoreInfoDto> scores, boolean flag) {
        this.scores = scores;
        this.flag = flag;
    }

    public List<PlayerScoreInfoDto> getScores() {
        return scores;
    }

    public void decode(String content) {
        content = content.replace(getType() + ":", "");
        // The text needs a ':' after the flag; without one, indexOf returns -1 and substring
        // throws.
        String flagText = content.substring(0, content.indexOf(':'));
        // Boolean.valueOf gives true only for "true", ignoring case; any other text gives false.
        this.flag = Boolean.valueOf(flagText);
        content = content.replace(flagText + ":", "");
        scores = new ArrayList<>();
        for (String s : TextUtil.splitByString(content, ",")) {
            scores.add(new PlayerScoreInfoDto(s));
        }
    }

    public void setScores(List<PlayerScoreInfoDto> scores) {
        this.scores = scores;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    @Override
    public String getType() {
        return "112";
    }

    public boolean isFlag() {
        return flag;
    }

    @Override
    public String getMessage() {
        StringBuilder m = new StringBuilder(getType());
        m.append(":").append(this.flag).append(":");
        String p = "";
        for (PlayerScoreInfoDto score : scores) {
            m.append(p).append(score.toString());
            p = ",";
        }
        return m.toString();
    }
}
