package app.error;

/**
 * An error code with its message. Code 0 means success; any other code is a failure.
 */
public class ErrorInfo {
    private int errorCode;
    private String errorMessage;

    public ErrorInfo(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public boolean isSuccess() {
        return errorCode == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return errorMessage + " (code " + errorCode + ")";
    }
}
