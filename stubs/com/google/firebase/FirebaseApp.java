// Stand-in for FirebaseApp's initialisation, which is not served here: logs the call.
package com.google.firebase;

import android.content.Context;
import android.util.Log;

public class FirebaseApp {

    public static void initializeApp(Context context) {
        Log.d("Firebase", "initialized for " + context.getPackageName());
    }
}
