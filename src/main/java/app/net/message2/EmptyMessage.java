/*
 * Payload-free message: getMessage returns only the type tag "105", so nothing needs decoding.
 */
package app.net.message2;

import app.net.message.Message;

public class EmptyMessage implements Message {

    public EmptyMessage() {
    }

    @Override
    public String getType() {
        return "105";
    }

    @Override
    public String getMessage() {
        return getType();
    }
}
