/*
 * PlayerProfile.holdHard throws this when the requested amount exceeds the available, unheld
 * stars.
 */
package app.player.exception;

public class NotEnoughHardCurrenciesToHoldException extends GameException {
    public NotEnoughHardCurrenciesToHoldException() {
        super("NotEnoughHardCurrenciesToHoldException");
    }

    @Override
    protected String getExceptionName() {
        return "NotEnoughHardCurrenciesToHoldException";
    }
}
