/*
 * Manages one SQLite database named ADWATCH at schema version 65 through a lazily created,
 * process-wide helper. getInstance builds the helper, then a shared listener Vector, then five
 * DAOs that each receive the helper, the context and that Vector. onCreate creates five tables,
 * and onUpgrade either rebuilds four of them from scratch or keeps them and adds any columns the
 * table classes list but the stored table lacks.
 */
package com.dallero.sdk.data.storage.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dallero.sdk.data.storage.database.ads.AdUnitItemDao;
import com.dallero.sdk.data.storage.database.ads.AdvertisementTable;
import com.dallero.sdk.data.storage.database.installs.ErrorLogDao;
import com.dallero.sdk.data.storage.database.installs.PackageInstalledTable;
import com.dallero.sdk.data.storage.database.stats.AdStatTable;
import com.dallero.sdk.data.storage.database.stats.AdUnitDao;
import com.dallero.sdk.data.storage.database.tracking.PackageInstalledDao;
import com.dallero.sdk.data.storage.database.units.AdUnitItemTable;
import com.dallero.sdk.data.storage.database.units.AdvertisementDao;
import com.dallero.sdk.util.Logger;

import java.util.Vector;

public class AdWatchDbHelper extends SQLiteOpenHelper {

    /**
     * Assigned once by getInstance. onCreate reads it and creates tables only when it is non-null.
     */
    private static AdWatchDbHelper instance;
    private AdUnitItemDao adUnitItemDao;
    private AdUnitDao adUnitDao;
    private AdvertisementDao advertisementDao;
    private PackageInstalledDao packageInstalledDao;
    /**
     * A single Vector handed to every DAO, so all of them register with the same listener list. It
     * must exist before initDaos runs.
     */
    private Vector<DatabaseListener> daoList;
    private ErrorLogDao errorLogDao;

    private AdWatchDbHelper(Context context) {
        // Database name, default cursor factory (null) and schema version. Raising 65 makes
        // SQLiteOpenHelper call onUpgrade with the stored version on the next open.
        super(context, "ADWATCH", null, 65);
    }

    private void initDaos(Context context) {

        // Reads the static instance rather than this, so it may only be called after getInstance
        // has assigned instance and its daoList.
        adUnitItemDao = new AdUnitItemDao(instance, context, instance.daoList);
        adUnitDao = new AdUnitDao(instance, context, instance.daoList);
        advertisementDao = new AdvertisementDao(instance, context, instance.daoList);
        packageInstalledDao = new PackageInstalledDao(instance, context, instance.daoList);
        errorLogDao = new ErrorLogDao(instance, context, instance.daoList);
    }

