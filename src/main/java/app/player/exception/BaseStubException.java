/*
 * Its getMessage raises AbstractMethodError, because getMessage calls getExceptionName, which
 * throws.
 */
package app.player.exception;

public class BaseStubException extends GameException {
    @Override
    protected String getExceptionName() {
        throw new AbstractMethodError();
    }

    protected BaseStubException() {
        super(null);
    }
}
