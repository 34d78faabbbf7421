/*
 * Drives the abort flow of the NFC screen built by NfcScreen on a device with NFC hardware. Every
 * cancel is checked the same way by cancelReason: the activity finishes with RESULT_CANCELED and a
 * CANCELLED result whose message is the abort reason, empty for a plain close or back. The tests
 * cover the confirmation popup and its texts, a reason that brings its own message built from
 * j.d().P, two activity methods that abort with fixed reasons, and a path where the orchestrator's
 * i_2 holds an e. In that last path, the abort must first reach a MockWebServer WebSocket as JSON,
 * and the screen finishes only later.
 */
package de.valvidex.core.ui.emirates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.valvidex.core.IDnowOrchestrator;
import de.valvidex.core.IDnowResult;
import de.valvidex.core.data.j;
import de.valvidex.core.network.e;
import de.valvidex.core.ui.main.abort.IDnowAbortPopupFragment;
import de.valvidex.render.R;

@RunWith(RobolectricTestRunner.class)
public class AbortTest {
    /**
     * JUnit builds a new instance for every test, so each test starts with a fresh activity.
     */
    private final NfcScreen screen = new NfcScreen(true);

    @After
    public void noLiveConnection() {
        // i_2 is reached through getInstance, not through this test's objects, so the value set in
        // the live-connection test is cleared here to keep it out of later tests.
        IDnowOrchestrator.getInstance().i_2 = null;
    }

    /**
     * Fails unless the activity is finishing with a cancelled result; it returns the message so
     * that each caller can compare the reason it expects.
     */
    private static String cancelReason(Activity activity) {
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        IDnowResult result = (IDnowResult) shadowOf(activity).getResultIntent()
                .getSerializableExtra(IDnowResult.EXTRA_RESULT);
        assertEquals(IDnowResult.ResultType.CANCELLED, result.getResultType());
        return result.getMessage();
    }

    @Test
    public void closeOffersTheAbortPopupWhoseNoKeepsTheIdentAndYesCancelsIt() {
        screen.click(R.id.idnow_close_button);
        assertNotNull(IDnowAbortPopupFragment.findMe(screen.activity));
        assertEquals("Cancel the identification?", screen.text(R.id.confirmation_title));
        assertEquals("If you cancel now, your identification is not completed and you will have to start again.",
                screen.text(R.id.confirmation_content));
        assertEquals("No", screen.text(R.id.no_button));
        assertEquals("Yes, cancel", screen.text(R.id.yes_button));

        // No must remove the popup and leave the activity running, so the identification can go
        // on.
        screen.click(R.id.no_button);
        assertNull(IDnowAbortPopupFragment.findMe(screen.activity));
        assertFalse(screen.activity.isFinishing());

        // Back opens the same popup; idle lets its fragment transaction commit before Yes is
        // looked up.
        screen.activity.onBackPressed();
        NfcScreen.idle();
        screen.click(R.id.yes_button);
        assertEquals("", cancelReason(screen.activity));
    }

    @Test
    public void aReasonWithItsOwnMessageShowsItWithThePhoneNumber() {
        j.d().P = "+971 50 123 4567";
        // The popup is shown directly with a reason that has its own text; idle commits the
        // fragment so its views exist.
        IDnowAbortPopupFragment.showMe(screen.activity, R.id.emirates_nfc_root, "USER_CANCELLATION_INCORRECT_PHONE_NUMBER");
        NfcScreen.idle();
        // The value placed in j.d().P must appear inside the reason's message.
        assertEquals("Is +971 50 123 4567 not your phone number? Cancel now and start again with the right one.",
                screen.text(R.id.confirmation_content));
    }

    @Test
    public void overALiveConnectionTheServerGetsTheAbortBeforeTheIdentEnds() throws Exception {
        BlockingQueue<String> received = new LinkedBlockingQueue<>();
        MockWebServer server = new MockWebServer();
        // The server side records each text frame. It also answers the client's close handshake,
        // so the socket closes cleanly before server.shutdown().
        server.enqueue(new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, String text) {
                received.add(text);
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                webSocket.close(code, null);
            }
        }));
        try {
            e connection = new e(server.url("/ioca").toString(), "ident-7", "session-42");
            // Polls until the field e of the connection is non-null, for at most 500 × 10 ms = 5
            // s; after that the test goes on regardless.
            for (int i = 0; i < 500 && connection.e == null; i++) {
                Thread.sleep(10);
            }
            IDnowOrchestrator.getInstance().i_2 = connection;

            screen.click(R.id.idnow_close_button);
            screen.click(R.id.yes_button);
            // poll waits up to 5 s; if no frame arrives it gives null and the test fails here, not
            // at a later assert.
            JSONObject request = new JSONObject(received.poll(5, TimeUnit.SECONDS));
            assertEquals("abort", request.getString("type"));
            assertEquals("ident-7", request.getString("identCode"));
            assertEquals("session-42", request.getString("sessionId"));
            assertEquals("", request.getString("reason"));
            // Right after Yes the activity is still open: with a live connection it first sends
            // the abort and finishes later.
            assertFalse(screen.activity.isFinishing());

            // Advancing the paused main looper by 500 ms of virtual time lets the delayed finish
            // run.
            NfcScreen.wait(500);
            assertEquals("", cancelReason(screen.activity));
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void quitAndFeedbackChoicesAbortWithTheirReasons() {
        // Each call finishes its own activity, so the second reason needs a second screen.
        screen.activity.cancelFeedbackConfirmAbort("USER_CANCELLATION_NO_TIME");
        assertEquals("USER_CANCELLATION_NO_TIME", cancelReason(screen.activity));

        NfcScreen other = new NfcScreen(true);
        other.activity.unifiedQuitAbortForAlternativeMethod();
        assertEquals("USER_CANCELLATION_TRY_ALTERNATIVE_METHOD", cancelReason(other.activity));
    }
}
