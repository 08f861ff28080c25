/*
 * Two gender values, MAN and WOMAN, carrying no associated data.
 */
package app.game.setting;

public enum Gender {
	MAN,WOMAN;
}
