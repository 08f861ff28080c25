/*
 * Carries a caller's message after ":::"; getMessage gives
 * NoWifiConnectionException:::<message>.NoWifiConnectionException.
 */
package app.player.exception;

public class NoWifiConnectionException extends GameException {
    public NoWifiConnectionException(String message) {
        super("NoWifiConnectionException" + ":::" + message);
    }

    @Override
    protected String getExceptionName() {
        return "NoWifiConnectionException";
    }
}
