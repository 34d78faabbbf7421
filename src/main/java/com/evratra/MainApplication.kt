/*
 * Sets up the React Native host and, at startup, starts the Blueshift SDK only if a stored
 * tracking-consent flag is set. onCreate reads that flag from a private preferences file. When it
 * is true, Blueshift is initialized with an EU-region configuration. In either branch the outcome
 * is then written back to the same file under a second key.
 */
package com.evratra

import android.app.Application
import android.content.SharedPreferences
import android.util.Log
import com.blueshift.Blueshift
import com.blueshift.BlueshiftRegion
import com.blueshift.model.Configuration
import com.facebook.react.PackageList
import com.facebook.react.ReactApplication
import com.facebook.react.ReactHost
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import com.facebook.react.defaults.DefaultReactHost
import com.facebook.react.defaults.DefaultReactNativeHost
import com.facebook.soloader.SoLoader

class MainApplication : Application(), ReactApplication {

  override val reactNativeHost: ReactNativeHost =
      object : DefaultReactNativeHost(this) {
        // Autolinked packages come first, and the three added here are appended after them in this
        // order.
        override fun getPackages(): List<ReactPackage> =
            PackageList(this).packages.apply {
              // Packages that cannot be autolinked yet can be added manually here
              add(IdnowCorePackage())
              add(BlueshiftManagerPackage())
              add(IdnowEidPackage())
            }

        override fun getJSMainModuleName(): String = "index"

        override fun getUseDeveloperSupport(): Boolean = false

        override val isNewArchEnabled: Boolean = false
        override val isHermesEnabled: Boolean = true
      }

  /**
   * Derived from reactNativeHost each time the getter is read.
   */
  override val reactHost: ReactHost
    get() = DefaultReactHost.getDefaultReactHost(applicationContext, reactNativeHost)

  override fun onCreate() {
    super.onCreate()
    SoLoader.init(this, false)

    val sharedPrefs: SharedPreferences =
      getSharedPreferences("BonifyPreferences", MODE_PRIVATE)

    // Defaults to false, so a missing key counts as no consent and Blueshift is left
    // uninitialized.
    val userGaveTrackingConsent =
      sharedPrefs.getBoolean("USER_GAVE_TRACKING_CONSENT", false)
    Log.d("[MainApplication]", "userGaveTrackingConsent: $userGaveTrackingConsent")

    if (userGaveTrackingConsent) {
      Log.d("[MainApplication]", "Initializing Blueshift SDK")
      val configuration: Configuration = Configuration()
      configuration.setApiKey("YOUR_BLUESHIFT_API_KEY")
      configuration.setRegion(BlueshiftRegion.EU)
      configuration.setInAppEnabled(true)
      configuration.setJavaScriptForInAppWebViewEnabled(true)
      configuration.setDeviceIdSource(Blueshift.DeviceIdSource.INSTANCE_ID_PKG_NAME);

      Blueshift.getInstance(this).initialize(configuration)

      //Save Blueshift initialisation in shared preferences
      val editor = sharedPrefs.edit()
      editor.putBoolean("BONIFY_BLUESHIFT_HAS_INITIALISED", true)
      // apply updates the in-memory preferences at once and writes to disk asynchronously, so the
      // flag may reach storage after onCreate returns.
      editor.apply()
    } else {
      Log.d("[MainApplication]", "Blueshift SDK is not initialised")
      //Save Blueshift initialisation in shared preferences
      val editor = sharedPrefs.edit()
      // Written explicitly as false, so a true value stored by an earlier launch with consent is
      // overwritten once consent is absent.
      editor.putBoolean("BONIFY_BLUESHIFT_HAS_INITIALISED", false)
      editor.apply()
    }

  }
}
