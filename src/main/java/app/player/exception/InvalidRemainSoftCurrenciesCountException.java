/*
 * PlayerProfile.settleSoftHold throws this when subtracting the soft hold leaves coinsCount below
 * zero.
 */
package app.player.exception;

public class InvalidRemainSoftCurrenciesCountException extends GameException {
    public InvalidRemainSoftCurrenciesCountException() {
        super("InvalidRemainSoftCurrenciesCountException");
    }

    @Override
    protected String getExceptionName() {
        return "InvalidRemainSoftCurrenciesCountException";
    }
}
