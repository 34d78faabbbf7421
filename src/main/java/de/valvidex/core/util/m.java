/*
 * Logs events at info level under one tag, and times steps by key in a shared map, c starting and
 * a stopping.
 */
package de.valvidex.core.util;

import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's event log: events, and how long a timed step took.
 */
public final class m {
    private static final String TAG = "IDnowEvents";
    private static final Map<String, Long> started = new HashMap<>();

    private m() {
    }

    public static void b(String event) {
        Log.i(TAG, event);
    }

    /** Starts timing the step named key. */
    public static synchronized void c(String key) {
        // A repeated c for the same key restarts its step.
        started.put(key, SystemClock.elapsedRealtime());
    }

    /** Stops timing the step named key and logs how long it took. */
    public static synchronized void a(String key) {
        // remove counts each start once: a second a, or one with no c before it, logs nothing.
        Long start = started.remove(key);
        if (start != null) {
            b(key + " " + (SystemClock.elapsedRealtime() - start) + " ms");
        }
    }
}
