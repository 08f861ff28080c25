package app.game.exception;

import app.player.exception.GameException;

/**
 * Game exception carrying a message, reported under the name SelectedItemEmptyException through
 * getExceptionName.
 */
public class EmptySelectionException extends GameException {

	public EmptySelectionException(String msg) {
		super(msg);
	}

	@Override
	protected String getExceptionName() {
		return "SelectedItemEmptyException";
	}

}
