/*
 * Four difficulty levels, EASY through HARD plus CUSTOM, carrying no data.
 */
package app.game.setting;

public enum Difficulty {
	EASY,MEDIUM,HARD,CUSTOM;
}
