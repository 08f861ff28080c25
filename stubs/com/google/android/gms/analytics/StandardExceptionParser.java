// Stand-in for the Google Analytics SDK's exception parser, which is not served here: describes
// an exception by its class, message, first stack frame and thread.
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.Collection;

public class StandardExceptionParser {

    public StandardExceptionParser(Context context, Collection<String> additionalPackages) {
    }

    public String getDescription(String threadName, Throwable throwable) {
        StackTraceElement[] trace = throwable.getStackTrace();
        String where = trace.length > 0 ? " (@" + trace[0] + ")" : "";
        return throwable + where + " {" + threadName + "}";
    }
}
