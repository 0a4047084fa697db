// Stand-in for React Native, whose runtime cannot run on the JVM.
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class ReactContext extends ContextWrapper {
  private final Map<String, NativeModule> mNativeModules = new HashMap<>();

  public ReactContext(Context base) {
    super(base);
  }

  public void addNativeModule(NativeModule module) {
    // A same-named module silently replaces the earlier one; React Native rejects duplicate names
    // unless a module allows overriding.
    mNativeModules.put(module.getName(), module);
  }

  public NativeModule getNativeModule(String name) {
    return mNativeModules.get(name);
  }

  // the JS side's start of a headless task: it logs what it was handed
  public void startTask(String taskKey, WritableMap data, long timeout) {
    Log.d("ReactNativeJS", "startTask " + taskKey + " data=" + data + " timeout=" + timeout);
  }
}
