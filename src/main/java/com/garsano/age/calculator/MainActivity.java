/*
 * Shows a month calendar of stored events and sends taps and button presses on to the list and add
 * screens. onCreate wires the calendar and two buttons, then jumps to any date the launch intent
 * carries. onNewIntent and a confirmed add result reuse that same jump through showIntentDate.
 * onResume rebuilds the day decorators from the database each time, splitting events into past and
 * coming days around today. Tapping a day opens EventListActivity with a note-less Event for that
 * day under the "viewlistaction" action.
 */
package com.garsano.age.calculator;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import model.Event;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Month calendar of the stored events. Days holding an event today or later are red, days whose
 * events are past are orange. Tapping a day lists that day's events.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Tags the add-screen launch so that onActivityResult reacts to that screen's result and no
     * other.
     */
    private static final int ADD_REQUEST_CODE = 1;
    private MaterialCalendarView calendarView;
    private TaskDatabaseHelper database;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        database = new TaskDatabaseHelper(this);
        calendarView = findViewById(R.id.calendarView);
        // Each tap opens that day's list at once; the selected day is not kept anywhere.
        calendarView.setOnDateChangedListener((widget, date) -> openDay(date));
        findViewById(R.id.addButton).setOnClickListener(this::onAddClick);
        findViewById(R.id.listButton).setOnClickListener(this::onListClick);
        // The launch intent may already carry an event or a date, so the calendar opens on that
        // month.
        showIntentDate(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() pointing at the newest intent, so later reads see this one
        // and not the launch intent.
        setIntent(intent);
        showIntentDate(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed add that returns data moves the calendar; a cancelled add leaves the
        // month as it was, and onResume redraws the marks either way.
        if (requestCode == ADD_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            showIntentDate(data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume, so events added or deleted in other screens are shown.
        decorateEventDays();
    }

    /**
     * An event in "myevent" or "result", or a "date" in milliseconds, shows that day's month.
     */
    private void showIntentDate(Intent intent) {
        // "myevent" is read first, so when both extras are present "result" is ignored.
        Parcelable event = intent.getParcelableExtra("myevent");
        if (event == null) {
            event = intent.getParcelableExtra("result");
        }
        // instanceof also turns away null and any Parcelable that is not an Event, so such intents
        // fall through to the "date" check.
        if (event instanceof Event) {
            calendarView.setCurrentDate(CalendarDay.from(((Event) event).getDate()));
        } else if (intent.hasExtra("date")) {
            Calendar date = Calendar.getInstance();
            // The default 0 is never used because hasExtra was checked; the milliseconds set the
            // instant in the default time zone.
            date.setTimeInMillis(intent.getLongExtra("date", 0));
            calendarView.setCurrentDate(CalendarDay.from(date));
        }
    }

    private void decorateEventDays() {
        List<CalendarDay> comingDays = new ArrayList<>();
        List<CalendarDay> pastDays = new ArrayList<>();
        // Passing now through CalendarDay keeps only its year, month and day, so the comparison
        // below is against today's day rather than the current instant.
        Calendar today = CalendarDay.from(Calendar.getInstance()).getCalendar();
        // -1 applies no list filter, so every event is read.
        for (Object o : database.getTasksByList(-1)) {
            Calendar date = ((Event) o).getDate();
            // Example: with today on 10 May, an event on 9 May goes to pastDays and one on 12 May
            // goes to comingDays.
            if (date.before(today)) {
                pastDays.add(CalendarDay.from(date));
            } else {
                comingDays.add(CalendarDay.from(date));
            }
        }
        // Old decorators are removed first; otherwise each resume would stack another pair on the
        // calendar.
        calendarView.removeDecorators();
        calendarView.addDecorator(new OrangeDayDecorator(pastDays, this));
        calendarView.addDecorator(new RedDayDecorator(comingDays, this));
    }

    private void openDay(CalendarDay day) {
        Intent intent = new Intent(this, EventListActivity.class);
        intent.setAction("viewlistaction");
        // The Event carries only the day: its note is empty and no id is set, so the list screen
        // gets just a date to filter by.
        intent.putExtra("event", new Event(day.getCalendar(), ""));
        startActivity(intent);
    }

    private void onAddClick(View view) {
        // The result comes back to onActivityResult under ADD_REQUEST_CODE.
        startActivityForResult(new Intent(this, AddNoteActivity.class), ADD_REQUEST_CODE);
    }

    private void onListClick(View view) {
        startActivity(new Intent(this, EventListActivity.class));
    }
}
