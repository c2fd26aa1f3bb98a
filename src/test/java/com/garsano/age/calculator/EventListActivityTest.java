/*
 * Exercises EventListActivity end to end: listing stored events, filtering by the list spinner and
 * the toolbar search, the one-day view, CSV export and sharing, import from a chosen file, and the
 * buttons on each row. Events are inserted straight through TaskDatabaseHelper before the activity
 * starts. Row texts are read from the list view's children after the main looper is idled. The
 * export is read back through the share Uri with the content resolver. The import is driven by
 * writing a file to external storage and picking it in the chooser dialog. Reminders are checked
 * both in the database and in the shadow alarm manager.
 */
package com.garsano.age.calculator;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toolbar;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import model.Event;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class EventListActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final TaskDatabaseHelper db = new TaskDatabaseHelper(app);

    private static Calendar day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, offset);
        return c;
    }

    private static String format(String pattern, Calendar c) {
        return new SimpleDateFormat(pattern, Locale.US).format(c.getTime());
    }

    /**
     * Stores an event offset days from today in the given list, with its finished flag and hour;
     * timeLeftTexts passes a null hour to cover events with no hour stored.
     */
    private void add(String note, int offset, int list, int finished, String hour) {
        Event e = new Event(day(offset), note);
        e.setListId(list);
        e.setFinish(finished);
        e.setHour(hour);
        db.insertTask(e);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the activity through its full start-up and idles, so the list has loaded its rows
     * before the caller reads them.
     */
    private EventListActivity start(Intent intent) {
        EventListActivity a = Robolectric.buildActivity(EventListActivity.class, intent).setup().get();
        idle();
        return a;
    }

    private EventListActivity start() {
        return start(new Intent(app, EventListActivity.class));
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    // The rows the list view shows, read from one text view of each.
    private static List<String> rows(EventListActivity a, int id) {
        // A list view holds child views only for the rows laid out on screen, so this returns the
        // visible rows in order.
        ViewGroup list = a.findViewById(R.id.eventlist);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) texts.add(text(list.getChildAt(i), id));
        return texts;
    }

    private static void click(EventListActivity a, int row, int button) {
        ((ViewGroup) a.findViewById(R.id.eventlist)).getChildAt(row).findViewById(button).performClick();
    }

    /**
     * Passing -1 is how these tests read every stored event, whatever its list.
     */
    private List<String> storedNotes() {
        List<String> notes = new ArrayList<>();
        for (Object o : db.getTasksByList(-1)) notes.add(((Event) o).getNote());
        return notes;
    }

    // Taps a file in the file chooser dialog.
    private static void pick(String name) {
        // Uses the list of the latest dialog; an item click with a null view still reaches the
        // dialog's item listener.
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (name.equals(adapter.getItem(i))) {
                list.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        // Reaching this point means the chooser did not offer the file, which fails the test.
        fail("no " + name + " in the chooser");
    }

    /**
     * Files are written to the external storage directory, which the import chooser is expected to
     * list; mkdirs creates it in case it is missing.
     */
    private static File writeFile(String name, String content) throws Exception {
        File dir = Environment.getExternalStorageDirectory();
        dir.mkdirs();
        File f = new File(dir, name);
        Files.write(f.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    @Test // All events, list counts and selection, search by note, one day's events
    public void listsSearchAndDayView() {
        add("Dentist", 3, 0, 0, "");
        add("Report", 10, 1, 0, "");
        // Trip is finished, in the past and in list 0.
        add("Trip", -5, 0, 1, "");
        EventListActivity a = start();
        assertEquals(asList("Dentist", "Report", "Trip"), rows(a, R.id.txt_note));
        ListAdapter adapter = ((ListView) a.findViewById(R.id.eventlist)).getAdapter();
        // The adapter must return a valid view type even for position 600, past 500 rows.
        assertTrue(adapter.getItemViewType(600) < adapter.getViewTypeCount()); // over 500 rows too

        Spinner spinner = a.findViewById(R.id.spList);
        List<String> entries = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) {
            View v = spinner.getAdapter().getView(i, null, spinner);
            entries.add(text(v, R.id.txt_listname) + ":" + text(v, R.id.txt_subtotal));
        }
        String[] lists = a.getResources().getStringArray(R.array.tlist);
        // Expected entries are all lists with no count, then each named list with its count (empty
        // when zero), then finished. List 0 counts 2 because the finished Trip is also in list 0.
        assertEquals(asList(a.getString(R.string.alllists) + ":", lists[0] + ":2", lists[1] + ":1",
                lists[2] + ":", lists[3] + ":", a.getString(R.string.finish) + ":"), entries);
        // Entry 2 is the second named list, holding only Report; entry 5 is the finished entry,
        // holding only Trip.
        spinner.setSelection(2);
        idle();
        assertEquals(asList("Report"), rows(a, R.id.txt_note));
        spinner.setSelection(5);
        idle();
        assertEquals(asList("Trip"), rows(a, R.id.txt_note));
        spinner.setSelection(0);
        idle();

        Toolbar toolbar = a.findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.searchview).getActionView();
        // Search ignores case, so "DEN" matches Dentist, and a query matching nothing empties the
        // list.
        search.setQuery("DEN", false);
        idle();
        assertEquals(asList("Dentist"), rows(a, R.id.txt_note));
        search.setQuery("zzz", false);
        idle();
        assertEquals(Collections.emptyList(), rows(a, R.id.txt_note));

        // The "viewlistaction" intent with an event three days ahead lists only that day's events
        // and hides the list spinner.
        Intent dayView = new Intent(app, EventListActivity.class).setAction("viewlistaction")
                .putExtra("event", new Event(day(3), ""));
        EventListActivity d = start(dayView);
        assertEquals(asList("Dentist"), rows(d, R.id.txt_note));
        assertEquals(View.GONE, d.findViewById(R.id.spList).getVisibility());
    }

    @Test // Export to event_notes.csv and share it; import it back, skipping stored ids
    public void exportShareAndImport() throws Exception {
        add("Dentist", 3, 0, 0, "");
        add("Report", 10, 1, 0, "");
        EventListActivity a = start();
        Locale locale = Locale.getDefault();
        // The export runs under a locale with its own digits, yet the expected file holds ASCII
        // digits; the default locale is restored right after the click.
        Locale.setDefault(new Locale("ar", "EG")); // a locale with its own digits
        a.findViewById(R.id.downfile).performClick();
        Locale.setDefault(locale);
        idle();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        File csv = new File(a.getExternalFilesDir(null), "event_notes.csv");
        // The share Uri is the provider authority followed by the file's absolute path.
        assertEquals("content://com.garsano.age.calculator" + csv.getAbsolutePath(), uri.toString());
        // Shared middle of each expected row: empty hour, "na" image, then 0 for remind, COption
        // and finished, up to the opening quote of ListID; LAT and LNG are written empty.
        String row = "\",\"\",\"na\",\"0\",\"0\",\"0\",\"";
        String content = "\"Id\",\"Note\",\"Date\",\"Hour\",\"Image\",\"Remind\",\"COption\",\"IsFinish\",\"ListID\",\"LAT\",\"LNG\"\n"
                + "\"1\",\"Dentist\",\"" + format("dd/M/yyyy", day(3)) + row + "0\",,\n"
                + "\"2\",\"Report\",\"" + format("dd/M/yyyy", day(10)) + row + "1\",,\n";
        try (InputStream in = a.getContentResolver().openInputStream(uri)) {
            assertEquals(content, new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }

        // After Report is deleted, importing the full export restores it, while Dentist, whose id
        // 1 is still stored, is skipped rather than duplicated.
        db.deleteTask("2");
        writeFile("backup.csv", content);
        a.findViewById(R.id.upfile).performClick();
        pick("backup.csv");
        assertEquals(asList("Dentist", "Report"), storedNotes());
        // List 1 holds only Report; its date survives the round trip at day precision.
        Event report = (Event) db.getTasksByList(1).get(0);
        assertEquals(format("dd MMMM yyyy", day(10)), format("dd MMMM yyyy", report.getDate()));
        assertEquals(2, rows(a, R.id.txt_note).size());
    }

    @Test // Export with no events, import of a file with a short row
    public void emptyExportAndShortImportRow() throws Exception {
        EventListActivity a = start();
        a.findViewById(R.id.downfile).performClick();
        idle();
        assertEquals(a.getString(R.string.noeventex), ShadowToast.getTextOfLatestToast());
        // With no events, export shows a toast and starts no share chooser.
        assertNull(shadowOf(a).getNextStartedActivity());

        // The data row has only three fields, so the import shows its error toast and stores
        // nothing.
        writeFile("short.csv", "\"Id\",\"Note\",\"Date\"\n\"9\",\"Party\",\"01/1/2024\"\n");
        a.findViewById(R.id.upfile).performClick();
        pick("short.csv");
        assertEquals(a.getString(R.string.errorimprt), ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.emptyList(), storedNotes());
    }

    @Test // Row actions share, edit, reminder on/off and delete
    public void rowActions() {
        add("Dentist", 3, 0, 0, "");
        EventListActivity a = start();
        // An event three days ahead shows as 3 followed by the "until" text.
        String left = 3 + a.getString(R.string.until);

        click(a, 0, R.id.btShare);
        // The share button starts a chooser that wraps the intent carrying the note, the time left
        // and the date on separate lines.
        Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Dentist\n" + left + "\n" + format("dd/M/yyyy", day(3)), share.getStringExtra(Intent.EXTRA_TEXT));

        click(a, 0, R.id.btEdit);
        Intent edit = shadowOf(a).getNextStartedActivity();
        assertEquals(AddNoteActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("editnote", edit.getAction());
        // The first inserted event gets id "1", which the edit intent carries.
        assertEquals("1", ((Event) edit.getParcelableExtra("event")).getId());

        // The first tap sets the reminder and schedules one alarm for AlarmReceiver with the note
        // as title and the time left as content; the second tap clears both.
        click(a, 0, R.id.btRemind);
        assertEquals(a.getString(R.string.setremind), ShadowToast.getTextOfLatestToast());
        assertEquals(1, db.getTasksByReminded(1).size());
        ShadowAlarmManager alarms = shadowOf(a.getSystemService(AlarmManager.class));
        assertEquals(1, alarms.getScheduledAlarms().size());
        Intent alarm = shadowOf(alarms.getScheduledAlarms().get(0).operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), alarm.getComponent().getClassName());
        assertEquals("Dentist", alarm.getStringExtra("title"));
        assertEquals(left, alarm.getStringExtra("content"));
        click(a, 0, R.id.btRemind);
        assertEquals(0, db.getTasksByReminded(1).size());
        assertEquals(0, alarms.getScheduledAlarms().size());

        // The reminder is turned on again so that deleting the event also has to cancel its alarm.
        click(a, 0, R.id.btRemind); // deleting a reminded event cancels its alarm too
        click(a, 0, R.id.btRemove);
        idle();
        assertEquals(a.getString(R.string.toastlocdel), ShadowToast.getTextOfLatestToast());
        assertFalse(db.taskExists("1"));
        assertEquals(0, alarms.getScheduledAlarms().size());
        assertEquals(Collections.emptyList(), rows(a, R.id.txt_note));
    }

    @Test // Rule: the time-left texts of the rows (days ahead, weeks and days ahead, past, today with an hour)
    public void timeLeftTexts() {
        // The hour stored for today's event is two hours after the current one, so its row counts
        // 2 hours.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 2;
        add("a", 3, 0, 0, null);
        add("b", 10, 0, 0, "");
        add("c", -5, 0, 0, "");
        add("d", 0, 0, 0, String.valueOf(hour));
        EventListActivity a = start();
        String until = a.getString(R.string.until);
        // Expected, in order: 3 days ahead as 3 until, 10 days as 1 week and 3 until, 5 days back
        // as 5 since, and today as the today text with 2 hours.
        assertEquals(asList(3 + until, 1 + " " + a.getString(R.string.weeks) + " " + 3 + until,
                5 + a.getString(R.string.since), a.getString(R.string.today) + 2 + " " + a.getString(R.string.hoursun)),
                rows(a, R.id.txt_daysleft));
        // With a null hour, the date text holds only the date, without any time.
        assertEquals(format("dd/M/yyyy", day(3)), rows(a, R.id.txt_date).get(0)); // no hour stored
    }
}
