/*
 * Carries two ints as "114|first|second": getMessage joins them with "|", and decode drops the tag
 * and parses the next two fields, so "114|3|7" yields 3 and 7.
 */
package app.net.message2;

import app.net.message.Message;

public class IntPairAckMessage implements Message {
    private int first;
    private int second;

    public IntPairAckMessage() {
    }

    public IntPairAckMessage(int first, int second) {
        this.first = first;
        this.second = second;
    }

    public int getFirst() {
        return first;
    }

    public void decode(String content) {
        content = content.replace(getType() + "|", "");
        // Fields beyond the second are ignored, and fewer than two throw
        // ArrayIndexOutOfBoundsException.
        String[] split = content.split("[|]");
        first = Integer.valueOf(split[0]);
        second = Integer.valueOf(split[1]);
    }

    @Override
    public String getType() {
        return "114";
    }

    public int getSecond() {
        return second;
    }

    @Override
    public String getMessage() {
        return getType() + "|" + first + "|" + second;
    }
}
