/*
 * Gives React Native an empty list of native modules and an empty list of view managers, so
 * registering it adds nothing callable from JavaScript.
 */
package com.evratra

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

/** One of the app's own React Native packages, added by hand in MainApplication. */
class IdnowCorePackage : ReactPackage {
  override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> = emptyList()

  override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> = emptyList()
}
