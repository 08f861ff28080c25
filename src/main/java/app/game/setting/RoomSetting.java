/*
 * Names room settings, such as round count, password and selected items, as plain constants.
 */
package app.game.setting;

public enum RoomSetting {
	serverName,
	TurnType,
	RoundCount,
	GameCoinsCount,
	IsPrivate,
	ServerPassword,
	CheatType,
	SelectedItems,
	Level;
}
