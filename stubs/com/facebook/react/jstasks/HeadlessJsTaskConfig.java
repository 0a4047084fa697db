// Stand-in for React Native, whose runtime cannot run on the JVM.
package com.facebook.react.jstasks;

import com.facebook.react.bridge.WritableMap;

/**
 * Public fields here; React Native keeps them private behind getters and adds allowedInForeground.
 */
public class HeadlessJsTaskConfig {
  public final String taskKey;
  public final WritableMap data;
  public final long timeout;

  public HeadlessJsTaskConfig(String taskKey, WritableMap data, long timeout) {
    this.taskKey = taskKey;
    this.data = data;
    this.timeout = timeout;
  }
}
