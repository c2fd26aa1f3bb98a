/*
 * Handles two kinds of broadcast. After a boot-completed broadcast it reads every event stored
 * with reminded 1 and schedules a daily reminder for each, whose text describes the time until or
 * since the event's date. Any other intent is treated as a due alarm and turned directly into a
 * notification from its extras.
 */
package com.garsano.age.calculator;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import model.Event;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.joda.time.Period;

public class AlarmReceiver extends BroadcastReceiver {
    /**
     * Any negative field switches the suffix from "until" to "since" and makes every field
     * absolute. A zero period with a known hour gives "today" plus the hour difference, for
     * example hour "18" at 15:00 gives 3 with hoursun. Otherwise the text lists non-zero units,
     * and when years are non-zero it lists all four units followed by the suffix.
     */
    private String describePeriod(Period p, Context context, String hour) {

        int d = p.getDays();
        int m = p.getMonths();
        int w = p.getWeeks();
        int y = p.getYears();
        String message = context.getString(R.string.until);

        if (d < 0 || w < 0 || m < 0 || y < 0) {

            message = context.getString(R.string.since);
            d = Math.abs(p.getDays());
            w = Math.abs(p.getWeeks());
            m = Math.abs(p.getMonths());
            y = Math.abs(p.getYears());
        }

        String periodStr;
        if (y == 0) {
            if (m == 0) {
                if (w == 0) {
                    if (d == 0) {
                        periodStr = context.getString(R.string.today);
                        if (!hour.equals("")) {
                            Calendar now = Calendar.getInstance();
                            // The hour must be an integer string; the caller maps "na" to "". At
                            // 20:00, hour "18" gives h = -2, shown as 2 with hourssin, and h = 0
                            // also takes that branch.
                            int h = Integer.parseInt(hour) - now.get(Calendar.HOUR_OF_DAY);
                            if (h > 0) {
                                periodStr += h + " " + context.getString(R.string.hoursun);
                            } else {
                                periodStr += Math.abs(h) + " " + context.getString(R.string.hourssin);
                            }
                            return periodStr;
                        } else
                            return periodStr;
                    }
                    // Only days remain here, so the text is the bare count, such as "5", followed
                    // by the suffix.
                    periodStr = String.valueOf(d);
                } else
                    periodStr = w + context.getString(R.string.weeks) + " " + d;
            } else if (w == 0) {
                periodStr = m + context.getString(R.string.months) + " " + d;
            } else {
                periodStr = m + context.getString(R.string.months) + " "
                        + w +context.getString(R.string.weeks)+ " "
                        + d;
            }
            periodStr += message;
        } else {
            periodStr = y + context.getString(R.string.year) +" "+ m +context.getString(R.string.months)+" "+ w +context.getString(R.string.weeks)+" "+ d + message;
        }
            return periodStr;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        TaskDatabaseHelper eventDB= new TaskDatabaseHelper(context);
        if (intent!=null) {
            if ((intent.getAction() != null && intent.getAction().equalsIgnoreCase(Intent.ACTION_BOOT_COMPLETED))) {
                List<Event> tasks = eventDB.getTasksByReminded(1);
                for (int i = 0; i < tasks.size(); i++) {
                    Event task = tasks.get(i);

                    String contentText=task.getNote();
                    String periodText;

                    Period p;
                    // Count mode "0" uses DateUtils.periodBetween; any other value uses
                    // DateUtils.periodExcludingWeekends. Both measure from the current time to the
                    // event's date.
                    if (task.getCountMode().equals("0"))
                        p = DateUtils.periodBetween(Calendar.getInstance(), task.getDate());
                    else {

                        p = DateUtils.periodExcludingWeekends(Calendar.getInstance(), task.getDate());

                    }
                    String hour = task.getHour();
                    if (hour.equals("na"))
                        hour="";

                    periodText = describePeriod(p, context, hour);

                    // The event's note becomes the content and the period text the second string;
                    // the reminder is scheduled at the event's date in milliseconds.
                    NotificationHelper.scheduleDailyReminder(context, AlarmReceiver.class, task.getDate().getTime(), contentText, periodText, false);

                }

            } else {

                String title = intent.getStringExtra("title");
                String content = intent.getStringExtra("content");
                // If the extras are missing, the date falls back to one millisecond before the
                // epoch and the request code to -1.
                Date nextAlarm = new Date(intent.getLongExtra("date", -1));
                int requestCode = intent.getIntExtra("NOTI_REQUEST_CODE", -1);
                NotificationHelper.showNotification(context, MainActivity.class, title, content, nextAlarm, requestCode);

            }
        }
    }
}
