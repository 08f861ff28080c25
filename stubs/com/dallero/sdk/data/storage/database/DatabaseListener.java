// Stand-in for the Dallero ad SDK's database listener type, which is not served here: what each
// DAO registers as in AdWatchDbHelper's shared listener list.
package com.dallero.sdk.data.storage.database;

public interface DatabaseListener {
}
