// Stand-in for the Dallero ad SDK's logger, which is not served here: writes to the Android log.
package com.dallero.sdk.util;

import android.util.Log;

public class Logger {

    public static void log(String message) {
        Log.d("Dallero", message);
    }
}
