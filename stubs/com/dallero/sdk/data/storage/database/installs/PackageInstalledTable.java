// Stand-in for the Dallero ad SDK's description of the installs table, which is not served here:
// the columns of TABLE_PACKAGE_INSTALLED after its key, as AdWatchDbHelper.onCreate creates them,
// and beside each the command that adds it to an older table.
package com.dallero.sdk.data.storage.database.installs;

public class PackageInstalledTable {

    public static final String[] columnNames = {
            "KEY_PACKAGE_NAME",
            "KEY_MULTIMEDIA_ID",
            "KEY_AD_ID",
            "KEY_AD_UNIT_ID",
            "KEY_DATE",
            "KEY_IS_INSTALLED",
            "KEY_IS_INSTALL_SENT",
            "KEY_IS_REMOVED",
            "KEY_IS_REMOVE_SENT",
            "KEY_BID",
            "KEY_TOKEN",
            "KEY_CREATED_AD",
            "KEY_PRIZE_ENABLE"
    };

    public static final String[] addColumnQueries = {
            "ALTER TABLE TABLE_PACKAGE_INSTALLED ADD COLUMN KEY_PACKAGE_NAME TEXT",
            "ALTER TABLE TABLE_PACKAGE_INSTALLED ADD COLUMN KEY_MULTIMEDIA_ID INTEGER",
            "ALTER TABLE TABLE_PACKAGE_INSTALLED ADD COLUMN KEY_AD_ID INTEGER",
            "ALTER TABLE TABLE_PACKAGE_INSTALLED ADD COLUMN KEY_AD_UNIT_ID TEXT",
            "ALTER TABLE TABLE_PACKAGE_INSTALLED ADD COLUMN KEY_DATE INTEGER",
            "ALTER TABLE TABLE_PACKAGE_INSTALLED ADD COLUMN KEY_IS_INSTALLED INTEGER",
            "ALTER TABLE TABLE_PACKAGE_INSTALLED ADD COLUMN KEY_IS_INSTALL_SENT INTEGER",
            "ALTER TABLE TABLE_PACKAGE_INSTALLED ADD COLUMN KEY_IS_REMOVED INTEGER",
            "ALTER TABLE TABLE_PACKAGE_INSTALLED ADD COLUMN KEY_IS_REMOVE_SENT INTEGER",
            "ALTER TABLE TABLE_PACKAGE_INSTALLED ADD COLUMN KEY_BID INTEGER",
            "ALTER TABLE TABLE_PACKAGE_INSTALLED ADD COLUMN KEY_TOKEN TEXT",
            "ALTER TABLE TABLE_PACKAGE_INSTALLED ADD COLUMN KEY_CREATED_AD TEXT",
            "ALTER TABLE TABLE_PACKAGE_INSTALLED ADD COLUMN KEY_PRIZE_ENABLE INTEGER"
    };
}
