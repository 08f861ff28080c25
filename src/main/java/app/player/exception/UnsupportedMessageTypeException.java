/*
 * Reports an unsupported message type, which appears in the message text and again as the only
 * detail.
 */
package app.player.exception;

public class UnsupportedMessageTypeException extends GameException {

    public UnsupportedMessageTypeException(String messageType) {
        super("UnsupportedMessageTypeException:::" + messageType);
        addDetail(messageType);
    }

    @Override
    protected String getExceptionName() {
        return "UnsupportedMessageTypeException";
    }
}
