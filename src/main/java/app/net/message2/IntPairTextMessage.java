/*
 * Two ints plus optional text, encoded as "116|first|second|text" and read back field by field by
 * decode.
 */
package app.net.message2;

import app.net.message.Message;

public class IntPairTextMessage implements Message {
    private int first;
    private int second;
    private String text;

    public IntPairTextMessage() {
    }

    public IntPairTextMessage(int first, int second, String text) {
        this.first = first;
        this.second = second;
        this.text = text;
    }

    public int getFirst() {
        return first;
    }

    public void decode(String content) {
        content = content.replace(getType() + "|", "");
        String[] split = content.split("[|]");
        this.first = Integer.valueOf(split[0]);
        this.second = Integer.valueOf(split[1]);
        // Text is taken only when exactly three fields remain and the third is not "null" in any
        // letter case. A null text written as "null" is not taken. An empty text leaves a trailing
        // field that split drops. Text containing "|" yields extra fields and is skipped. In each
        // of these cases text keeps whatever value it already had.
        if (split.length == 3 && !"null".equalsIgnoreCase(split[2]))
            this.text = split[2];
    }

    @Override
    public String getType() {
        return "116";
    }

    public int getSecond() {
        return second;
    }

    public String getText() {
        return text;
    }

    @Override
    public String getMessage() {
        return getType() + "|" + first + "|" + second + "|" + text;
    }
}
