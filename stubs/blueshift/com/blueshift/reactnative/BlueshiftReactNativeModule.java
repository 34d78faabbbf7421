// Stand-in for Blueshift's React Native module (com.blueshift.reactnative), which no package
// registry here serves: it keeps the push link it is handed, the intent's data URI, and opens
// nothing.
package com.blueshift.reactnative;

import android.content.Intent;

public class BlueshiftReactNativeModule {
    private static String pushUrl;

    public static void processBlueshiftPushUrl(Intent intent) {
        if (intent != null && intent.getData() != null) {
            pushUrl = intent.getDataString();
        }
    }

    /** The last push link handed over. */
    public static String getPushUrl() {
        return pushUrl;
    }
}
