/*
 * Covers how the NFC screen starts up and how reading begins, using NfcScreen and Robolectric's
 * NFC adapter shadow. It checks the texts and the Lottie instruction animation. QA buttons appear
 * only when the application reports the package name of DemoApp. Start reading shows the reading
 * panel at once, but reader mode starts 1000 ms later, stops on pause or cancel, and restarts 1000
 * ms after resume. With NFC off, a single popup leads to the NFC settings or to the abort popup,
 * and returning to the screen with NFC on opens the panel. Without NFC hardware, Start reading
 * adds no fragment at all.
 */
package de.valvidex.core.ui.emirates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.provider.Settings;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNfcAdapter;

import de.valvidex.core.ui.main.abort.IDnowAbortPopupFragment;
import de.valvidex.core.ui.main.dialog.IDnowTurnOnNfcDialogFragment;
import de.valvidex.core.util.j;
import de.valvidex.render.R;

@RunWith(RobolectricTestRunner.class)
public class IDnowEmiratesNfcActivityTest {
    private static final String READING = "IDnowEmiratesReadingFragment";

    /** The SDK's demo app, the one host whose package shows the QA controls. */
    public static class DemoApp extends Application {
        @Override
        public String getPackageName() {
            return "de.valvidex.androidaidemo";
        }
    }

    @Test
    public void setsUpTextsAnimationAndCloseButtonWithoutQaControls() {
        NfcScreen screen = new NfcScreen(true);
        assertEquals("Place your phone against your identity document", screen.text(R.id.instruction_title));
        assertTrue(screen.text(R.id.instruction_message).startsWith("For the identification"));
        assertEquals("Start reading", screen.text(R.id.button_start_reading));
        assertEquals("Close", screen.activity.findViewById(R.id.idnow_close_button).getContentDescription());
        assertNotNull(screen.instruction().getComposition());
        assertEquals(View.GONE, screen.activity.findViewById(R.id.updateData).getVisibility());
        assertEquals(View.GONE, screen.activity.findViewById(R.id.mockRead).getVisibility());
    }

    @Test
    @Config(application = DemoApp.class)
    public void theDemoAppGetsQaControlsToEditCardDataAndMockARead() {
        // Passes an AppCompat theme, which NfcScreen sets before setup so that it applies when the
        // layout is inflated.
        NfcScreen screen = new NfcScreen(true, androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        screen.click(R.id.updateData);
        Intent next = shadowOf(screen.activity).getNextStartedActivity();
        assertEquals(IDnowEmiratesCardInputActivity.class.getName(), next.getComponent().getClassName());

        screen.click(R.id.mockRead);
        // The mock read stores a fixed answer with its own card number and finishes the activity,
        // as a real read does.
        assertTrue(j.a().f.contains("<CardNumber>010000019</CardNumber>"));
        assertTrue(screen.activity.isFinishing());
    }

    @Test
    public void withNfcOnThePanelShowsAtOnceAndReaderModeStartsASecondLater() {
        NfcScreen screen = new NfcScreen(true);
        ShadowNfcAdapter nfc = screen.nfc();
        nfc.setEnabled(true);
        screen.startReading();
        assertNotNull(screen.fragment(READING));
        // Right after the tap, the panel exists but reader mode is off; it starts only after 1000
        // ms of looper time.
        assertFalse(nfc.isInReaderMode());

        NfcScreen.wait(1000);
        assertTrue(nfc.isInReaderMode());
        // Reader mode is asked for a 100 ms presence-check delay through its extras bundle.
        assertEquals(100, nfc.getReaderModeExtras().getInt(NfcAdapter.EXTRA_READER_PRESENCE_CHECK_DELAY));

        // Pausing leaves reader mode at once, and resuming waits the same 1000 ms before reader
        // mode starts again.
        screen.controller.pause();
        assertFalse(nfc.isInReaderMode());
        screen.controller.resume();
        NfcScreen.wait(1000);
        assertTrue(nfc.isInReaderMode());

        screen.click(R.id.button_cancel);
        assertNull(screen.fragment(READING));
        assertFalse(nfc.isInReaderMode());
    }

    @Test
    public void withNfcOffOnePopupOpensTheSettingsAndTheScanRestartsOnReturn() {
        NfcScreen screen = new NfcScreen(true);
        ShadowNfcAdapter nfc = screen.nfc();
        nfc.setEnabled(false);
        screen.startReading();
        // A second tap while the popup is open must not stack a second popup; the count below must
        // be 1.
        screen.startReading();
        long popups = screen.activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof IDnowTurnOnNfcDialogFragment).count();
        assertEquals(1, popups);
        assertNull(screen.fragment(READING));

        screen.click(R.id.nfc_popup_turn_on);
        assertEquals(Settings.ACTION_NFC_SETTINGS, shadowOf(screen.activity).getNextStartedActivity().getAction());
        assertNull(IDnowTurnOnNfcDialogFragment.findMe(screen.activity));

        nfc.setEnabled(true);
        // pause followed by resume stands for returning from the settings screen; with NFC now on,
        // the reading panel opens by itself.
        screen.controller.pause().resume();
        NfcScreen.idle();
        assertNotNull(screen.fragment(READING));
    }

    @Test
    public void decliningToTurnNfcOnOffersTheAbortChoices() {
        NfcScreen screen = new NfcScreen(true);
        screen.nfc().setEnabled(false);
        screen.startReading();
        screen.click(R.id.nfc_popup_no);
        assertNotNull(IDnowAbortPopupFragment.findMe(screen.activity));
    }

    @Test
    public void withoutNfcHardwareNothingStarts() {
        NfcScreen screen = new NfcScreen(false);
        screen.startReading();
        // No popup and no panel: the tap does nothing when the device lacks the NFC feature.
        assertTrue(screen.activity.getSupportFragmentManager().getFragments().isEmpty());
    }
}
