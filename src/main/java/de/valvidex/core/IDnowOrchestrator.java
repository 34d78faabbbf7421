/*
 * Keeps ident state shared across screens: a singleton with the live connection in i_2, and a
 * static application context that IDnowBaseActivity.onCreate sets. The four-argument a ends an
 * ident by logging through m.b, handing the result back and finishing the activity, while the
 * one-argument a only logs the reason.
 */
package de.valvidex.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import de.valvidex.core.network.d;
import de.valvidex.core.util.m;

/**
 * Holds the state of the running ident: the SDK's context and the live connection, if any.
 */
public class IDnowOrchestrator {
    private static final IDnowOrchestrator INSTANCE = new IDnowOrchestrator();
    /**
     * Static, so it outlives each screen; c() returns null until some screen's onCreate has called
     * setContext, and each later call overwrites it.
     */
    private static Context context;

    /** The live connection to the backend; null when there is none. */
    public d i_2;

    public static IDnowOrchestrator getInstance() {
        return INSTANCE;
    }

    /** The context of the app that runs the SDK. */
    public static Context c() {
        return context;
    }

    public static void setContext(Context appContext) {
        context = appContext;
    }

    /** Takes the reason the user gave for cancelling the ident. */
    public void a(String cancelReason) {
        m.b("Ident cancelled, reason: " + cancelReason);
    }

    /** Ends the ident: the result goes back to whoever started the screen, and the screen closes. */
    public void a(Activity activity, int containerId, String reason, IDnowResult result) {
        m.b("Ident ended: " + result.getResultType() + ", reason: " + reason);
        // The result code is RESULT_CANCELED whatever the result type; the IDnowResult goes in as
        // a Serializable extra under EXTRA_RESULT.
        activity.setResult(Activity.RESULT_CANCELED, new Intent().putExtra(IDnowResult.EXTRA_RESULT, result));
        activity.finish();
    }
}
