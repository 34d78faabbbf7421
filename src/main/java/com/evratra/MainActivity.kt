package com.evratra

import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import com.blueshift.reactnative.BlueshiftReactNativeModule
import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import com.facebook.react.defaults.DefaultReactActivityDelegate

class MainActivity : ReactActivity() {

  /**
   * Returns the name of the main component registered from JavaScript. This is used to schedule
   * rendering of the component.
   */
  override fun getMainComponentName(): String = "evraTra"

  /**
   * Returns the instance of the [ReactActivityDelegate]. We use [DefaultReactActivityDelegate]
   * which allows you to enable New Architecture with a single boolean flags [fabricEnabled]
   */
  override fun createReactActivityDelegate(): ReactActivityDelegate =
      DefaultReactActivityDelegate(this, mainComponentName, DefaultNewArchitectureEntryPoint.fabricEnabled)

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(null) // Pass null to avoid restoring instance state
    // Handles a push link in the intent that started the activity; intents arriving while it
    // already runs come through onNewIntent instead.
    BlueshiftReactNativeModule.processBlueshiftPushUrl(this.intent)

    // FLAG_SECURE blocks screenshots, screen recording and recent-apps previews; other flavors
    // keep screen capture allowed.
    if (BuildConfig.FLAVOR == "production") {
      window.setFlags(
        WindowManager.LayoutParams.FLAG_SECURE,
        WindowManager.LayoutParams.FLAG_SECURE
      )
    }
  }

  override fun onNewIntent(intent: Intent?) {
    super.onNewIntent(intent)
    BlueshiftReactNativeModule.processBlueshiftPushUrl(intent)
  }
}
