// Stand-in for the Dallero ad SDK's description of the ad unit items table, which is not served
// here: the columns of AD_UNIT_ITEMS after its key, as AdWatchDbHelper.onCreate creates them, and
// beside each the command that adds it to an older table.
package com.dallero.sdk.data.storage.database.units;

public class AdUnitItemTable {

    public static final String[] columnNames = {
            "KEY_NAME",
            "KEY_AD_UNIT_ID",
            "KEY_TYPE",
            "KEY_COUNT",
            "KEY_IS_FOR_TIME",
            "KEY_IS_CLOSE_ENABLE",
            "KEY_POPUP_ENABLE",
            "KEY_IS_SKIP_ENABLE",
            "KEY_HAS_FORCELINK",
            "KEY_IS_CLOSE_TIMER_ENABLE",
            "KEY_REWARDIING_VALUE",
            "KEY_IS_FULL_SCREEN",
            "KEY_AD_TYPE",
            "KEY_LAST_TIME"
    };

    public static final String[] addColumnQueries = {
            "ALTER TABLE AD_UNIT_ITEMS ADD COLUMN KEY_NAME TEXT",
            "ALTER TABLE AD_UNIT_ITEMS ADD COLUMN KEY_AD_UNIT_ID TEXT",
            "ALTER TABLE AD_UNIT_ITEMS ADD COLUMN KEY_TYPE TEXT",
            "ALTER TABLE AD_UNIT_ITEMS ADD COLUMN KEY_COUNT INTEGER",
            "ALTER TABLE AD_UNIT_ITEMS ADD COLUMN KEY_IS_FOR_TIME INTEGER",
            "ALTER TABLE AD_UNIT_ITEMS ADD COLUMN KEY_IS_CLOSE_ENABLE INTEGER",
            "ALTER TABLE AD_UNIT_ITEMS ADD COLUMN KEY_POPUP_ENABLE INTEGER",
            "ALTER TABLE AD_UNIT_ITEMS ADD COLUMN KEY_IS_SKIP_ENABLE INTEGER",
            "ALTER TABLE AD_UNIT_ITEMS ADD COLUMN KEY_HAS_FORCELINK INTEGER",
            "ALTER TABLE AD_UNIT_ITEMS ADD COLUMN KEY_IS_CLOSE_TIMER_ENABLE INTEGER",
            "ALTER TABLE AD_UNIT_ITEMS ADD COLUMN KEY_REWARDIING_VALUE TEXT",
            "ALTER TABLE AD_UNIT_ITEMS ADD COLUMN KEY_IS_FULL_SCREEN INTEGER",
            "ALTER TABLE AD_UNIT_ITEMS ADD COLUMN KEY_AD_TYPE INTEGER",
            "ALTER TABLE AD_UNIT_ITEMS ADD COLUMN KEY_LAST_TIME TEXT"
    };
}
