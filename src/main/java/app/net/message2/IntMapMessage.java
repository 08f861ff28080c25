/*
 * Encodes an integer-to-integer map as "113:" followed by key:value pairs joined with "|", and
 * decode rebuilds a fresh HashMap from that text. For {1=5, 2=0}, getMessage gives "113:1:5|2:0",
 * with pairs in the map's iteration order, and decode restores the same entries.
 */
package app.net.message2;

import java.util.HashMap;
import java.util.Map;

import app.net.message.Message;

public class IntMapMessage implements Message {
    /**
     * Null until the constructor or decode sets it; getMessage iterates it, so it must be set
     * first.
     */
    Map<Integer, Integer> values;

    public IntMapMessage() {
    }

    public IntMapMessage(Map<Integer, Integer> values) {
        this.values = values;
    }

    public Map<Integer, Integer> getValues() {
        return values;
    }

    /**
     * Reads "113:k:v|k:v"; both sides must be integers. An empty map encodes as "113:" and decodes
     * as an empty map.
     */
    public void decode(String content) {
        content = content.replace(getType() + ":", "");
        String[] split = content.split("[|]");
        values = new HashMap<>();
        for (String s : split) {
            if (s.isEmpty()) {
                continue;
            }
            String[] keyValue = s.split("[:]");
            // A duplicate key keeps the last value read, because HashMap.put replaces the earlier
            // one.
            values.put(Integer.valueOf(keyValue[0]), Integer.valueOf(keyValue[1]));
        }
    }

    @Override
    public String getType() {
        return "113";
    }

    @Override
    public String getMessage() {
        String message = getType() + ":";
        String pre = "";
        for (Map.Entry<Integer, Integer> entry : values.entrySet()) {
            message += pre + entry.getKey() + ":" + entry.getValue();
            pre = "|";
        }
        return message;
    }
}
