/*
 * Supplies the host's package list: the constructor keeps nothing, and each getPackages call
 * builds a new mutable list holding one fresh MainReactPackage.
 */
package com.facebook.react;

import com.facebook.react.shell.MainReactPackage;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The autolinked React Native packages, which React Native's Gradle plugin would generate: the
 * core package, as no library here is autolinked.
 */
public class PackageList {
  public PackageList(ReactNativeHost reactNativeHost) {
  }

  public ArrayList<ReactPackage> getPackages() {
    return new ArrayList<>(Arrays.<ReactPackage>asList(new MainReactPackage()));
  }
}
