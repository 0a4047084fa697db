// Stand-in for React Native, whose runtime cannot run on the JVM.
package com.facebook.react;

import android.content.Context;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;

import java.util.List;

public class ReactInstanceManager {
  private final ReactApplicationContext mCurrentReactContext;

  ReactInstanceManager(Context context, List<ReactPackage> packages) {
    // Built at once here; React Native's current context stays null until created in the
    // background.
    mCurrentReactContext = new ReactApplicationContext(context);
    for (ReactPackage reactPackage : packages) {
      for (NativeModule module : reactPackage.createNativeModules(mCurrentReactContext)) {
        mCurrentReactContext.addNativeModule(module);
      }
    }
  }

  public ReactContext getCurrentReactContext() {
    return mCurrentReactContext;
  }
}
