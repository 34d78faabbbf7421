/*
 * Static view helpers, all overloads of a told apart by their parameters: font weight, background
 * tint and dp conversion.
 */
package de.valvidex.core.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

public final class IDnowCommonUtils {
    private IDnowCommonUtils() {
    }

    /** Sets the text's font weight, "medium" or "regular", from the system's sans-serif fonts. */
    public static void a(Context context, TextView textView, String weight) {
        // Any weight other than exactly "medium", including null, gives plain sans-serif.
        String family = "medium".equals(weight) ? "sans-serif-medium" : "sans-serif";
        textView.setTypeface(Typeface.create(family, Typeface.NORMAL));
    }

    /** Tints the button's background with the colours of its states. */
    public static void a(Button button, ColorStateList colors) {
        ViewCompat.setBackgroundTintList(button, colors);
    }

    /** Converts dp to pixels. */
    public static int a(Context context, int dp) {
        // Rounds to the nearest pixel: 3 dp at density 2.625 is 7.875, which becomes 8.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
