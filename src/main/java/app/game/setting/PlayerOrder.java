/*
 * Player turn order options, each tied to a string code: "0" Random, "1" ConnectingOrder.
 */
package app.game.setting;

public enum PlayerOrder {
	Random("0"),
	ConnectingOrder("1");

	private String code;
	PlayerOrder(String code){
		this.code=code;
	}
	public String getCode() {
		return code;
	}
}
