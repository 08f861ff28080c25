/*
 * Payload-free message whose encoded text is only its type tag "104"; there is no decode.
 */
package app.net.message2;

import app.net.message.Message;

public class PingMessage implements Message {

    @Override
    public String getType() {
        return "104";
    }

    @Override
    public String getMessage() {
        return getType();
    }
}
