/*
 * Checks how CountdownAppWidgetProvider draws its home-screen widget from a stored event and a
 * per-widget settings string kept in the default shared preferences. The tests either write those
 * preferences and the event themselves, or let AddNoteActivity save them through its set-up
 * screen. They then send the "countdown.DATABASE_CHANGED" broadcast, or rely on the set-up save,
 * and read back the views that the widget shadow inflated. redraw idles the main looper and then
 * advances it one second, so delayed updates run too.
 */
package com.garsano.age.calculator;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;

import model.Event;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class CountdownAppWidgetProviderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Each created widget gets its id from this one shadow, which also hands back the inflated
     * view for that id.
     */
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

    // DATABASE_CHANGED draws a configured widget from its event; a tap opens its set-up.
    @Test
    public void drawsConfiguredWidget() {
        int id = widgets.createWidget(CountdownAppWidgetProvider.class, R.layout.widgetlayout);
        // The settings end in 9, which shows up as the 9:00 hour in the date text; the event is 10
        // days ahead, giving the count "10".
        Calendar date = configure(id, "0_0_0_na_0_9", "Holiday", 10);

        app.sendBroadcast(new Intent("countdown.DATABASE_CHANGED"));
        redraw();

        View widget = widgets.getViewFor(id);
        assertEquals("Holiday", text(widget, R.id.txt_note));
        assertEquals("10", text(widget, R.id.txt_daysleft));
        assertEquals(format(date) + " 9:00", text(widget, R.id.txt_date));
        assertEquals(app.getString(R.string.until), text(widget, R.id.txt_label));
        // Tapping the widget's root layout is expected to start AddNoteActivity with this widget's
        // id as an extra.
        widget.findViewById(R.id.wl).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AddNoteActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(id, started.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
    }

    // Rule: the widget reads the "<id>_wid" string AddNoteActivity saves: colours, count mode, hour.
    @Test
    public void drawsSettingsSavedBySetUp() {
        int id = widgets.createWidget(CountdownAppWidgetProvider.class, R.layout.widgetlayout);
        // Starts the set-up screen the way the launcher would: the configure action plus the
        // widget id.
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        AddNoteActivity a = Robolectric.buildActivity(AddNoteActivity.class, configure).setup().get();
        ((EditText) a.findViewById(R.id.noteEditText)).setText("Launch");
        ((EditText) a.findViewById(R.id.dayEditText)).setText("7");
        ((EditText) a.findViewById(R.id.timeEditText)).setText("9");
        // With this option chosen, an event seven days ahead shows 5 days left instead of 7.
        a.findViewById(R.id.radio_except).performClick();
        // Opens the background colour dialog and accepts its positive button; the widget then has
        // a white background, yellow day count and white note text.
        a.findViewById(R.id.backgroundButton).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Saving from the set-up screen is what stores the event and settings; no broadcast is
        // sent by the test before redrawing.
        a.findViewById(R.id.addNoteButton).performClick();
        redraw();

        View widget = widgets.getViewFor(id);
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DATE, 7);
        assertEquals("Launch", text(widget, R.id.txt_note));
        assertEquals("5", text(widget, R.id.txt_daysleft));
        assertEquals(format(date) + " 9:00", text(widget, R.id.txt_date));
        assertEquals(Color.WHITE, ((ColorDrawable) widget.getBackground()).getColor());
        assertEquals(0xFFFFEB3B, ((TextView) widget.findViewById(R.id.txt_daysleft)).getCurrentTextColor());
        assertEquals(Color.WHITE, ((TextView) widget.findViewById(R.id.txt_note)).getCurrentTextColor());
    }

    // Widget branches: a past event shows "since" with absolute days; an event today shows the today text.
    @Test
    public void drawsPastAndTodayEvents() {
        // Both widgets are created at once, so one broadcast redraws both.
        int[] ids = widgets.createWidgets(CountdownAppWidgetProvider.class, R.layout.widgetlayout, 2);
        configure(ids[0], "0_0_0_na_0_", "Party", -3);
        configure(ids[1], "0_0_0_na_0_", "Dentist", 0);

        app.sendBroadcast(new Intent("countdown.DATABASE_CHANGED"));
        redraw();

        View past = widgets.getViewFor(ids[0]);
        // Three days in the past shows as the absolute count 3 with the "since" label.
        assertEquals("3", text(past, R.id.txt_daysleft));
        assertEquals(app.getString(R.string.since), text(past, R.id.txt_label));
        View today = widgets.getViewFor(ids[1]);
        assertEquals(app.getString(R.string.today), text(today, R.id.txt_daysleft));
        // For an event today, the today text replaces the count and the label is left empty.
        assertEquals("", text(today, R.id.txt_label));
    }

    /**
     * Writes the widget's "<id>key" entry holding its id and its "<id>_wid" settings, then stores
     * an event whose end date field holds that same "<id>_wid" key. commit writes synchronously,
     * so the values are in place before any broadcast.
     */
    private Calendar configure(int id, String settings, String note, int days) {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(id + "key", String.valueOf(id))
                .putString(id + "_wid", settings)
                .commit();
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DATE, days);
        Event event = new Event(date, note);
        event.setEndDate(id + "_wid");
        new TaskDatabaseHelper(app).insertTask(event);
        return date;
    }

    private static void redraw() {
        shadowOf(Looper.getMainLooper()).idle();
        // The extra second of looper time lets updates posted with a delay run as well.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    /**
     * Two-digit day, unpadded month and four-digit year, for example 05/3/2024, matching the
     * widget's date text before the hour.
     */
    private static String format(Calendar c) {
        return new SimpleDateFormat("dd/M/yyyy", Locale.US).format(c.getTime());
    }
}
