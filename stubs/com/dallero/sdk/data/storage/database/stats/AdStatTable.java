// Stand-in for the Dallero ad SDK's description of the ad statistics table, which is not served
// here: the columns of TABLE_AD_STAT after its key, as AdWatchDbHelper.onCreate creates them, and
// beside each the command that adds it to an older table.
package com.dallero.sdk.data.storage.database.stats;

public class AdStatTable {

    public static final String[] columnNames = {
            "KEY_AD_ID",
            "KEY_TOKEN",
            "KEY_STATE",
            "KEY_IS_TEST_MODE",
            "KEY_VIEW_PERCENT",
            "KEY_POSITION_VIEWED",
            "KEY_ACTION_CODE",
            "KEY_MUTED",
            "KEY_RTRG",
            "KEY_AD_CLOSED",
            "KEY_VIDEO_QUALITY",
            "KEY_FORCE_CLICK",
            "KEY_SKIP_CLICKED",
            "KEY_UNIT_CODE",
            "KEY_EVENT",
            "KEY_DATE"
    };

    public static final String[] addColumnQueries = {
            "ALTER TABLE TABLE_AD_STAT ADD COLUMN KEY_AD_ID INTEGER",
            "ALTER TABLE TABLE_AD_STAT ADD COLUMN KEY_TOKEN TEXT",
            "ALTER TABLE TABLE_AD_STAT ADD COLUMN KEY_STATE INTEGER",
            "ALTER TABLE TABLE_AD_STAT ADD COLUMN KEY_IS_TEST_MODE INTEGER",
            "ALTER TABLE TABLE_AD_STAT ADD COLUMN KEY_VIEW_PERCENT INTEGER",
            "ALTER TABLE TABLE_AD_STAT ADD COLUMN KEY_POSITION_VIEWED INTEGER",
            "ALTER TABLE TABLE_AD_STAT ADD COLUMN KEY_ACTION_CODE INTEGER",
            "ALTER TABLE TABLE_AD_STAT ADD COLUMN KEY_MUTED INTEGER",
            "ALTER TABLE TABLE_AD_STAT ADD COLUMN KEY_RTRG INTEGER",
            "ALTER TABLE TABLE_AD_STAT ADD COLUMN KEY_AD_CLOSED INTEGER",
            "ALTER TABLE TABLE_AD_STAT ADD COLUMN KEY_VIDEO_QUALITY INTEGER",
            "ALTER TABLE TABLE_AD_STAT ADD COLUMN KEY_FORCE_CLICK INTEGER",
            "ALTER TABLE TABLE_AD_STAT ADD COLUMN KEY_SKIP_CLICKED INTEGER",
            "ALTER TABLE TABLE_AD_STAT ADD COLUMN KEY_UNIT_CODE TEXT",
            "ALTER TABLE TABLE_AD_STAT ADD COLUMN KEY_EVENT TEXT",
            "ALTER TABLE TABLE_AD_STAT ADD COLUMN KEY_DATE TEXT"
    };
}
