// Stand-in, as a Robolectric shadow, for React Native's JS engine (Hermes), which exists only as
// Android-ABI native libraries: loadApp keeps the name of the component it is asked to start
// instead of starting the engine. Registered in robolectric.properties.
package com.evratra.shadows;

import com.facebook.react.ReactActivityDelegate;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = ReactActivityDelegate.class, isInAndroidSdk = false)
public class ShadowReactActivityDelegate {
    private static String startedComponent;

    @Implementation
    protected void loadApp(String appKey) {
        startedComponent = appKey;
    }

    /** The component that the last loadApp was asked to start. */
    public static String getStartedComponent() {
        return startedComponent;
    }
}
