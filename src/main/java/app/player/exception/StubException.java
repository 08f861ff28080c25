/*
 * getMessage on it raises AbstractMethodError, since getExceptionName throws it.
 */
package app.player.exception;

public class StubException extends GameException {
    @Override
    protected String getExceptionName() {
        throw new AbstractMethodError();
    }

    protected StubException() {
        super(null);
    }
}
