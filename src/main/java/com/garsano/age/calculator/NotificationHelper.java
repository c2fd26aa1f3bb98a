/*
 * Schedules, cancels and posts reminder notifications for dated events. scheduleDailyReminder
 * enables the given receiver and sets an inexact daily wake-up alarm whose broadcast carries the
 * title, content, run-now flag, date and request code. cancelDailyReminder builds an intent with
 * the same receiver and action to find and stop that alarm. Both get their request code from
 * reminderRequestCode, so a cancel only matches when it passes the same title and date that were
 * scheduled. showNotification makes sure the "default" channel exists on Android O and later, then
 * posts a notification whose tap opens the given activity with the event date.
 */
package com.garsano.age.calculator;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;

import java.util.Calendar;
import java.util.Date;

abstract class NotificationHelper {
  private static void createNotificationChannel(Context context) {
    // Notification channels exist only from Android O, so older versions return early and their
    // notifications need no channel.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
      return; 
    NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
    NotificationChannel notificationChannel = new NotificationChannel("default", "Channel name", NotificationManager.IMPORTANCE_DEFAULT);
    notificationChannel.setDescription("Channel description");
    // Creating a channel whose id already exists leaves its importance unchanged, so this is
    // repeated on every notification.
    notificationManager.createNotificationChannel(notificationChannel);
  }
  
  public static void scheduleDailyReminder(final Context context, Class<?> receiverClass, Date date, String title, String content, boolean runNow) {
    // requestCode is both the alarm's request code and the NOTI_REQUEST_CODE extra. It comes from
    // the title and date, so events scheduled together, as at boot, keep separate alarms.
    Calendar now = Calendar.getInstance();
    Calendar start = Calendar.getInstance();
    start.setTime(date);
    int requestCode = reminderRequestCode(title, date);
    // If DateUtils.daysBetween gives 0 or 1, or runNow is set, the alarm starts at the current
    // instant; otherwise it starts at yesterday 8 am. In both branches the start is not later than
    // now.
    if (runNow || DateUtils.daysBetween(now, start) < 2L) {
      start.setTimeInMillis(System.currentTimeMillis());
    } else {
      // Start yesterday at 08:00:00 so the daily alarm fires at 8 am
      start.setTimeInMillis(System.currentTimeMillis());
      start.add(Calendar.DATE, -1);
      start.set(Calendar.HOUR_OF_DAY, 8);
      start.set(Calendar.MINUTE, 0);
      start.set(Calendar.SECOND, 0);
    } 
    ComponentName componentName = new ComponentName(context, receiverClass);
    // Turns the receiver component on before the alarm is set, so the broadcast can reach it even
    // if it had been disabled.
    context.getPackageManager().setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    Intent intent = new Intent(context, receiverClass);
    // Cancelling relies on this action, the receiver class and the request code matching; the
    // extras below take no part in that match.
    intent.setAction("countdown.EVENT_ACTION");
    intent.putExtra("title", title);
    intent.putExtra("content", content);
    intent.putExtra("runNow", runNow);
    intent.putExtra("NOTI_REQUEST_CODE", requestCode);
    long dateMillis;
    // The date is sent as epoch milliseconds; a null date sends the current time instead.
    if (date != null) {
      dateMillis = date.getTime();
    } else {
      dateMillis = Calendar.getInstance().getTimeInMillis();
    } 
    intent.putExtra("date", dateMillis);
    // FLAG_UPDATE_CURRENT overwrites the extras of a matching pending intent, so a repeated
    // requestCode replaces the earlier title and content.
    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
    // RTC_WAKEUP counts wall-clock time and wakes the device; the inexact repeat lets the system
    // shift each daily firing to batch it with other alarms.
    alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, start.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
  }
  
  /**
   * Cancels the alarm that scheduleDailyReminder set for this title and date: the same request
   * code, action and receiver find its pending intent.
   */
  public static void cancelDailyReminder(Context context, Class<?> receiverClass, Date date, String title) {
    Intent intent = new Intent(context, receiverClass);
    intent.setAction("countdown.EVENT_ACTION");
    // FLAG_NO_CREATE returns an existing matching pending intent, or null, so nothing new is made
    // just to be cancelled.
    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, reminderRequestCode(title, date), intent, PendingIntent.FLAG_NO_CREATE);
    if (pendingIntent != null)
      ((AlarmManager)context.getSystemService(Context.ALARM_SERVICE)).cancel(pendingIntent);
  }

  /**
   * Objects.hash accepts a null title or date; equal titles and equal dates always give the same
   * code, so scheduling the same event twice reuses one alarm.
   */
  private static int reminderRequestCode(String title, Date date) {
    return Math.abs(java.util.Objects.hash(title, date));
  }

  public static void showNotification(Context context, Class<?> activityClass, String title, String content, Date date, int notificationId) {
    long dateMillis;
    // The builder below posts to the "default" channel, so the channel must exist before notify is
    // called.
    createNotificationChannel(context);
    Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    Intent intent = new Intent(context, activityClass);
    intent.setAction("NOTAC");
    if (date != null) {
      dateMillis = date.getTime();
    } else {
      dateMillis = Calendar.getInstance().getTimeInMillis();
    } 
    intent.putExtra("date", dateMillis);
    // With CLEAR_TOP and SINGLE_TOP, a running instance of the activity at the top of the task
    // gets the intent instead of a new one being stacked.
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    // The notification id doubles as the request code, so pending intents of different
    // notifications stay separate even though their date extras differ.
    PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, intent, 0);
    // Auto-cancel removes the notification once the user taps it.
    Notification notification = new NotificationCompat.Builder(context, "default").setContentTitle(title).setContentText(content).setAutoCancel(true).setSound(uri).setSmallIcon(R.mipmap.ic_launcher).setSound(Settings.System.DEFAULT_NOTIFICATION_URI).setContentIntent(pendingIntent).build();
    ((NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(notificationId, notification);
  }
}
