/*
 * Checked exception that carries an ErrorInfo code and message; every constructor funnels into the
 * last one, which uses the info's message as the exception message.
 */
package app.error;

public class ErrorCodeException extends Exception {
    ErrorInfo error;

    public ErrorCodeException(int errorCode, String errorMessage) {
        this(new ErrorInfo(errorCode,errorMessage));
    }

    public ErrorCodeException(int errorCode, String errorMessage, Exception cause) {
        this(new ErrorInfo(errorCode,errorMessage),cause);
    }

    public ErrorCodeException(final ErrorInfo ei) {
        this(ei,null);
    }

    /**
     * ei must not be null, since its message is read before anything else.
     */
    public ErrorCodeException(final ErrorInfo ei, final Exception cause) {
        super(ei.getErrorMessage(),cause);
        this.error = ei;
    }

    public ErrorInfo getError() {
        return error;
    }
}
