/*
 * Reports a failed hard-to-soft exchange with both amounts as details, e.g. (5, 100) ends with
 * ":[hardCurrency : 5, softCurrency : 100]".
 */
package app.player.exception;

public class HardToSoftCurrencyExchangeException extends GameException {

    public HardToSoftCurrencyExchangeException(int hardCurrency, int softCurrency) {
        super("HardToSoftCurrencyExchangeException");
        addDetail("hardCurrency : " + hardCurrency);
        addDetail("softCurrency : " + softCurrency);
    }

    @Override
    protected String getExceptionName() {
        return "HardToSoftCurrencyExchangeException";
    }
}
