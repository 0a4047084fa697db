/*
 * Registers a single native module, a BackgroundTaskBridge built on the context React Native
 * passes in; each call returns a new list holding a new module.
 */
package com.dalritro.nazareth;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Arrays;
import java.util.List;

public class BackgroundTaskPackage implements ReactPackage {

  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    return Arrays.asList(new BackgroundTaskBridge(reactContext));
  }
}
