// Stand-in for the Dallero ad SDK's advertisements DAO (TABLE_ADVERTISEMENTS), which is not served
// here: only registers itself in AdWatchDbHelper's shared listener list.
package com.dallero.sdk.data.storage.database.units;

import android.content.Context;

import com.dallero.sdk.data.storage.database.AdWatchDbHelper;
import com.dallero.sdk.data.storage.database.DatabaseListener;

import java.util.Vector;

public class AdvertisementDao implements DatabaseListener {

    public AdvertisementDao(AdWatchDbHelper helper, Context context,
            Vector<DatabaseListener> listeners) {
        listeners.add(this);
    }
}
