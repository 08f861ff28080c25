/*
 * Encodes an int-keyed SparseArray of strings as "108;" followed by key:value pairs joined with
 * "|", and decode rebuilds a new SparseArray from that text. Absent values travel as the word
 * "null", so {3="abc", 5=null} becomes "108;3:abc|5:null" and decodes back to the same pairs.
 */
package app.net.message2;

import android.util.SparseArray;

import app.net.message.Message;
import b.d.b.a.util.EmptyCheck;

public class SparseTextMessage implements Message {
    private SparseArray<String> entries;

    public SparseTextMessage() {
    }

    public SparseTextMessage(SparseArray<String> entries) {
        this.entries = entries;
    }

    public SparseArray<String> getEntries() {
        return entries;
    }

    public void decode(String content) {
        this.entries = new SparseArray<>();
        content = content.replace(getType() + ";", "");
        if (EmptyCheck.isNotBlank(content)) {
            for (String s : content.split("[|]")) {
                String[] keyValue = s.split("[:]");
                // Only the part before any second ':' is kept, so a value containing ':' arrives
                // truncated.
                String value = keyValue[1];
                if ("null".equalsIgnoreCase(value))
                    value = null;
                entries.put(Integer.valueOf(keyValue[0]), value);
            }
        }
    }

    @Override
    public String getType() {
        return "108";
    }

    @Override
    public String getMessage() {
        StringBuilder message = new StringBuilder(getType() + ";");
        if (EmptyCheck.isNotNull(entries)) {
            String pre = "";
            for (int i = 0; i < entries.size(); i++) {
                int id = entries.keyAt(i);
                String value = entries.valueAt(i);
                // Values that EmptyCheck.isBlank reports as blank are sent as "null", so decode
                // turns them into null.
                if (EmptyCheck.isBlank(value))
                    value = "null";
                message.append(pre).append(id).append(":").append(value);
                pre = "|";
            }
        }
        return message.toString();
    }
}
