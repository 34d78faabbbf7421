/*
 * Two static Lottie helpers: one loads an animation from a raw resource into a view, the other
 * recolours a named layer.
 */
package de.valvidex.core.util;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.SimpleColorFilter;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.LottieValueCallback;

/**
 * Sets up the SDK's Lottie animations.
 */
public final class k {
    private k() {
    }

    /** Gives the view the animation in the raw resource; name is the animation's file name. */
    public static void a(LottieAnimationView view, String name, int rawRes) {
        view.setAnimation(rawRes);
    }

    /** Colours every shape of the named layer. */
    public static void b(LottieAnimationView view, String layerName, int color) {
        // The "**" wildcard matches everything under the layer, so all its shapes take the filter
        // on every later frame.
        view.addValueCallback(new KeyPath(layerName, "**"), LottieProperty.COLOR_FILTER,
                new LottieValueCallback<>(new SimpleColorFilter(color)));
    }
}
