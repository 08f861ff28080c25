/*
 * Two cheat settings, each tied to a string code: "1" hasCheat, "0" notCheat.
 */
package app.game.setting;

public enum CheatState {
	hasCheat("1"),
	notCheat("0");

	private String code;
	CheatState(String code){
		this.code=code;
	}
	public String getCode() {
		return code;
	}
}
