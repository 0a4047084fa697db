/*
 * Drives the home-screen widget. It draws an SOS button, and a tap on that button broadcasts a
 * "SendSOS" action back to this same provider. When that broadcast arrives and the app is not in
 * the foreground, the provider starts BackgroundTask so the JavaScript task can run. Placing the
 * first widget also starts BackgroundTask once. Each start first takes the headless wake lock and
 * then goes through startService. That method adds a timeout extra and uses the foreground start
 * on O and later, which matches BackgroundTask's call to startForeground.
 */
package com.dalritro.nazareth;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import com.facebook.react.HeadlessJsTaskService;
import com.facebook.react.bridge.ReactContext;

import java.util.List;

public class WidgetProvider extends AppWidgetProvider {
  private static final String WIDGET_TASK = "com.dalritro.nazareth.WIDGET_TASK";

  @Override
  public void onEnabled(Context context) {
    // This method is called when the first instance of the widget is created.

    System.out.println("WIDGET_PROVIDER: onEnabled");

    // The wake lock keeps the CPU running until the headless task service starts and takes over
    // releasing it.
    HeadlessJsTaskService.acquireWakeLockNow(context);
    startService(context, new Intent(context, BackgroundTask.class));
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    // The base class dispatches the standard widget broadcasts to onEnabled and onUpdate, so it
    // must run before the action filter below.
    super.onReceive(context, intent);

    System.out.println("WIDGET_PROVIDER: onReceive");
    // Only the SOS button's broadcast goes further; every other broadcast ends here once the base
    // class has handled it.
    if (!intent.getAction().equals("com.dalritro.nazareth.SendSOS")) return;

    System.out.println("WIDGET_PROVIDER: onReceive SendSOS");

    // While the app is in the foreground, a tap starts nothing.
    if (isAppOnForeground(context) == false) {
      // acquire wake lock
      // If the app is in background, uses this to create a new task
      HeadlessJsTaskService.acquireWakeLockNow(context.getApplicationContext());
      // create intent, with the application context
      Intent backgroundIntent = new Intent(context.getApplicationContext(), BackgroundTask.class);
      // start application context service
      startService(context.getApplicationContext(), backgroundIntent);

      // The service is started a second time, now with the tap broadcast's extras such as "id" set
      // to "sos", which getTaskConfig passes on to the JavaScript task.
      System.out.println("XXXXX WidgetProvider running incoming intent");
      Intent headlessIntent = new Intent(context, BackgroundTask.class);
      headlessIntent.putExtras(intent);
      startService(context, headlessIntent);
    }
  }

  // Starts the service with the default timeout, as a foreground service on O and later
  private void startService(Context context, Intent intent) {
    // 150000 ms, that is 150 seconds, is stored under "defaultTimeout" on the caller's intent,
    // which is changed in place.
    int timeout = 150000;
    intent.putExtra("defaultTimeout", timeout);
    // From O on, a background app may not start a plain service, so the foreground start is used
    // and the service must then call startForeground.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      context.startForegroundService(intent);
    } else {
      context.startService(intent);
    }
  }

  // Whether a process of this package runs with foreground importance
  private boolean isAppOnForeground(Context context) {
    ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
    // With no process list, the app counts as not in the foreground.
    if (appProcesses == null) {
      return false;
    }
    final String packageName = context.getPackageName();
    for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
      // Only a process named exactly like the package counts, so a process named with a suffix
      // such as ":remote" after the package name does not match.
      if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
        && appProcess.processName.equals(packageName)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
    // There may be multiple widgets active, so update all of them
    for (int appWidgetId : appWidgetIds) {
      updateAppWidget(context, appWidgetManager, appWidgetId);
    }
  }

  /*
   * Set up the click handler for the SOS button, which broadcasts back to this provider.
   */
  private void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                                int appWidgetId) {
    System.out.println("XXXXX WidgetProvider: updateAppWidget(" + appWidgetId + ")");

    if (context == null) return;

    // Construct the RemoteViews object
    RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.appwidget);

    MainApplication application = (MainApplication) context.getApplicationContext();
    final ReactContext rctx = application.getReactNativeHost().getReactInstanceManager().getCurrentReactContext();

    System.out.println("XXXXX WidgetProvider: updateAppWidget(" + appWidgetId + "): rctx != null");

    // Click handler for the SOS button
    Intent sosIntent = new Intent(application, WidgetProvider.class);
    sosIntent.putExtra("id", "sos");
    sosIntent.setAction("com.dalritro.nazareth.SendSOS");

    // Every instance uses request code 0 and the same action, so all of them share one
    // PendingIntent whose extras FLAG_UPDATE_CURRENT replaces on each call. FLAG_IMMUTABLE stops
    // the holder from altering the intent and is required when targeting Android 12 and later.
    PendingIntent sosPendingIntent = PendingIntent.getBroadcast(application, 0, sosIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    // A tap on sos_button sends this broadcast, and onReceive recognizes it by its action.
    views.setOnClickPendingIntent(R.id.sos_button, sosPendingIntent);
    views.setImageViewResource(R.id.sos_button, R.drawable.sos);

    // Instruct the widget manager to update the widget
    appWidgetManager.updateAppWidget(appWidgetId, views);
  }
}
