/*
 * PlayerProfile.holdSoft throws this when the requested amount exceeds the available, unheld
 * coins.
 */
package app.player.exception;

public class NotEnoughSoftCurrenciesToHoldException extends GameException {
    public NotEnoughSoftCurrenciesToHoldException() {
        super("NotEnoughSoftCurrenciesToHoldException");
    }

    @Override
    protected String getExceptionName() {
        return "NotEnoughSoftCurrenciesToHoldException";
    }
}
