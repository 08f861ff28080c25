/*
 * Room visibility options, each tied to a string code: "0" Public, "1" Private.
 */
package app.game.setting;

public enum Visibility {
	Public("0"),
	Private("1");

	private String code;
	Visibility(String code){
		this.code=code;
	}
	public String getCode() {
		return code;
	}
}
