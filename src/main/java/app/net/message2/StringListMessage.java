/*
 * Carries an int index and a string list as "117|index|a,b,c". getMessage joins the items with
 * ",", and decode splits them back into a new ArrayList.
 */
package app.net.message2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.net.message.Message;
import b.d.b.a.util.EmptyCheck;

public class StringListMessage implements Message {
    private int index;
    private List<String> items;

    public StringListMessage() {
    }

    public StringListMessage(int index, List<String> items) {
        this.index = index;
        this.items = items;
    }

    public int getIndex() {
        return index;
    }

    public void decode(String content) {
        content = content.replace(getType() + "|", "");
        String[] split = content.split("[|]");
        this.index = Integer.valueOf(split[0]);
        // With no items the text ends at "117|index|", and split drops the trailing empty field.
        // items is then left unassigned and keeps its previous value, which is null on a fresh
        // instance.
        if (split.length == 2 && EmptyCheck.isNotBlank(split[1])) {
            items = new ArrayList<>();
            // An item containing "," comes back as several items, and one containing "|" adds
            // fields, so the whole list is skipped.
            String[] itemString = split[1].split("[,]");
            Collections.addAll(items, itemString);
        }
    }

    @Override
    public String getType() {
        return "117";
    }

    public List<String> getItems() {
        return items;
    }

    @Override
    public String getMessage() {
        String message = getType() + "|" + index + "|";
        if (EmptyCheck.isNotEmpty(items)) {
            String pre = "";
            for (String item : items) {
                message += pre + item;
                pre = ",";
            }
        }
        return message;
    }
}
