/*
 * Base for game runtime exceptions whose getMessage appends a subclass name and optional details
 * to the stored message.
 */
package app.player.exception;

import b.d.b.a.util.EmptyCheck;

import java.util.ArrayList;
import java.util.List;

public abstract class GameException extends RuntimeException {

    private List<String> details;

    public GameException(String message) {
        super(message);
    }

    public GameException(String message, Throwable cause) {
        // The cause's message is folded into the text after ":::".
        super(message + ":::" + cause.getMessage(), cause);
    }

    protected abstract String getExceptionName();

    protected void addDetail(String detail) {
        if (details == null) {
            details = new ArrayList<String>();
        }
        details.add(detail);
    }

    @Override
    public String getMessage() {
        // Example: message "X", name "X" and details [a, b] give "X.X:[a, b]". With no details the
        // colon part is left out.
        String retValue = super.getMessage() + ".";
        retValue += getExceptionName();
        retValue += EmptyCheck.isNotEmpty(details) ? (":" + details) : "";
        return retValue;
    }
}
