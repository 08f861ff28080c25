/*
 * Wraps a saver failure from PlayerProfile.save, with the cause's message placed after ":::" in
 * the text.
 */
package app.player.exception;

public class UnableToSavePlayerProfileException extends GameException {

    public UnableToSavePlayerProfileException(Throwable caused) {
        super("UnableToSaveUserProfileException", caused);
    }

    @Override
    protected String getExceptionName() {
        return "UnableToSaveUserProfileException";
    }
}
