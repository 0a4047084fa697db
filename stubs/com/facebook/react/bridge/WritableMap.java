// Stand-in for React Native, whose runtime cannot run on the JVM.
package com.facebook.react.bridge;

import java.util.HashMap;

/**
 * A HashMap class, not React Native's interface, so toString prints key=value entries.
 */
public class WritableMap extends HashMap<String, Object> {
}
