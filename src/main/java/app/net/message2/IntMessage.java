/*
 * Carries one integer as "107:n": getMessage writes it, and decode strips the tag and parses the
 * remainder, so "107:42" gives count 42.
 */
package app.net.message2;

import app.net.message.Message;

public class IntMessage implements Message {

    private Integer count;

    public IntMessage() {
    }

    public IntMessage(Integer count) {
        this.count = count;
    }

    public Integer getCount() {
        return count;
    }

    public void decode(String content) {
        content = content.replace(getType() + ":", "");
        count = Integer.valueOf(content);
    }

    @Override
    public String getType() {
        return "107";
    }

    /**
     * A null count is written as "null", which decode cannot parse.
     */
    @Override
    public String getMessage() {
        return getType() + ":" + count;
    }
}
