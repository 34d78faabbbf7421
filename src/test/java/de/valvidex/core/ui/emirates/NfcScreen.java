/*
 * Test helper that builds the NFC activity through Robolectric after telling the shadow package
 * manager whether the device has the NFC feature. It keeps the controller for lifecycle steps and
 * wraps the view, fragment and adapter lookups the tests repeat. click and startReading idle the
 * main looper afterwards, so posted work and fragment transactions have run before the next
 * assert. wait advances the paused looper's virtual clock, which is the only way the screen's
 * delayed steps, such as the 1000 ms reader-mode start, ever run.
 */
package de.valvidex.core.ui.emirates;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNfcAdapter;

import de.valvidex.render.R;

/** The NFC reading screen as Android starts it, on a phone with or without NFC. */
class NfcScreen {
    /**
     * Kept so tests can pause, resume or recreate the activity after setup.
     */
    final ActivityController<IDnowEmiratesNfcActivity> controller;
    final IDnowEmiratesNfcActivity activity;

    NfcScreen(boolean nfcHardware) {
        this(nfcHardware, 0);
    }

    /** theme: the theme of a host app whose manifest Robolectric does not have; 0: this app's. */
    NfcScreen(boolean nfcHardware, int theme) {
        // Set before the activity is built, so every feature check the activity makes sees the
        // chosen value.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_NFC, nfcHardware);
        controller = Robolectric.buildActivity(IDnowEmiratesNfcActivity.class);
        // The theme is applied to the built but not yet created activity, so it is in effect when
        // onCreate inflates the layout; 0 keeps the theme from the manifest.
        if (theme != 0) {
            controller.get().setTheme(theme);
        }
        controller.setup();
        activity = controller.get();
    }

    LottieAnimationView instruction() {
        return activity.findViewById(R.id.animation_instruction);
    }

    ShadowNfcAdapter nfc() {
        // The returned shadow is the adapter's; a state such as setEnabled applies to the default
        // adapter the activity also gets for this context.
        return shadowOf(NfcAdapter.getDefaultAdapter(activity));
    }

    void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    void startReading() {
        click(R.id.button_start_reading);
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    Fragment fragment(String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void wait(int millis) {
        // Runs every task that becomes due within the given virtual time; later tasks stay queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
