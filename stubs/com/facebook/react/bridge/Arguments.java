// Stand-in for React Native, whose runtime cannot run on the JVM.
package com.facebook.react.bridge;

import android.os.Bundle;

public class Arguments {

  public static WritableMap fromBundle(Bundle bundle) {
    WritableMap map = new WritableMap();
    for (String key : bundle.keySet()) {
      // Copied as-is; React Native converts nested bundles and arrays.
      map.put(key, bundle.get(key));
    }
    return map;
  }
}