    /**
     * Synchronized so concurrent first calls build one helper. The context passed on the first
     * call is the one kept; later contexts are ignored.
     */
    public static synchronized AdWatchDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AdWatchDbHelper(context);
            // The Vector must be set before initDaos, which passes instance.daoList to each DAO
            // constructor.
            instance.daoList = new Vector<DatabaseListener>();
            instance.initDaos(context);
        }
        return instance;
    }

    // Nothing to reset.
    public void reset() {
    }

    /**
     * Drops four tables. TABLE_ERROR_LOGS is not dropped, so the following onCreate leaves it and
     * its rows in place.
     */
    private void dropTables(SQLiteDatabase database) {
        database.execSQL("DROP TABLE IF EXISTS TABLE_PACKAGE_INSTALLED");
        database.execSQL("DROP TABLE IF EXISTS TABLE_ADVERTISEMENTS");
        database.execSQL("DROP TABLE IF EXISTS TABLE_AD_STAT");
        database.execSQL("DROP TABLE IF EXISTS AD_UNIT_ITEMS");
    }

    // Runs the matching command for every expected column the table does not have yet.
    private void addMissingColumns(SQLiteDatabase database, String tableName, String[] columnsArray, String[] commands) {
        Cursor cursor = database.rawQuery("PRAGMA table_info(" + tableName + ")", null);
        for (int i = 0; i < columnsArray.length; i++) {
            // Counts table columns whose name differs from the expected one. For example, with 3
            // existing columns and no KEY_TOKEN, count reaches 3, equals getCount(), and
            // commands[i] runs. The two arrays are read as parallel, so commands[i] must add
            // columnsArray[i].
            int count = 0;
            cursor.moveToFirst();
            do {
                int nameIndex = cursor.getColumnIndex("name");
                // A row without a name field counts as a non-match.
                if (nameIndex == -1) {
                    count++;
                } else {
                    if (!cursor.getString(nameIndex).equals(columnsArray[i])) {
                        count++;
                    }
                }
            } while (cursor.moveToNext());
            if (count == cursor.getCount()) {
                database.execSQL(commands[i]);
            }
        }

        cursor.close();
    }

    public AdvertisementDao getAdvertisementDao() {
        return advertisementDao;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        Logger.log("SQLiteDB");
        // Tables are created only once the singleton is assigned. That holds when the helper came
        // from getInstance and the database is opened later.
        if (instance != null) {
            database.execSQL("CREATE TABLE IF NOT EXISTS TABLE_ADVERTISEMENTS ( KEY_ID INTEGER PRIMARY KEY, KEY_AD_ID INTEGER ,  KEY_AD_TITLE TEXT , KEY_AD_UNIT_ID TEXT , KEY_AD_TYPE INTEGER , KEY_AD_LOGO TEXT , KEY_AD_LINK TEXT , KEY_AD_END_WEB TEXT , KEY_SMS_TXT TEXT , KEY_AD_ACTION TEXT , KEY_AD_ACTION_TYPE INTEGER , KEY_PACKAGE_NAME TEXT , KEY_SMS_NUMBER TEXT , KEY_LAST_CHANGED TEXT , KEY_MARKET_LOGO TEXT , KEY_AD_FORCELINK INTEGER , KEY_AD_FORCETEXT TEXT , KEY_DATE TEXT , KEY_VERSION_CODE INTEGER , KEY_IS_PUBLIC INTEGER , KEY_IS_REQUIRED INTEGER , KEY_AD_ORIENTATION INTEGER , KEY_TOKEN TEXT ) ; ");
            database.execSQL("CREATE TABLE IF NOT EXISTS TABLE_ERROR_LOGS ( KEY_ID INTEGER PRIMARY KEY AUTOINCREMENT, KEY_ERROR TEXT , KEY_DATE TEXT ) ;");
            database.execSQL("CREATE TABLE IF NOT EXISTS TABLE_PACKAGE_INSTALLED(KEY_ID  INTEGER PRIMARY KEY ,  KEY_PACKAGE_NAME TEXT ,   KEY_MULTIMEDIA_ID INTEGER,  KEY_AD_ID  INTEGER ,  KEY_AD_UNIT_ID TEXT , KEY_DATE  INTEGER ,  KEY_IS_INSTALLED  INTEGER ,  KEY_IS_INSTALL_SENT  INTEGER  ,  KEY_IS_REMOVED  INTEGER  ,  KEY_IS_REMOVE_SENT  INTEGER  ,  KEY_BID  INTEGER  ,  KEY_TOKEN TEXT , KEY_CREATED_AD TEXT ,  KEY_PRIZE_ENABLE INTEGER  ) ; ");
            database.execSQL(" CREATE TABLE IF NOT EXISTS TABLE_AD_STAT ( KEY_ID INTEGER PRIMARY KEY AUTOINCREMENT , KEY_AD_ID INTEGER , KEY_TOKEN TEXT , KEY_STATE INTEGER , KEY_IS_TEST_MODE INTEGER , KEY_VIEW_PERCENT INTEGER , KEY_POSITION_VIEWED INTEGER , KEY_ACTION_CODE INTEGER , KEY_MUTED INTEGER , KEY_RTRG INTEGER , KEY_AD_CLOSED INTEGER , KEY_VIDEO_QUALITY INTEGER , KEY_FORCE_CLICK INTEGER , KEY_SKIP_CLICKED INTEGER , KEY_UNIT_CODE TEXT , KEY_EVENT TEXT , KEY_DATE TEXT ) ;");
            database.execSQL("CREATE TABLE IF NOT EXISTS AD_UNIT_ITEMS ( KEY_ID INTEGER PRIMARY KEY AUTOINCREMENT , KEY_NAME TEXT , KEY_AD_UNIT_ID TEXT , KEY_TYPE TEXT , KEY_COUNT  INTEGER , KEY_IS_FOR_TIME  INTEGER , KEY_IS_CLOSE_ENABLE  INTEGER , KEY_POPUP_ENABLE  INTEGER , KEY_IS_SKIP_ENABLE  INTEGER , KEY_HAS_FORCELINK  INTEGER , KEY_IS_CLOSE_TIMER_ENABLE  INTEGER , KEY_REWARDIING_VALUE TEXT , KEY_IS_FULL_SCREEN INTEGER , KEY_AD_TYPE INTEGER , KEY_LAST_TIME TEXT ) ; ");


        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Schemas older than 45 lose all rows in the four dropped tables before being recreated.
        if (oldVersion < 45) {
            dropTables(database);
            onCreate(database);
        } else {
            // Runs first so tables missing from the old schema exist before their columns are
            // inspected. CREATE TABLE IF NOT EXISTS leaves existing tables and data untouched.
            onCreate(database);
            addMissingColumns(database, "TABLE_PACKAGE_INSTALLED", PackageInstalledTable.columnNames, PackageInstalledTable.addColumnQueries);
            addMissingColumns(database, "TABLE_ADVERTISEMENTS", AdvertisementTable.columnNames, AdvertisementTable.addColumnQueries);
            addMissingColumns(database, "TABLE_AD_STAT", AdStatTable.columnNames, AdStatTable.addColumnQueries);
            addMissingColumns(database, "AD_UNIT_ITEMS", AdUnitItemTable.columnNames, AdUnitItemTable.addColumnQueries);
        }

    }

    public AdUnitDao getAdUnitDao() {
        return adUnitDao;
    }

    public ErrorLogDao getErrorLogDao() {
        return errorLogDao;
    }

    public PackageInstalledDao getPackageInstalledDao() {
        return packageInstalledDao;
    }

    public AdUnitItemDao getAdUnitItemDao() {
        return adUnitItemDao;
    }


}
