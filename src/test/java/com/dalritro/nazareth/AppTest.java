/*
 * Drives the SOS home-screen widget end to end under Robolectric. Every test instance places one
 * WidgetProvider widget and taps its button through the view the shadow inflated. Each test then
 * checks the broadcasts, started services, wake lock, notification channel and log lines that
 * follow. The nested shadow makes provider-wide widget updates reach each placed widget. module()
 * reaches the bridge through the app's own React host, so it gets the same module instance the app
 * registered.
 */
package com.dalritro.nazareth;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.widget.ImageButton;
import android.widget.RemoteViews;

import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTest.ShadowProviderAppWidgetManager.class)
public class AppTest {
  // as the host, update each widget of the provider
  @Implements(AppWidgetManager.class)
  public static class ShadowProviderAppWidgetManager extends ShadowAppWidgetManager {
    @Implementation
    protected void updateAppWidget(ComponentName provider, RemoteViews views) {
      updateAppWidget(getAppWidgetIds(provider), views);
    }
  }

  private final MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
  private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
  /**
   * Placing the widget during field initialisation already runs the provider's update, which is
   * why firstWidgetHoldsWakeLockAndStartsBackgroundTask needs no tap.
   */
  private final int widgetId = widgets.createWidget(WidgetProvider.class, R.layout.appwidget);

  @After
  public void releaseWakeLock() {
    // Releasing matters because HeadlessJsTaskService.acquireWakeLockNow makes a new lock only
    // when its static one is not held.
    PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
    if (lock != null) lock.release();
  }

  private ImageButton sosButton() {
    return widgets.getViewFor(widgetId).findViewById(R.id.sos_button);
  }

  private void tap() {
    // Clearing first drops the service started when the widget was placed, so the started-service
    // checks after a tap see only what the click caused.
    shadowOf(app).clearStartedServices();
    sosButton().performClick();
    // The click only queues the broadcast; idling the main looper delivers it to WidgetProvider
    // before the test asserts.
    shadowOf(Looper.getMainLooper()).idle();
  }

  private void putAppInBackground() {
    ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
    process.processName = app.getPackageName();
    // Replacing the whole process list with this single cached entry is what lets a tap start a
    // service. startsNothingInForegroundOrForAnotherAction taps before calling this and expects
    // nothing to start.
    process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
    shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Arrays.asList(process));
  }

  private BackgroundTaskBridge module() {
    // ReactContext keys modules by getName(), so this string must match the bridge's name;
    // otherwise the lookup gives null and the cast yields null.
    return (BackgroundTaskBridge) app.getReactNativeHost().getReactInstanceManager()
        .getCurrentReactContext().getNativeModule("BackgroundTaskBridge");
  }

  @Test
  public void placedWidgetShowsSosAndTapBroadcastsSendSos() {
    assertEquals(R.drawable.sos, shadowOf(sosButton().getDrawable()).getCreatedFromResId());
    widgets.createWidget(WidgetProvider.class, R.layout.appwidget);
    tap();
    Intent broadcast = shadowOf(app).getBroadcastIntents().get(0);
    assertEquals("com.dalritro.nazareth.SendSOS", broadcast.getAction());
    assertEquals(WidgetProvider.class.getName(), broadcast.getComponent().getClassName());
    assertEquals("sos", broadcast.getStringExtra("id"));
  }

  @Test
  public void firstWidgetHoldsWakeLockAndStartsBackgroundTask() {
    // getIntExtra falls back to 0, so a missing defaultTimeout extra fails the check rather than
    // passing silently.
    assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
    Intent started = shadowOf(app).getNextStartedService();
    assertEquals(BackgroundTask.class.getName(), started.getComponent().getClassName());
    assertEquals(150000, started.getIntExtra("defaultTimeout", 0));
  }

  @Test
  public void tapInBackgroundRunsWidgetTaskInForegroundService() {
    putAppInBackground();
    tap();
    List<Intent> started = shadowOf(app).getAllStartedServices();
    assertEquals(2, started.size());
    assertEquals("sos", started.get(1).getStringExtra("id"));
    BackgroundTask service = Robolectric.buildService(BackgroundTask.class, started.get(1)).create().startCommand(0, 1).get();
    assertEquals(1, shadowOf(service).getLastForegroundNotificationId());
    assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel("background_job"));
    // The stub logs "startTask <key> data=<map> timeout=<ms>". WritableMap's HashMap toString
    // supplies the braces and "id=sos", so this checks the task key, the id carried into data and
    // a 5000 ms timeout.
    String handed = ShadowLog.getLogsForTag("ReactNativeJS").get(0).msg;
    assertTrue(handed, handed.startsWith("startTask WidgetTask data={") && handed.contains("id=sos") && handed.endsWith("timeout=5000"));
  }

  @Test
  public void pinWidgetToHomeScreenPicksThePlacedWidget() {
    module().pinWidgetToHomeScreen();
    Intent pick = shadowOf(app).getNextStartedActivity();
    assertEquals(AppWidgetManager.ACTION_APPWIDGET_PICK, pick.getAction());
    assertEquals(widgetId, pick.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
    assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, pick.getFlags());
    widgets.bindAppWidgetId(widgetId, null);
    module().pinWidgetToHomeScreen();
    assertNull(shadowOf(app).getNextStartedActivity());
  }

  @Test
  public void taskResultLogsStatusAndResetsWidget() {
    // With views recreated on each update, getViewFor reflects only the RemoteViews taskResult
    // last pushed, so the later tap exercises the reset widget.
    widgets.setAlwaysRecreateViewsDuringUpdate(true);
    module().taskResult(true);
    module().taskResult(false);
    assertEquals("true", ShadowLog.getLogsForTag("TASK_RESULT_TRUE").get(0).msg);
    assertEquals("false", ShadowLog.getLogsForTag("TASK_RESULT_FALSE").get(0).msg);
    tap();
    assertEquals(1, shadowOf(app).getBroadcastIntents().size());
  }

  @Test
  public void startsNothingInForegroundOrForAnotherAction() {
    tap();
    putAppInBackground();
    app.sendBroadcast(new Intent("com.dalritro.nazareth.Other", null, app, WidgetProvider.class));
    shadowOf(Looper.getMainLooper()).idle();
    assertNull(shadowOf(app).getNextStartedService());
    // A bare intent with no extras must still yield a non-null config, since .data is read without
    // a check, and that config carries null data.
    assertNull(new BackgroundTask().getTaskConfig(new Intent()).data);
  }
}
