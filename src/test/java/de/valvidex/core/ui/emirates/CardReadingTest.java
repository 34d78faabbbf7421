/*
 * Drives card reading on the NFC screen, with Robolectric's IsoDep shadow replaced by Card. Card
 * records every command APDU and answers from a queue, throwing TagLostException once the queue is
 * empty. Before each test, K, L and M are set on j.d(), reading is started, and the one-second
 * delay passes so reader mode is on; the test then dispatches a mock tag. The tests check the read
 * command built from those three values, the GET RESPONSE that follows a 61xx status, the joined
 * answer and the step UI, and the alerts for a refusing card, a lost card and a tag without
 * ISO-DEP.
 */
package de.valvidex.core.ui.emirates;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.nfc.Tag;
import android.nfc.TagLostException;
import android.nfc.tech.IsoDep;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowIsoDep;

import de.valvidex.core.data.j;
import de.valvidex.render.R;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CardReadingTest.Card.class)
public class CardReadingTest {
    private static final String ANSWER = "<PublicData><CardNumber>784198210000190</CardNumber></PublicData>";

    /** The ID card: Robolectric's IsoDep, which also keeps the commands it receives. */
    @Implements(IsoDep.class)
    public static class Card extends ShadowIsoDep {
        /**
         * Static because Robolectric creates a shadow per IsoDep object while the tests reach the
         * queues directly; they outlive a test, hence the clearing in
         * placeTheCardAfterStartingToRead.
         */
        static final List<byte[]> commands = new ArrayList<>();
        static final Deque<byte[]> answers = new ArrayDeque<>();

        @Implementation
        protected byte[] transceive(byte[] command) throws TagLostException {
            commands.add(command);
            // An empty queue is how a test simulates a card taken away: the lost-card test queues
            // nothing.
            if (answers.isEmpty()) {
                throw new TagLostException();
            }
            return answers.poll();
        }
    }

    private static Tag tag(int technology) {
        // One technology with one empty extras bundle, as the extras array must match the
        // technology list in length; the id bytes are arbitrary.
        return Tag.createMockTag(new byte[]{1, 2, 3, 4}, new int[]{technology}, new Bundle[]{new Bundle()}, 0L);
    }

    /**
     * Appends the status-word bytes after the UTF-8 text; write keeps the low 8 bits, so
     * bytes("ab", 0x90, 0x00) gives 61 62 90 00.
     */
    private static byte[] bytes(String text, int... statusWord) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(text.getBytes(StandardCharsets.UTF_8));
        for (int b : statusWord) {
            out.write(b);
        }
        return out.toByteArray();
    }

    private NfcScreen screen;

    @Before
    public void placeTheCardAfterStartingToRead() {
        Card.commands.clear();
        Card.answers.clear();
        j.d().K = "784198210000190";
        j.d().L = "820607";
        j.d().M = "300101";
        screen = new NfcScreen(true);
        screen.nfc().setEnabled(true);
        screen.startReading();
        NfcScreen.wait(1000);
    }

    @Test
    public void readsTheCardWithItsAccessDataShowsTheStepsAndCloses() {
        // ANSWER is 65 characters, so the first reply is 20 bytes followed by 61 2D, the ISO 7816
        // status for "45 more bytes". The second reply is the other 45 bytes followed by 90 00.
        int split = 20;
        Card.answers.add(bytes(ANSWER.substring(0, split), 0x61, ANSWER.length() - split));
        Card.answers.add(bytes(ANSWER.substring(split), 0x90, 0x00));
        View stepTwo = screen.activity.findViewById(R.id.step_2_layout);

        screen.nfc().dispatchTagDiscovered(tag(TagTechnology.ISO_DEP));

        // The read command is CLA 80, INS B0, P1 and P2 0, Lc 27 (the 15 + 6 + 6 characters of K,
        // L and M joined), the data, and Le 00.
        byte[] accessData = "784198210000190820607300101".getBytes(StandardCharsets.US_ASCII);
        ByteArrayOutputStream read = new ByteArrayOutputStream();
        read.writeBytes(new byte[]{(byte) 0x80, (byte) 0xB0, 0, 0, (byte) accessData.length});
        read.writeBytes(accessData);
        read.write(0);
        assertArrayEquals(read.toByteArray(), Card.commands.get(0));
        // The follow-up must be GET RESPONSE (00 C0 00 00) with Le 45, taken from the second
        // status byte.
        assertArrayEquals(new byte[]{0, (byte) 0xC0, 0, 0, (byte) (ANSWER.length() - split)}, Card.commands.get(1));
        // Both replies, with their status words stripped, must be joined into exactly ANSWER.
        assertEquals(ANSWER, de.valvidex.core.util.j.a().f);

        assertEquals(View.GONE, screen.activity.findViewById(R.id.step_1_dot).getVisibility());
        assertEquals(View.VISIBLE, screen.activity.findViewById(R.id.step_1_animation).getVisibility());
        assertEquals(View.VISIBLE, screen.activity.findViewById(R.id.step_2_animation).getVisibility());
        assertEquals("Do not remove document until reading completed", screen.text(R.id.reading_title));

        // The activity finishes exactly 700 ms after the read: not at 699 ms, but at 700 ms.
        NfcScreen.wait(699);
        assertFalse(screen.activity.isFinishing());
        NfcScreen.wait(1);
        assertTrue(screen.activity.isFinishing());
        NfcScreen.wait(100);
        // stepTwo was looked up before the read, so this checks that same view 100 ms after
        // finishing began.
        assertEquals(View.VISIBLE, stepTwo.getVisibility());
    }

    @Test
    public void aRefusingCardShowsAnAlertThatItsButtonRemoves() {
        // Only the status word 69 82 (ISO 7816 "security status not satisfied") comes back, with
        // no data.
        Card.answers.add(new byte[]{0x69, (byte) 0x82});
        screen.nfc().dispatchTagDiscovered(tag(TagTechnology.ISO_DEP));
        NfcScreen.idle();

        // A failed read must remove the reading panel and leave reader mode before it shows the
        // alert.
        assertNull(screen.fragment("IDnowEmiratesReadingFragment"));
        assertFalse(screen.nfc().isInReaderMode());
        assertEquals("Oops, something went wrong!", screen.text(R.id.alert_title));
        assertTrue(screen.text(R.id.alert_message).startsWith("The card did not accept the card data."));
        assertEquals("Ok", screen.text(R.id.alert_button));

        screen.click(R.id.alert_button);
        assertNull(screen.fragment("IDnowSimpleAlertFragment"));
    }

    @Test
    public void aLostCardOrATagWithoutIsoDepIsReportedAsAnError() {
        // No answer is queued, so the first transceive throws TagLostException.
        screen.nfc().dispatchTagDiscovered(tag(TagTechnology.ISO_DEP));
        NfcScreen.idle();
        assertTrue(screen.text(R.id.alert_message).startsWith("The connection to the card was lost."));
        screen.click(R.id.alert_button);

        // Reader mode was stopped by the failure, so reading is started again and the 1 s delay
        // must pass before the next tag.
        screen.startReading();
        NfcScreen.wait(1000);
        screen.nfc().dispatchTagDiscovered(tag(TagTechnology.NFC_A));
        NfcScreen.idle();
        assertTrue(screen.text(R.id.alert_message).startsWith("This document cannot be read."));
        // The only command recorded is the one from the lost-card attempt, so the NFC-A tag caused
        // no transceive at all.
        assertEquals(1, Card.commands.size());
    }
}
