/*
 * Runs one blocking NFC read on a tag: connect over ISO-DEP, build the command from the shared
 * ident data, gather an answer that may arrive in parts, then keep it in f. A working connect is
 * announced before the outcome; success, refusal and a lost connection each end in one callback,
 * and once IsoDep.get succeeds the finally block closes the connection on every path.
 */
package de.valvidex.core.util;

import android.nfc.Tag;
import android.nfc.tech.IsoDep;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Reads the public data of an Emirates ID card over NFC (ISO-DEP). The card releases it for its
 * access data, the card number, birth date and expiry date (yyMMdd) that the ident holds, sent in
 * one READ PUBLIC DATA command; a long answer comes in parts (ISO 7816-4 GET RESPONSE).
 */
public class j {
    private static final j INSTANCE = new j();
    /**
     * Only the header; b appends the length byte, the access data and a closing zero byte after
     * it.
     */
    private static final byte[] READ_PUBLIC_DATA = {(byte) 0x80, (byte) 0xB0, 0x00, 0x00};
    private static final int SW_MORE_DATA = 0x61;
    private static final int SW_SUCCESS = 0x9000;

    /** The card's answer to the last read, as text. */
    public String f;

    public static j a() {
        return INSTANCE;
    }

    /** Reads the card on the calling (reader-mode) thread and reports each step to the callback. */
    public void b(Tag tag, a callback) {
        IsoDep isoDep = IsoDep.get(tag);
        // A tag without ISO-DEP support gives null, which ends here with an error and nothing to
        // close.
        if (isoDep == null) {
            callback.onEmiratesDataReadError(r.a("idnow.platform.nfc.uae.error.notSupported",
                    "This document cannot be read. Please hold your Emirates ID card against the phone."));
            return;
        }
        try {
            isoDep.connect();
            callback.onEmiratesNfcTagConnected();
            de.valvidex.core.data.j data = de.valvidex.core.data.j.d();
            // The three values join with no separator: a 9-character number and two 6-character
            // dates give 21 bytes.
            byte[] accessData = (data.K + data.L + data.M).getBytes(StandardCharsets.US_ASCII);
            ByteArrayOutputStream command = new ByteArrayOutputStream();
            command.write(READ_PUBLIC_DATA);
            // write(int) keeps only the low eight bits, so this length byte holds for at most 255
            // bytes of access data.
            command.write(accessData.length);
            command.write(accessData);
            // A zero Le byte, which in a short ISO 7816-4 command asks for up to 256 answer bytes.
            command.write(0);
            String answer = readAnswer(isoDep, command.toByteArray());
            if (answer == null) {
                callback.onEmiratesDataReadError(r.a("idnow.platform.nfc.uae.error.refused",
                        "The card did not accept the card data. Please check the card number, birth date and expiry date."));
                return;
            }
            // f changes only on success, so after a failure it still holds the previous answer, or
            // null.
            f = answer;
            callback.onEmiratesDataReadSuccess();
        } catch (IOException e) {
            callback.onEmiratesDataReadError(r.a("idnow.platform.nfc.uae.error.connectionLost",
                    "The connection to the card was lost. Please keep the card against the phone until reading is done."));
        } finally {
            try {
                isoDep.close();
            } catch (IOException ignored) {
                // The card is gone already.
            }
        }
    }

    /** The answer's data as text, or null when the card refuses the command. */
    private static String readAnswer(IsoDep isoDep, byte[] command) throws IOException {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        byte[] response = isoDep.transceive(command);
        while (response.length >= 2) {
            int sw1 = response[response.length - 2] & 0xFF;
            int sw2 = response[response.length - 1] & 0xFF;
            data.write(response, 0, response.length - 2);
            // E.g. a part ending 61 10 asks for 16 more bytes; the part ending 90 00 completes the
            // read.
            if (sw1 == SW_MORE_DATA) {
                // GET RESPONSE for the sw2 bytes the card has ready.
                response = isoDep.transceive(new byte[]{0x00, (byte) 0xC0, 0x00, 0x00, (byte) sw2});
            } else {
                // Shifting sw1 up rebuilds the status word, 0x90 and 0x00 giving 0x9000; any other
                // word discards the gathered data.
                return (sw1 << 8 | sw2) == SW_SUCCESS ? new String(data.toByteArray(), StandardCharsets.UTF_8) : null;
            }
        }
        return null;
    }

    public interface a {
        void onEmiratesNfcTagConnected();

        void onEmiratesDataReadSuccess();

        void onEmiratesDataReadError(String message);
    }
}
