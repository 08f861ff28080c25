// Stand-in for the Dallero ad SDK's error log DAO (TABLE_ERROR_LOGS), which is not served here:
// only registers itself in AdWatchDbHelper's shared listener list.
package com.dallero.sdk.data.storage.database.installs;

import android.content.Context;

import com.dallero.sdk.data.storage.database.AdWatchDbHelper;
import com.dallero.sdk.data.storage.database.DatabaseListener;

import java.util.Vector;

public class ErrorLogDao implements DatabaseListener {

    public ErrorLogDao(AdWatchDbHelper helper, Context context,
            Vector<DatabaseListener> listeners) {
        listeners.add(this);
    }
}
