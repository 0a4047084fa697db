// Stand-in for React Native, whose runtime cannot run on the JVM.
package com.facebook.react;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;

import com.facebook.react.jstasks.HeadlessJsTaskConfig;

public abstract class HeadlessJsTaskService extends Service {
  private static PowerManager.WakeLock sWakeLock;

  public static void acquireWakeLockNow(Context context) {
    if (sWakeLock == null || !sWakeLock.isHeld()) {
      PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
      sWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, HeadlessJsTaskService.class.getName());
      sWakeLock.acquire();
    }
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    HeadlessJsTaskConfig taskConfig = getTaskConfig(intent);
    if (taskConfig != null) {
      getReactNativeHost().getReactInstanceManager().getCurrentReactContext()
          .startTask(taskConfig.taskKey, taskConfig.data, taskConfig.timeout);
      // no JavaScript runs here, so the task has ended once it is handed on
      stopSelf(startId);
    }
    // START_NOT_STICKY even after a task was handed on, unlike React Native, which returns
    // START_REDELIVER_INTENT when getTaskConfig gave a config.
    return START_NOT_STICKY;
  }

  protected abstract HeadlessJsTaskConfig getTaskConfig(Intent intent);

  protected ReactNativeHost getReactNativeHost() {
    return ((ReactApplication) getApplication()).getReactNativeHost();
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }
}
