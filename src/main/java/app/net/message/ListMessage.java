/*
 * Carries a sequence number and a list of PlayerInfo entries. parse reads them from "005:<seq>:"
 * followed by comma-separated entries, and getMessage writes them back the same way.
 */
package app.net.message;

import java.util.ArrayList;
import java.util.List;

import app.game.session.PlayerInfo;
import b.d.b.a.util.EmptyCheck;

/*
  005:<sequence number>:<entry>,<entry>,<entry>,...
 */
public class ListMessage implements Message {

    private Integer sequence;
    private List<PlayerInfo> entries;

    public ListMessage() {
    }

    public ListMessage(Integer sequence, List<PlayerInfo> payers) {
        this.sequence = sequence;
        this.entries = payers;
    }

    public Integer getSequence() {
        return sequence;
    }

    public void parse(String msg) {
        // Strips the "005:" prefix: "005:7:a,b," becomes "7:a,b,", which then yields sequence 7
        // and the entry text "a,b,".
        String message = msg.replace(getType() + ":", "");
        String sequenceTxt = message.substring(0, message.indexOf(':'));
        sequence = Integer.valueOf(sequenceTxt);
        String entryData = message.replace(sequenceTxt + ":", "");
            String[] entries = entryData.split("[,]");
        this.entries = new ArrayList();
        for (String s : entries) {
            // Blank pieces are skipped; each remaining piece goes to PlayerInfo's string
            // constructor.
            if (EmptyCheck.isNotBlank(s)) {
                PlayerInfo visitor = new PlayerInfo(s);
                this.entries.add(visitor);
            }
        }
    }

    @Override
    public String getType() {
        return "005";
    }

    public List<PlayerInfo> getEntries() {
        return entries;
    }

    @Override
    public String getMessage() {
        StringBuilder sb = new StringBuilder(getType())
                .append(":")
                .append(sequence)
                .append(":");
                // A null or empty list gives just "005:<seq>:"; otherwise a comma follows each
                // entry's toString, so the text ends with one.
                if (EmptyCheck.isNotEmpty(entries)) {
                    for (PlayerInfo e : entries) {
                        sb.append(e.toString());
                        sb.append(",");
                    }
                }
        return sb.toString();
    }
}
