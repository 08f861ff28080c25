/*
 * Maps each ad placement to the unit id string passed to the ad SDK.
 */
package app.ads;

public enum AdUnit {
    DailyGiftUnit("YOUR_DAILY_GIFT_UNIT_ID"),
    EndGameSoftCurrencyGiftUnit("YOUR_END_GAME_SOFT_CURRENCY_GIFT_UNIT_ID"),
    EndGameHardCurrencyGiftUnit("YOUR_END_GAME_HARD_CURRENCY_GIFT_UNIT_ID");
    private String unitId;

    AdUnit(String unitId) {
        this.unitId = unitId;
    }

    /**
     * Linear scan over values(); returns null when no unit matches. unitId must not be null, since
     * equals is called on it.
     */
    public static AdUnit findById(String unitId) {
        for (AdUnit adUnit : values()) {
            if (unitId.equals(adUnit.unitId)) {
                return adUnit;
            }
        }
        return null;
    }

    public String getUnitId() {
        return unitId;
    }
}
