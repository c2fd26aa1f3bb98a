/*
 * Checks under Robolectric that a boot broadcast to AlarmReceiver schedules an alarm for each
 * stored event marked reminded. It also checks that firing one of those alarms posts a
 * notification whose tap opens MainActivity. Events are written straight through
 * TaskDatabaseHelper. The broadcast, the alarm and the notification's pending intent are all
 * delivered on the main looper, so each step is followed by idling it before the shadows are read.
 */
package com.garsano.age.calculator;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import model.Event;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The helper is built on the test application, so the rows it inserts are the ones the
     * receiver reads when it handles the boot broadcast.
     */
    private final TaskDatabaseHelper db = new TaskDatabaseHelper(app);

    /**
     * Stores an event dated offset days from now with the given reminded flag; offset 3 with
     * reminded 1 gives an event three days ahead that boot should reschedule.
     */
    private void add(String note, int offset, int reminded) {
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DATE, offset);
        Event e = new Event(date, note);
        e.setReminded(reminded);
        db.insertTask(e);
    }

    /**
     * Runs everything queued on the main looper; broadcasts and pending-intent sends take effect
     * only after this.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test // Boot reschedules each reminded event; its alarm posts a notification that opens MainActivity
    public void bootReschedulesAndAlarmNotifies() throws Exception {
        add("Dentist", 3, 1);
        add("Report", 10, 1);
        // Trip is not reminded, so it must get no alarm.
        add("Trip", 5, 0);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setClass(app, AlarmReceiver.class));
        idle();

        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        List<String> titles = new ArrayList<>();
        ScheduledAlarm dentist = null;
        // Each title comes from the "title" extra of the alarm's saved intent; the Dentist alarm
        // is kept so it can be fired below.
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            String title = shadowOf(alarm.operation).getSavedIntent().getStringExtra("title");
            titles.add(title);
            if (title.equals("Dentist")) dentist = alarm;
        }
        // Sorting makes the check independent of the order in which the receiver scheduled the
        // alarms.
        Collections.sort(titles);
        assertEquals(List.of("Dentist", "Report"), titles);

        alarms.fireAlarm(dentist);
        idle();
        List<Notification> posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, posted.size());
        Notification n = posted.get(0);
        assertEquals("Dentist", n.extras.getString(Notification.EXTRA_TITLE));
        // The text is the day count joined to the "until" string, here 3 for an event three days
        // ahead.
        assertEquals(3 + app.getString(R.string.until), n.extras.getString(Notification.EXTRA_TEXT));
        n.contentIntent.send();
        idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
    }
}
