/*
 * Carries one string as "102|text"; decode takes the field after the first "|".
 */
package app.net.message2;

import app.net.message.Message;

public class TextMessage implements Message {
    private String text;

    public TextMessage() {
    }

    public TextMessage(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void decode(String content) {
        String[] contentParts = content.split("[|]");
        // Text is cut at any further "|", and an empty text leaves no second field, so decode
        // throws.
        this.text = contentParts[1];
    }

    @Override
    public String getType() {
        return "102";
    }

    @Override
    public String getMessage() {
        return getType() + "|" + text;
    }
}
