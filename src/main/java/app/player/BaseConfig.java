package app.player;

/**
 * Supertype of the game's constant holders; GameConfig adds its constants here.
 */
public class BaseConfig {
}
