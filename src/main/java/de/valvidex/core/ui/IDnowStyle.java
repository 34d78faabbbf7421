/*
 * Maps each IDnowColor to a fixed ARGB int, so getColor needs no Context and ignores themes.
 */
package de.valvidex.core.ui;

/**
 * The SDK's colours.
 */
public final class IDnowStyle {
    private IDnowStyle() {
    }

    public static int getColor(IDnowColor color) {
        return color.argb;
    }

    public enum IDnowColor {
        GRAY_1(0xFF8E8E93);

        private final int argb;

        IDnowColor(int argb) {
            this.argb = argb;
        }
    }
}
