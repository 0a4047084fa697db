/*
 * Runs the JavaScript task named "WidgetTask" as a headless React Native service and hands it the
 * extras of the intent that started it. On Android O and later, onCreate first makes the service a
 * foreground service with a low-importance notification, which the provider's
 * startForegroundService calls require; earlier versions skip that step. The React Native base
 * class then calls getTaskConfig for each start intent to learn which task to run and with what
 * data.
 */
package com.dalritro.nazareth;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.facebook.react.HeadlessJsTaskService;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.jstasks.HeadlessJsTaskConfig;

public class BackgroundTask extends HeadlessJsTaskService {

  // overriding onCreate method in service
  @Override
  public void onCreate() {
    // The base class sets up its own state here, so this call must come before the service is made
    // foreground.
    super.onCreate(); // it is important to call onCreate of super

    // validate if build version is equal or greater than O
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      System.out.println("XXXX trying to startForeground");

      // initializing NotificationManager
      NotificationManager nm = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
      // creating a new channel with id "background_job"
      NotificationChannel nc = new NotificationChannel("background_job", "background_job", NotificationManager.IMPORTANCE_LOW);
      // creating notification channel
      nm.createNotificationChannel(nc);
      // building the notification
      Notification notification = new Notification.Builder(this, "background_job")
                      .setContentTitle("XXXXRunningbackgroundjob")
                      .setContentText("XXXXcontentText").build();
      // notification id
      int notificationId = 1;
      // run the service in the foreground
      startForeground(notificationId, notification);
    } else {
      // do something if build version is less than O
      System.out.println("XXXX not trying to startForeground");
    }
  }


  // overriding getTaskConfig function
  @Override
  @Nullable
  protected HeadlessJsTaskConfig getTaskConfig(Intent intent) {
    System.out.println("XXXXX BackgroundTask getTaskConfig called");

    // name of the JS task
    String taskName = "WidgetTask";

    // prepare extras
    Bundle extras = intent.getExtras();                                         // retrieve extras from intent

    // return task configuration
    return new HeadlessJsTaskConfig(
      taskName,                                                               // name of the task which will be executed in javascript side
      extras != null ? Arguments.fromBundle(extras) : null,                   // extras delivered to javascript
      5000L                                                                   // timeout for the task
    );
  }

}
