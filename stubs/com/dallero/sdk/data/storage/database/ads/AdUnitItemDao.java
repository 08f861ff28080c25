// Stand-in for the Dallero ad SDK's ad unit items DAO (AD_UNIT_ITEMS), which is not served here:
// only registers itself in AdWatchDbHelper's shared listener list.
package com.dallero.sdk.data.storage.database.ads;

import android.content.Context;

import com.dallero.sdk.data.storage.database.AdWatchDbHelper;
import com.dallero.sdk.data.storage.database.DatabaseListener;

import java.util.Vector;

public class AdUnitItemDao implements DatabaseListener {

    public AdUnitItemDao(AdWatchDbHelper helper, Context context,
            Vector<DatabaseListener> listeners) {
        listeners.add(this);
    }
}
