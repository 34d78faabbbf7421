/*
 * Launches MainActivity through Robolectric with a VIEW intent that carries a push link. It then
 * checks that the activity reached RESUMED, that the React delegate was asked to load the expected
 * component, that the link reached the Blueshift module and that the window has FLAG_SECURE. A
 * second intent, delivered while the activity runs, must replace the stored link.
 */
package com.evratra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Intent;
import android.net.Uri;
import android.view.WindowManager;

import androidx.lifecycle.Lifecycle;

import com.blueshift.reactnative.BlueshiftReactNativeModule;
import com.evratra.shadows.ShadowReactActivityDelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void hostsEvraTraSecurelyAndHandsPushLinksToBlueshift() {
        Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse("evratra://push/launch"));
        // setup() runs create, start and resume in order, so loadApp and the handling of the
        // launch intent are finished before the asserts run.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        MainActivity activity = controller.get();

        assertEquals(Lifecycle.State.RESUMED, activity.getLifecycle().getCurrentState());
        assertEquals("evraTra", ShadowReactActivityDelegate.getStartedComponent());
        assertEquals("evratra://push/launch", BlueshiftReactNativeModule.getPushUrl());
        // Masking one bit keeps other window flags from affecting the result; any non-zero value
        // means FLAG_SECURE is set.
        assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);

        // newIntent goes through onNewIntent, so this proves that links arriving after launch are
        // forwarded too, not only the launch intent.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("evratra://push/while-running")));
        assertEquals("evratra://push/while-running", BlueshiftReactNativeModule.getPushUrl());
    }
}
