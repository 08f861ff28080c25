/*
 * Holds a player's name, room id and profile image plus an ordered map of key=value attributes.
 * parse reads them from pipe-separated "001" wire text and getMessage writes them back in the same
 * layout.
 */
package app.net.message;

import java.util.LinkedHashMap;
import java.util.Map;

import b.d.b.a.util.EmptyCheck;

/*
 001<player name>|<room id>|<profile image>|<key>=<value>|<key>=<value>|...
 */
public class DataMessage implements Message {

    private String playerName;
    private String roomId;
    private String profileImage;
    private Map<String, String> attributes;

    public Map<String, String> getAttributes() {
        return attributes;
    }

    public void parse(String msg) {
        // Drops the three-character type code; the -1 limit keeps empty fields, so
        // "001Ann|r1|img|lvl=2|" gives Ann, r1, img, lvl=2 and a trailing empty string.
        String[] args =  msg.substring(3).split("[|]", -1);
        this.playerName = args[0];
        this.roomId = args[1];
        this.profileImage = args[2];
        this.attributes = new LinkedHashMap<>();
        for (int i=3; i < args.length; i++) {
            String s = args[i];
            // Skips blank fields such as the one after the final pipe. An entry without '=' makes
            // entry[1] throw, and a repeated key keeps its last value.
            if (EmptyCheck.isNotBlank(s)) {
                // The limit of 2 splits on the first '=' only, so a value may itself contain '='.
                String[] entry = s.split("[=]", 2);
                this.attributes.put(entry[0], entry[1]);
            }
        }
    }

    public void setAttributes(Map<String, String> fields) {
        this.attributes = fields;
    }

    @Override
    public String getType() {
        return "001";
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getPlayerName() {
        return playerName;
    }

    @Override
    public String getMessage() {
        StringBuilder sb = new StringBuilder(getType());
        sb.append(playerName)
                .append("|")
                .append(roomId)
                .append("|")
                .append(profileImage)
                .append("|");
        // attributes must be set before this call, or this loop throws NullPointerException. A map
        // built by parse is a LinkedHashMap, so keys come out in the order they were read, and
        // each entry ends with '|' like the header fields.
        for (Map.Entry<String, String> entry : attributes.entrySet()) {
            sb.append(entry.getKey())
                    .append("=")
                    .append(entry.getValue())
                    .append("|");
        }
        return sb.toString();
    }
}
