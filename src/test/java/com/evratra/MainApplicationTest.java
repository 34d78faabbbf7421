/*
 * Checks MainApplication under Robolectric, which has already run onCreate once before each test.
 * A test writes the consent flag to SharedPreferences and calls onCreate again to act as the next
 * start. With consent, Blueshift must get an EU configuration with in-app messages, JavaScript and
 * the package-scoped device id, and a flag must record that it was initialised. Without consent,
 * both the configuration and the flag must stay unset. The React Native host must list the app's
 * packages in a fixed order with Hermes on, and its protected methods are read through the
 * reflective helper call.
 */
package com.evratra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.blueshift.Blueshift;
import com.blueshift.BlueshiftRegion;
import com.blueshift.model.Configuration;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {
    /**
     * Each test gets a new instance of this class, but the application object and its preferences
     * file are Robolectric's for the whole test.
     */
    private final MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("BonifyPreferences", Context.MODE_PRIVATE);

    @Test
    public void startWithConsentInitialisesBlueshift() {
        prefs.edit().putBoolean("USER_GAVE_TRACKING_CONSENT", true).commit();
        app.onCreate(); // the next start of the app reads the consent

        Configuration configuration = Blueshift.getInstance(app).getConfiguration();
        assertNotNull(configuration);
        assertEquals(BlueshiftRegion.EU, configuration.getRegion());
        assertTrue(configuration.isInAppEnabled());
        assertTrue(configuration.isJavaScriptForInAppWebViewEnabled());
        assertEquals(Blueshift.DeviceIdSource.INSTANCE_ID_PKG_NAME, configuration.getDeviceIdSource());
        // The default is false, so the assert passes only if onCreate actually wrote true.
        assertTrue(prefs.getBoolean("BONIFY_BLUESHIFT_HAS_INITIALISED", false));
    }

    @Test
    public void startWithoutConsentLeavesBlueshiftUninitialised() {
        // The manifest's application has started with no consent stored.
        assertNull(Blueshift.getInstance(app).getConfiguration());
        // The default here is true, so the assert fails unless the key is absent or was written
        // false; the next block checks the written-false case.
        assertFalse(prefs.getBoolean("BONIFY_BLUESHIFT_HAS_INITIALISED", true));

        // A stale initialised=true, combined with a refused consent, must be reset to false by the
        // next start, not just left alone.
        prefs.edit().putBoolean("USER_GAVE_TRACKING_CONSENT", false)
                .putBoolean("BONIFY_BLUESHIFT_HAS_INITIALISED", true).commit();
        app.onCreate();
        assertNull(Blueshift.getInstance(app).getConfiguration());
        assertFalse(prefs.getBoolean("BONIFY_BLUESHIFT_HAS_INITIALISED", true));
    }

    @Test
    public void reactNativeHostServesTheAppPackagesWithHermes() throws Exception {
        ReactNativeHost host = app.getReactNativeHost();
        List<Class<?>> packages = new ArrayList<>();
        // getPackages is protected and returns a raw List, so the cast is unchecked; only the
        // classes are compared, because package instances have no equality.
        for (ReactPackage reactPackage : (List<ReactPackage>) call(host, "getPackages")) {
            packages.add(reactPackage.getClass());
        }
        // List equality is ordered, so this also fixes the order in which the host registers the
        // packages.
        assertEquals(Arrays.asList(MainReactPackage.class, IdnowCorePackage.class,
                BlueshiftManagerPackage.class, IdnowEidPackage.class), packages);
        assertEquals("index", call(host, "getJSMainModuleName"));
        // getUseDeveloperSupport is public and is read directly; the other three are protected and
        // need call.
        assertFalse(host.getUseDeveloperSupport());
        assertEquals(true, call(host, "isHermesEnabled"));
        assertEquals(false, call(host, "isNewArchEnabled"));
    }

    /** Calls a protected method of the host, as React Native does from its own package. */
    private static Object call(Object target, String name) throws Exception {
        // getDeclaredMethod sees only methods declared by that exact class, so the loop climbs the
        // superclass chain until one declares the name. Only methods without parameters are found.
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Method method = type.getDeclaredMethod(name);
                method.setAccessible(true);
                return method.invoke(target);
            } catch (NoSuchMethodException ignored) {
                // declared higher up
            }
        }
        // Reached when no class up to Object declares a parameterless method of that name.
        throw new NoSuchMethodException(name);
    }
}
