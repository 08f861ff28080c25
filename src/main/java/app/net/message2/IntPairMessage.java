/*
 * Two-integer message with tag "115", encoded as "115|first|second". decode removes the tag and
 * parses what remains in order, so "115|0|12" sets first to 0 and second to 12.
 */
package app.net.message2;

import app.net.message.Message;

public class IntPairMessage implements Message {
    private int first;
    private int second;

    public IntPairMessage() {
    }

    public IntPairMessage(int first, int second) {
        this.first = first;
        this.second = second;
    }

    public int getFirst() {
        return first;
    }

    public void decode(String content) {
        content = content.replace(getType() + "|", "");
        String[] split = content.split("[|]");
        // Integer.valueOf throws NumberFormatException if a field is not a decimal int, and a
        // missing second field throws on the index.
        first = Integer.valueOf(split[0]);
        second = Integer.valueOf(split[1]);
    }

    @Override
    public String getType() {
        return "115";
    }

    public int getSecond() {
        return second;
    }

    @Override
    public String getMessage() {
        return getType() + "|" + first + "|" + second;
    }
}
