/*
 * Exposes two methods to JavaScript. One asks the system to pick a widget for the first placed
 * WidgetProvider instance. The other receives the background task's outcome, logs it and redraws
 * every widget instance. Both find placed widgets through AppWidgetManager by the provider's
 * component name, so they act only on this provider's widgets.
 */
package com.dalritro.nazareth;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class BackgroundTaskBridge extends ReactContextBaseJavaModule {

  public BackgroundTaskBridge(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @ReactMethod
  public void pinWidgetToHomeScreen() {
    System.out.println("XXXXX: BackgroundTaskBridge: pinWidgetToHomeScreen");

    // context
    Context context = this.getReactApplicationContext();

    // get the ids of the widget provider
    ComponentName widgetProvider = new ComponentName(context, WidgetProvider.class);
    int[] appWidgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(widgetProvider);
    // With no widget placed there is no id to hand over, so nothing is started.
    if (appWidgetIds.length == 0) return;

    // create the intent
    // and add the widget id to it
    Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_PICK);
    intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[0]);
    // The React application context is not an Activity, so starting an activity from it needs a
    // new task.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }

  /**
   * Called from JavaScript with the task's outcome; true and false are logged under different
   * tags.
   */
  @ReactMethod
  public void taskResult(Boolean status) {
    Context context = this.getReactApplicationContext();

    RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.appwidget);
    if (status == true) {
      Log.d("TASK_RESULT_TRUE", status.toString());
    }else { Log.d("TASK_RESULT_FALSE", status.toString());}

    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
    ComponentName widgetProvider = new ComponentName(context, WidgetProvider.class);
    appWidgetManager.updateAppWidget(widgetProvider, views);
    // onUpdate then rebuilds each instance with the SOS click handler and image, so every widget
    // ends with those views.
    new WidgetProvider().onUpdate(context, appWidgetManager, appWidgetManager.getAppWidgetIds(widgetProvider));
  }

	@Override
  public String getName() {
    // JavaScript finds this module among the native modules under this name.
    return "BackgroundTaskBridge";
  }
}
