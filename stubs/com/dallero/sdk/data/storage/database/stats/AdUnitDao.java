// Stand-in for the Dallero ad SDK's ad statistics DAO (TABLE_AD_STAT), which is not served here:
// only registers itself in AdWatchDbHelper's shared listener list.
package com.dallero.sdk.data.storage.database.stats;

import android.content.Context;

import com.dallero.sdk.data.storage.database.AdWatchDbHelper;
import com.dallero.sdk.data.storage.database.DatabaseListener;

import java.util.Vector;

public class AdUnitDao implements DatabaseListener {

    public AdUnitDao(AdWatchDbHelper helper, Context context,
            Vector<DatabaseListener> listeners) {
        listeners.add(this);
    }
}
