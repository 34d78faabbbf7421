package de.valvidex.core.util;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The SDK's texts, from idnow_texts.properties in the user's language.
 */
public final class r {
    private static final String TEXTS = "de.valvidex.core.util.idnow_texts";

    private r() {
    }

    /** The text for the key, or null when there is none. */
    public static String a(String key) {
        return a(key, null);
    }

    /** The text for the key, or the fallback when there is none. */
    public static String a(String key, String fallback) {
        try {
            return ResourceBundle.getBundle(TEXTS).getString(key);
        } catch (MissingResourceException e) {
            return fallback;
        }
    }
}
