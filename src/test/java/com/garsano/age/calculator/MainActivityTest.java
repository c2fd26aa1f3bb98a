/*
 * Robolectric tests of the main calendar screen and of the widget's event chooser, run against the
 * app's real TaskDatabaseHelper. Each test first stores events through the helper and only then
 * builds the activity, so the activity reads them on start-up. The tests then drive the activity
 * through its controller, look up views or started intents through Robolectric shadows, and check
 * colours, intents and parcelled events. dayCell and colourOf find a calendar cell by its day
 * number and read the colour its text spans give it.
 */
package com.garsano.age.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.Parcel;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import model.Event;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;


@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Saves an event under widget key "0_wid" with the month and year strings taken from the date,
     * then returns the in-memory object, not a copy read back from the database.
     */
    private static Event store(Calendar date, String note) {
        Event event = new Event(date, note);
        event.setWidgetKey("0_wid");
        // The month string is zero-based as Calendar keeps it: a date in March gives "2", not "3".
        event.setMonth(String.valueOf(date.get(Calendar.MONTH)));
        event.setYear(String.valueOf(date.get(Calendar.YEAR)));
        new TaskDatabaseHelper(RuntimeEnvironment.getApplication()).insertTask(event);
        return event;
    }

    /**
     * Dates are relative to the current clock, and Calendar.add rolls over month and year ends, so
     * -1 on the first of a month gives the last day of the previous month.
     */
    private static Calendar daysFromToday(int days) {
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DATE, days);
        return date;
    }

    /** The cell showing this day of the shown month. */
    private static TextView dayCell(View view, int day) {
        // A cell must show exactly the day number, be clickable, not be a Button and not sit
        // directly in the calendar view. The search is depth-first in child order, returns the
        // first match and gives null when none matches.
        if (view instanceof TextView && !(view.getParent() instanceof MaterialCalendarView)
                && ((TextView) view).getText().toString().equals(String.valueOf(day))
                && view.isClickable() && !(view instanceof android.widget.Button)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = dayCell(((ViewGroup) view).getChildAt(i), day);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static int colourOf(TextView cell) {
        // The cell text must be Spanned or the cast throws. The last span that getSpans returns
        // gives the colour, and 0 means no colour span at all, which matches neither red nor
        // orange.
        ForegroundColorSpan[] spans = ((Spanned) cell.getText()).getSpans(0, cell.length(), ForegroundColorSpan.class);
        return spans.length == 0 ? 0 : spans[spans.length - 1].getForegroundColor();
    }

    // Days with coming events are red, past ones orange; a tap lists that day; Add and List
    @Test
    public void calendarColoursDaysAndOpensThem() {
        // One event is tomorrow and one yesterday; they can fall in different months, so each
        // assertion first moves the calendar to its own event's month.
        Calendar coming = daysFromToday(1);
        Calendar past = daysFromToday(-1);
        store(coming, "coming");
        store(past, "past");

        // setup() runs create, start and resume before any view is read.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        MaterialCalendarView calendar = activity.findViewById(R.id.calendarView);
        int red = activity.getColor(R.color.red);

        calendar.setCurrentDate(CalendarDay.from(coming));
        // The month is switched before a pause and resume cycle, and the red cell is expected to
        // be coloured once that cycle ends.
        controller.pause().resume();
        assertEquals(red, colourOf(dayCell(calendar, coming.get(Calendar.DATE))));
        calendar.setCurrentDate(CalendarDay.from(past));
        // Runs the work posted to the main looper by the month change, so layout and colouring are
        // done before the cells are measured.
        shadowOf(Looper.getMainLooper()).idle();
        // Every month has a day 20, so this check of a non-zero height never depends on the
        // current date.
        assertTrue(dayCell(calendar, 20).getHeight() > 0); // the third or fourth week has room too
        assertEquals(Color.parseColor("#FF9800"), colourOf(dayCell(calendar, past.get(Calendar.DATE))));

        dayCell(calendar, past.get(Calendar.DATE)).performClick();
        // getNextStartedActivity takes each started intent off the queue, so every later check
        // sees only the intent its own click started.
        Intent day = shadowOf(activity).getNextStartedActivity();
        assertEquals(EventListActivity.class.getName(), day.getComponent().getClassName());
        assertEquals("viewlistaction", day.getAction());
        Event picked = day.getParcelableExtra("event");
        // Comparing CalendarDay values checks only the day and ignores the time fields of both
        // dates.
        assertEquals(CalendarDay.from(past), CalendarDay.from(picked.getDate()));

        activity.findViewById(R.id.addButton).performClick();
        Intent add = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddNoteActivity.class.getName(), add.getComponent().getClassName());
        // The Add button's intent must carry no extras at all, not just an empty bundle.
        assertEquals(null, add.getExtras());
        activity.findViewById(R.id.listButton).performClick();
        assertEquals(EventListActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    // A "myevent" extra, or a reminder's "date" arriving as a new intent, shows that month
    @Test
    public void intentExtrasShowTheirMonth() {
        Calendar birthday = Calendar.getInstance();
        // set(year, month, day) keeps the current time of day; only the month matters to the
        // assertions below.
        birthday.set(2031, Calendar.MAY, 9);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .setAction("addeventaction").putExtra("myevent", new Event(birthday, "b"));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MaterialCalendarView calendar = controller.get().findViewById(R.id.calendarView);
        // The calendar is expected to show the event's month, with its current date on the first
        // of that month.
        assertEquals(new CalendarDay(2031, Calendar.MAY, 1), calendar.getCurrentDate());

        Calendar reminder = Calendar.getInstance();
        reminder.set(2030, Calendar.JANUARY, 20);
        // The reminder date travels as epoch milliseconds in a long extra and goes through
        // onNewIntent, not a fresh activity.
        controller.newIntent(new Intent("NOTAC").putExtra("date", reminder.getTimeInMillis()));
        assertEquals(new CalendarDay(2030, Calendar.JANUARY, 1), calendar.getCurrentDate());
    }

    // The widget's event chooser lists every event and hands the tapped one back intact
    @Test
    public void eventChooserHandsBackTheTappedEvent() {
        Event first = new Event(daysFromToday(3), "first");
        // This event goes in without store(), so its widget key, month and year keep whatever
        // Event sets by default.
        first.setHour(null); // stored without an hour: its row still shows the date
        new TaskDatabaseHelper(RuntimeEnvironment.getApplication()).insertTask(first);
        Event second = store(daysFromToday(5), "second");

        WListActivity activity = Robolectric.buildActivity(WListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.eventlist);
        // Robolectric gives each test fresh app data, so only the two events inserted here are
        // listed.
        assertEquals(2, list.getAdapter().getCount());
        // Asks for a type far past the last row; the test expects a valid type rather than an
        // exception.
        assertTrue(list.getAdapter().getItemViewType(600) < list.getAdapter().getViewTypeCount());
        // The pattern pads the day but not the month: the 7th of March gives "07/3/" and then the
        // four-digit year.
        assertEquals(new SimpleDateFormat("dd/M/yyyy", Locale.US).format(first.getDate().getTime()),
                ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.txt_date)).getText().toString());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("second", ((TextView) row.findViewById(R.id.txt_note)).getText().toString());

        // Position 1 and id 1 pick the second row, the event stored through store().
        list.performItemClick(row, 1, 1);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Writing the result intent to a Parcel and reading it back proves the event survives
        // marshalling, not only that the same object was handed over in memory.
        Parcel parcel = Parcel.obtain();
        shadowOf(activity).getResultIntent().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent result = Intent.CREATOR.createFromParcel(parcel);
        // Without this class loader the Event extra could not be rebuilt when the extras are
        // unparcelled.
        result.setExtrasClassLoader(Event.class.getClassLoader());
        Event handed = result.getParcelableExtra("result");
        // getTasksByList(-1) lists events in insertion order, so index 1 is the event named
        // second.
        Event stored = (Event) new TaskDatabaseHelper(activity).getTasksByList(-1).get(1);
        assertEquals(stored.getId(), handed.getId());
        assertEquals("second", handed.getNote());
        assertEquals(stored.getDate().getTimeInMillis(), handed.getDate().getTimeInMillis());
        // The widget key given to store() comes back through getEndDate.
        assertEquals("0_wid", handed.getEndDate());
        assertEquals(stored.getEMonth(), handed.getEMonth());
        // store() never set the counting option, image or hour, so these are the values the event
        // gets by default.
        assertEquals("0", handed.getCountingOption());
        assertEquals("na", handed.getImage());
        assertEquals("", handed.getHour());
    }
}
