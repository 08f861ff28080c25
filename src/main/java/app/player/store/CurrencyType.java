/*
 * Currency kinds; GameCoinsCount is the only constant.
 */
package app.player.store;

public enum CurrencyType {
    GameCoinsCount
}
