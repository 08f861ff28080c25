/*
 * PlayerProfile.spendStars throws this when a spend exceeds available stars and the debit rules
 * refuse it.
 */
package app.player.exception;

public class NotEnoughHardCurrenciesToUseException extends GameException {
    public NotEnoughHardCurrenciesToUseException() {
        super("NotEnoughHardCurrenciesToUseException");
    }

    @Override
    protected String getExceptionName() {
        return "NotEnoughHardCurrenciesToUseException";
    }
}
