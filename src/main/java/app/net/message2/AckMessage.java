/*
 * Payload-free message whose whole wire text is its type tag "106".
 */
package app.net.message2;

import app.net.message.Message;

public class AckMessage implements Message {

    @Override
    public String getType() {
        return "106";
    }

    @Override
    public String getMessage() {
        return getType();
    }
}
