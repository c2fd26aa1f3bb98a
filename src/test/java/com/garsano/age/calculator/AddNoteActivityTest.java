/*
 * Robolectric tests that drive AddNoteActivity through its views and then check database rows,
 * toasts, the result intent, scheduled alarms, shared preferences and broadcasts. Each test opens
 * the screen through start(): an empty intent gives a plain add, "editnote" with an "event" extra
 * gives an edit, and widgetIntent gives widget set-up. store() inserts a row and returns it with
 * its database id, and text() reaches an EditText. Dates are compared as dd/M/yyyy strings built
 * by day() and format(). idle() runs queued main-looper work so that dialogs, alarms and listeners
 * settle before the next assertion.
 */
package com.garsano.age.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.core.content.FileProvider;

import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import model.Event;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddNoteActivityTest {
    /**
     * Each test runs in a fresh Robolectric application with its own database, so row counts start
     * from zero.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final TaskDatabaseHelper db = new TaskDatabaseHelper(app);

    // A plain add stores every field of the form and hands the event back as "result".
    @Test
    public void addsNote() {
        // An intent with no action opens the screen as a plain add.
        AddNoteActivity a = start(new Intent());
        text(a, R.id.noteEditText).setText("Trip");
        text(a, R.id.dayEditText).append("-"); // typed key by key: a lone "-" counts as 0
        // After "-30" the date field shows today minus 30 days, so the day field sets the date as
        // an offset from today.
        text(a, R.id.dayEditText).append("30");
        assertEquals(day(-30), text(a, R.id.dateEditText).getText().toString());
        text(a, R.id.dayEditText).setText("99999999999"); // past int range: the date stays
        assertEquals(day(-30), text(a, R.id.dateEditText).getText().toString());
        // An offset of 5 puts the date five days ahead, as checked further down.
        text(a, R.id.dayEditText).setText("5");
        // Focusing the time field opens a TimePickerDialog; idle lets it appear before it is read.
        a.findViewById(R.id.timeEditText).requestFocus();
        idle();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((TimePickerDialog) picker).updateTime(18, 0);
        ((AlertDialog) picker).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Minute 0 is dropped: the field keeps only the hour, "18".
        idle();
        // Turning the remind switch on stores reminded as 1.
        a.findViewById(R.id.remindswitch).performClick();
        // radio_except stores countingoption "1", the mode that skips weekends.
        a.findViewById(R.id.radio_except).performClick();
        // The finish box stores isfinish as 1.
        a.findViewById(R.id.chfinish).performClick();
        ((Spinner) a.findViewById(R.id.spList)).setSelection(2);
        // Spinner position 2 is stored as list id 2.
        idle();
        String date = day(5);
        assertEquals(date, text(a, R.id.dateEditText).getText().toString());
        assertEquals("18", text(a, R.id.timeEditText).getText().toString());

        a.findViewById(R.id.addNoteButton).performClick();

        List<Event> rows = db.getTasksByList(-1);
        assertEquals(1, rows.size());
        Event row = rows.get(0);
        assertEquals("Trip", row.getNote());
        // Dates are compared as day strings, so the time part of the stored Calendar does not
        // matter.
        assertEquals(date, format(row.getDate()));
        assertEquals("18", row.getHour());
        assertEquals(1, row.getReminded());
        assertEquals("1", row.getCountingOption());
        assertEquals(1, row.getIsFinish());
        assertEquals(2, row.getListId());
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The saved Event comes back under "result", the same key WListActivity uses.
        Event result = shadowOf(a).getResultIntent().getParcelableExtra("result");
        assertEquals("Trip", result.getNote());

        // its daily reminder is scheduled and, when fired, notifies with the note and the time left
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        // Exactly one alarm is scheduled because the remind switch was turned on.
        assertEquals(1, alarms.getScheduledAlarms().size());
        // fireAlarm sends the alarm's pending intent; idle lets the receiver post its
        // notification.
        alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
        idle();
        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("Trip", n.extras.getString(Notification.EXTRA_TITLE));
        // The text is the day count followed by R.string.until, so an event 5 days ahead gives "5
        // " plus that string.
        assertEquals("5 " + a.getString(R.string.until), n.extras.getString(Notification.EXTRA_TEXT));
    }

    // An edit fills the form, updates the stored row and schedules its reminder.
    @Test
    public void editsNote() {
        // Exam, 20 days ahead, reminder on, weekend-skipping mode "1", hour "9".
        Event stored = store("Exam", 20, 1, "1", "9");
        stored.setImage("exam.png");
        // The "editnote" action with an "event" extra makes the form load from that event.
        AddNoteActivity a = start(new Intent("editnote").putExtra("event", stored));
        assertEquals("Exam", text(a, R.id.noteEditText).getText().toString());
        assertEquals(day(20), text(a, R.id.dateEditText).getText().toString());
        assertEquals("9", text(a, R.id.timeEditText).getText().toString());
        assertTrue(((CompoundButton) a.findViewById(R.id.remindswitch)).isChecked());
        // Counting option "1" selects radio_except when the form is filled.
        assertTrue(((CompoundButton) a.findViewById(R.id.radio_except)).isChecked());

        text(a, R.id.noteEditText).setText("Final exam");
        a.findViewById(R.id.addNoteButton).performClick();

        Event row = (Event) db.getTasksByList(-1).get(0);
        // The id is unchanged, so the edit updated the existing row instead of inserting a new
        // one.
        assertEquals(stored.getId(), row.getId());
        assertEquals("Final exam", row.getNote());
        assertEquals(day(20), format(row.getDate()));
        assertEquals(a.getString(R.string.editevent), ShadowToast.getTextOfLatestToast());
        List<ShadowAlarmManager.ScheduledAlarm> alarms =
                shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms();
        assertEquals(1, alarms.size());
        // The intent saved inside the PendingIntent targets AlarmReceiver and carries the edited
        // note as "title".
        Intent alarm = shadowOf(alarms.get(0).operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), alarm.getComponent().getClassName());
        assertEquals("Final exam", alarm.getStringExtra("title"));

        AddNoteActivity next = start(new Intent()); // a new note starts with no image
        text(next, R.id.noteEditText).setText("Party");
        next.findViewById(R.id.addNoteButton).performClick();
        // get(1) is the second row, the new note; it keeps the "na" default from Event.
        assertEquals("na", ((Event) db.getTasksByList(-1).get(1)).getImage());
    }

    // A blank note gives blankerror; editing an event that is not stored gives editerr.
    @Test
    public void refusesBlankNoteAndUnknownEvent() {
        AddNoteActivity add = start(new Intent());
        // A note of only spaces counts as blank, so the note is trimmed before the check.
        text(add, R.id.noteEditText).setText("  ");
        add.findViewById(R.id.addNoteButton).performClick();
        assertEquals(add.getString(R.string.blankerror), ShadowToast.getTextOfLatestToast());
        // A refused save leaves the screen open.
        assertFalse(add.isFinishing());
        text(add, R.id.noteEditText).setText("Quiet"); // saved with the reminder off: no alarm
        add.findViewById(R.id.addNoteButton).performClick();
        assertTrue(shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms().isEmpty());

        Event ghost = new Event(Calendar.getInstance(), "Ghost");
        // Id 999 was never inserted, so the edit finds no row to update.
        ghost.setEid("999");
        AddNoteActivity edit = start(new Intent("editnote").putExtra("event", ghost));
        edit.findViewById(R.id.addNoteButton).performClick();
        assertEquals(edit.getString(R.string.editerr), ShadowToast.getTextOfLatestToast());
        // Only "Quiet" is stored; the failed edit added no row.
        assertEquals(1, db.getTasksByList(-1).size());
    }

    // Widget set-up with a colour and a picked event saves prefs, keys the event, redraws.
    @Test
    public void configuresWidget() {
        // Wedding, 3 days ahead, reminder off, mode "1", hour "9"; its end date "0_wid" is a
        // widget key that the set-up replaces.
        Event stored = store("Wedding", 3, 0, "1", "9");
        AddNoteActivity a = start(widgetIntent(7));
        a.findViewById(R.id.backgroundButton).performClick();
        // OK accepts the colour the dialog already has selected.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        a.findViewById(R.id.listEventButton).performClick();
        IntentForResult list = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(44, list.requestCode);
        assertEquals(WListActivity.class.getName(), list.intent.getComponent().getClassName());
        // The picked event is fed back as "result", as WListActivity returns it, and the form
        // fills from it.
        shadowOf(a).receiveResult(list.intent, Activity.RESULT_OK, new Intent().putExtra("result", stored));
        assertEquals("Wedding", text(a, R.id.noteEditText).getText().toString());
        text(a, R.id.dateEditText).setText("someday"); // a date that does not parse is refused
        a.findViewById(R.id.addNoteButton).performClick();
        // An unparsable date gives savefail, and the screen stays open.
        assertEquals(a.getString(R.string.savefail), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        text(a, R.id.dateEditText).setText(day(3));

        a.findViewById(R.id.addNoteButton).performClick();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // The value joins its parts with "_": three colours, the image name ("na" when none was
        // picked), then the event's counting option and hour.
        assertEquals(Color.WHITE + "_" + 0xFFFFEB3B + "_" + Color.WHITE + "_na_1_9",
                prefs.getString("7_wid", null));
        assertEquals("7", prefs.getString("7key", null));
        // getTaskByEndDate finds the event by its new key, so enddate was rewritten from "0_wid"
        // to "7_wid".
        Event keyed = db.getTaskByEndDate("7_wid");
        assertEquals(stored.getId(), keyed.getId());
        assertEquals("Wedding", keyed.getNote());
        // Still one row: the picked event was updated, not copied.
        assertEquals(1, db.getTasksByList(-1).size());
        // An update broadcast goes to CountdownAppWidgetProvider for widget 7 so it redraws.
        Intent update = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(CountdownAppWidgetProvider.class.getName(), update.getComponent().getClassName());
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE, update.getAction());
        assertEquals(7, update.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // A configure activity returns RESULT_OK with EXTRA_APPWIDGET_ID so that the widget host
        // keeps the widget.
        assertEquals(7, shadowOf(a).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
    }

    // A gallery pick goes through the crop screen; the image is shown, saved and named in the prefs.
    @Test
    public void setsWidgetImage() throws Exception {
        // AsyncTask work runs at once on the calling thread, so image loading and saving finish
        // before the next line.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // A 40 by 20 PNG in the external files directory serves as the gallery pick.
        File png = new File(app.getExternalFilesDir(null), "pick.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AddNoteActivity a = start(widgetIntent(7));
        a.findViewById(R.id.imageButton).performClick();
        IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The gallery pick uses request code 10; its result then starts the crop screen.
        assertEquals(10, pick.requestCode);
        // The authority must match the app's FileProvider, or getUriForFile rejects the file.
        Uri uri = FileProvider.getUriForFile(app, "com.garsano.age.calculator", png);
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, crop.requestCode);
        // The crop screen really runs on the crop intent; its result code and intent are fed back
        // unchanged.
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        shadowOf(a).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // A BitmapDrawable background shows that the cropped image was applied to the button.
        assertTrue(a.findViewById(R.id.imageButton).getBackground() instanceof BitmapDrawable);

        text(a, R.id.noteEditText).setText("Beach");
        a.findViewById(R.id.addNoteButton).performClick();
        // Part 3 of the "_"-joined prefs value is the image name.
        String image = PreferenceManager.getDefaultSharedPreferences(app).getString("7_wid", "").split("_")[3];
        assertTrue(image, image.endsWith("image.png"));
        // The named file was written into the external files directory.
        assertTrue(new File(app.getExternalFilesDir(null), image).exists());
    }

    /**
     * setup() takes the activity through create, start and resume, so its views are ready to use.
     */
    private AddNoteActivity start(Intent intent) {
        return Robolectric.buildActivity(AddNoteActivity.class, intent).setup().get();
    }

    private static Intent widgetIntent(int id) {
        return new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
    }

    /**
     * Returns the row read back rather than the local object, so the Event carries the id the
     * database gave it. It takes the last row of getTasksByList(-1) as the one just inserted.
     */
    private Event store(String note, int days, int remind, String mode, String hour) {
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DATE, days);
        Event event = new Event(date, note);
        event.setReminded(remind);
        event.setCountingOption(mode);
        event.setHour(hour);
        event.setEndDate("0_wid");
        db.insertTask(event);
        List<Event> rows = db.getTasksByList(-1);
        return rows.get(rows.size() - 1);
    }

    private static EditText text(Activity a, int id) {
        return a.findViewById(id);
    }

    /**
     * Example: an offset of -30 taken from 5 March 2024 gives "04/2/2024".
     */
    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, offset);
        return format(c);
    }

    /**
     * dd/M/yyyy pads the day but not the month, and Locale.US keeps the digits Latin.
     */
    private static String format(Calendar c) {
        return new SimpleDateFormat("dd/M/yyyy", Locale.US).format(c.getTime());
    }

    /**
     * Runs every task queued on the main looper before returning.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
