package com.garsano.age.calculator;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;

import compat.ChannelFactory;

import java.util.Calendar;
import java.util.Date;

abstract class NotificationHelper {
  /**
   * Channels exist only from API 26. The "default" id must match the builder's channel id, and
   * recreating an existing channel adds no duplicate.
   */
  private static void createNotificationChannel(Context context) {
    if (Build.VERSION.SDK_INT < 26)
      return; 
    NotificationManager notificationManager = (NotificationManager)context.getSystemService("notification");
    NotificationChannel notificationChannel = ChannelFactory.create("default", "Channel name", NotificationManager.IMPORTANCE_DEFAULT);
    notificationChannel.setDescription("Channel description");
    notificationManager.createNotificationChannel(notificationChannel);
  }
  
  public static void scheduleDailyReminder(final Context context, Class<?> receiverClass, Date date, String title, String content, boolean runNow) {
    // i is both the alarm's request code and the NOTI_REQUEST_CODE extra. It comes from the
    // title and date, so events scheduled together, as at boot, keep separate alarms.
    Calendar calendar1 = Calendar.getInstance();
    Calendar calendar2 = Calendar.getInstance();
    calendar2.setTime(date);
    int i = reminderRequestCode(title, date);
    // Dates under 2 days away, or runNow, start the alarm at the current time.
    if (runNow || DateUtils.daysBetween(calendar1, calendar2) < 2L) {
      calendar2.setTimeInMillis(System.currentTimeMillis());
    } else {
      // Start yesterday at 08:00:00 so the daily alarm fires at 8 am
      calendar2.setTimeInMillis(System.currentTimeMillis());
      // A start time already past makes the first alarm due at once, then it repeats roughly
      // daily.
      calendar2.add(5, -1);
      calendar2.set(11, 8);
      calendar2.set(12, 0);
      calendar2.set(13, 0);
    } 
    ComponentName componentName = new ComponentName(context, receiverClass);
    context.getPackageManager().setComponentEnabledSetting(componentName, 1, 1);
    Intent intent = new Intent(context, receiverClass);
    intent.setAction("countdown.EVENT_ACTION");
    intent.putExtra("title", title);
    intent.putExtra("content", content);
    intent.putExtra("runNow", runNow);
    intent.putExtra("NOTI_REQUEST_CODE", i);
    long dateMillis;
    if (date != null) {
      dateMillis = date.getTime();
    } else {
      dateMillis = Calendar.getInstance().getTimeInMillis();
    } 
    intent.putExtra("date", dateMillis);
    // FLAG_UPDATE_CURRENT overwrites the extras of a matching pending intent, so a repeated i
    // replaces the earlier title and content.
    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, i, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    AlarmManager alarmManager = (AlarmManager)context.getSystemService("alarm");
    long l = calendar2.getTimeInMillis();
    alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, l, AlarmManager.INTERVAL_DAY, pendingIntent);
  }
  
  /**
   * Cancels the alarm that scheduleDailyReminder set for this title and date: the same request
   * code, action and receiver find its pending intent.
   */
  public static void cancelDailyReminder(Context context, Class<?> receiverClass, Date date, String title) {
    Intent intent = new Intent(context, receiverClass);
    intent.setAction("countdown.EVENT_ACTION");
    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, reminderRequestCode(title, date), intent, PendingIntent.FLAG_NO_CREATE);
    if (pendingIntent != null)
      ((AlarmManager)context.getSystemService("alarm")).cancel(pendingIntent);
  }

  private static int reminderRequestCode(String title, Date date) {
    return Math.abs(java.util.Objects.hash(title, date));
  }

  public static void showNotification(Context context, Class<?> activityClass, String title, String content, Date date, int notificationId) {
    long l;
    createNotificationChannel(context);
    Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    Intent intent = new Intent(context, activityClass);
    intent.setAction("NOTAC");
    if (date != null) {
      l = date.getTime();
    } else {
      l = Calendar.getInstance().getTimeInMillis();
    } 
    intent.putExtra("date", l);
    intent.setFlags(603979776);
    // notificationId is both request code and notification id. With flags 0, a matching pending
    // intent is reused with its earlier date extra.
    PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, intent, 0);
    Notification notification = (new NotificationCompat.Builder(context, "default")).setContentTitle(title).setContentText(content).setAutoCancel(true).setSound(uri).setSmallIcon(R.mipmap.ic_launcher).setSound(Settings.System.DEFAULT_NOTIFICATION_URI).setContentIntent(pendingIntent).build();
    ((NotificationManager)context.getSystemService("notification")).notify(notificationId, notification);
  }
}
