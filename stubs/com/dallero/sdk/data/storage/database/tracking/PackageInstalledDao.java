// Stand-in for the Dallero ad SDK's installs DAO (TABLE_PACKAGE_INSTALLED), which is not served
// here: only registers itself in AdWatchDbHelper's shared listener list.
package com.dallero.sdk.data.storage.database.tracking;

import android.content.Context;

import com.dallero.sdk.data.storage.database.AdWatchDbHelper;
import com.dallero.sdk.data.storage.database.DatabaseListener;

import java.util.Vector;

public class PackageInstalledDao implements DatabaseListener {

    public PackageInstalledDao(AdWatchDbHelper helper, Context context,
            Vector<DatabaseListener> listeners) {
        listeners.add(this);
    }
}
