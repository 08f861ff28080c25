/*
 * A game exception with no details, whose message and name are both NoPlayerConnectedException.
 */
package app.player.exception;

public class NoPlayerConnectedException extends GameException {
    public NoPlayerConnectedException() {
        super("NoPlayerConnectedException");
    }

    @Override
    protected String getExceptionName() {
        return "NoPlayerConnectedException";
    }
}
