/*
 * Holds a fixed list of known cancel reasons and a linear lookup by code over any list.
 */
package de.valvidex.core.util;

import java.util.Collections;
import java.util.List;

import de.valvidex.core.data.rest.IDnowCancelReason;

/**
 * The cancel reasons the SDK knows.
 */
public final class c {
    /**
     * singletonList is immutable, so add or set throws UnsupportedOperationException.
     */
    public static final List<IDnowCancelReason> j = Collections.singletonList(
            new IDnowCancelReason("USER_CANCELLATION_INCORRECT_PHONE_NUMBER",
                    "idnow.platform.abort.dialog.incorrectPhoneNumber.content"));

    private c() {
    }

    /** The reason with that code, or null. */
    public static IDnowCancelReason a(List<IDnowCancelReason> reasons, String code) {
        for (IDnowCancelReason reason : reasons) {
            // The first match wins; a null code finds nothing, as String.equals(null) is false.
            if (reason.getCode().equals(code)) {
                return reason;
            }
        }
        return null;
    }
}
