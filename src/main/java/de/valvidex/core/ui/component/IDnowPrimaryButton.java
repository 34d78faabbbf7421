/*
 * Offers only the two-argument constructor that layout inflation calls, so code building one must
 * pass an AttributeSet.
 */
package de.valvidex.core.ui.component;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * The SDK's main call-to-action button; its look comes from the layout.
 */
public class IDnowPrimaryButton extends AppCompatButton {
    public IDnowPrimaryButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
