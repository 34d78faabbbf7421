// Stand-in, as a Robolectric shadow, for SoLoader's start-up: it looks for the app's native
// libraries (Android-ABI .so files) in a folder that Robolectric does not have, so here it does
// nothing. Registered in robolectric.properties.
package com.evratra.shadows;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = SoLoader.class, isInAndroidSdk = false)
public class ShadowSoLoader {
    /**
     * Ignores both arguments, whereas the real init sets up the native library search paths.
     */
    @Implementation
    protected static void init(Context context, boolean nativeExopackage) {
    }
}
