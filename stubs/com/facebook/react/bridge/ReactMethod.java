// Stand-in for React Native, whose runtime cannot run on the JVM.
package com.facebook.react.bridge;

/**
 * No RUNTIME retention here, unlike React Native's, so reflection cannot see it.
 */
public @interface ReactMethod {
}
