// Stand-in for the Blueshift marketing SDK (com.blueshift), which no package registry here serves:
// the members the app calls, keeping what it is given; it talks to no server.
package com.blueshift;

import android.content.Context;

import com.blueshift.model.Configuration;

public class Blueshift {
    private static Blueshift instance;

    private final Context context;
    private Configuration configuration;

    private Blueshift(Context context) {
        this.context = context;
    }

    /** The instance of the application that the context belongs to. */
    public static synchronized Blueshift getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new Blueshift(app);
        }
        return instance;
    }

    public void initialize(Configuration configuration) {
        this.configuration = configuration;
    }

    /** The configuration it was initialised with; null while it is not initialised. */
    public Configuration getConfiguration() {
        return configuration;
    }

    /**
     * Holds only the one source the app sets, while the SDK's enum offers several more.
     */
    public enum DeviceIdSource {
        INSTANCE_ID_PKG_NAME
    }
}
