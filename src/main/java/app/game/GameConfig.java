/*
 * Subclasses BaseConfig and adds only one public constant, DEFAULT, set to 1.
 */
package app.game;

import app.player.BaseConfig;

public class GameConfig extends BaseConfig {
    public static final Integer DEFAULT = 1;
}
