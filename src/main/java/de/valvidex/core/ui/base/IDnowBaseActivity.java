/*
 * Every SDK screen extending this stores the application context in IDnowOrchestrator on create,
 * replacing any earlier one; showAbortChoices opens IDnowAbortPopupFragment without arguments.
 */
package de.valvidex.core.ui.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import de.valvidex.core.IDnowOrchestrator;
import de.valvidex.core.ui.main.abort.IDnowAbortPopupFragment;

/**
 * Base of the SDK's screens. The app that opens one is the SDK's context.
 */
public class IDnowBaseActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context, not the activity, so the static field keeps no closed screen
        // alive.
        IDnowOrchestrator.setContext(getApplicationContext());
    }

    /** Shows the abort popup in the container. */
    public static void showAbortChoices(IDnowBaseActivity activity, int containerId) {
        IDnowAbortPopupFragment.showMe(activity, containerId, null);
    }
}
