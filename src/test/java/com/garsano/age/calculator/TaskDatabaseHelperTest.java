/*
 * Robolectric tests of TaskDatabaseHelper's queries, update and delete, on a helper made fresh
 * before each test. insert() stores an event dated day 10 of a chosen 2024 month with a given
 * list, finished flag and widget key. notes() turns each query result into a space-joined string
 * of notes, so one assertion checks both which events come back and their order.
 */
package com.garsano.age.calculator;

import static org.junit.Assert.assertEquals;

import model.Event;
import model.EventListName;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TaskDatabaseHelperTest {

    private TaskDatabaseHelper db;

    @Before
    public void setUp() {
        db = new TaskDatabaseHelper(RuntimeEnvironment.getApplication());
    }

    /**
     * The month is stored twice: in the Calendar date and as a zero-based string, where March is
     * "2".
     */
    private Event insert(String note, int month, int list, int finished, String key) {
        Calendar date = new GregorianCalendar(2024, month, 10);
        Event event = new Event(date, note);
        event.setMonth(String.valueOf(month));
        event.setYear("2024");
        event.setListId(list);
        event.setIsFinish(finished);
        event.setWidgetKey(key);
        db.insertTask(event);
        return event;
    }

    /**
     * Each element must be an Event or the cast throws; an empty list gives "".
     */
    private static String notes(List<?> events) {
        StringBuilder sb = new StringBuilder();
        for (Object o : events) {
            sb.append(((Event) o).getNote()).append(' ');
        }
        return sb.toString().trim();
    }

    // List ids: -1 all, -2 finished, n that list; the month filter; counts by list; the list names
    @Test
    public void queriesByListMonthAndCounts() throws Exception {
        // a is March in list 0 and open, b is March in list 1 and finished, c is April in list 1
        // and open.
        insert("a", Calendar.MARCH, 0, 0, "0_wid");
        insert("b", Calendar.MARCH, 1, 1, "0_wid");
        insert("c", Calendar.APRIL, 1, 0, "0_wid");

        assertEquals("a b c", notes(db.getTasksByList(-1)));
        // -2 returns only finished events, whatever list they belong to.
        assertEquals("b", notes(db.getTasksByList(-2)));
        assertEquals("b c", notes(db.getTasksByList(1)));
        // Month "2" is March, so the April event c is left out.
        assertEquals("a b", notes(db.getTasksByMonthYear("2", "2024")));
        assertEquals("", notes(db.getTasksByMonthYear("2", "2023")));
        // Empty month and year strings are expected to return every event.
        assertEquals("a b c", notes(db.getTasksByMonthYear("", "")));
        // The state date is matched as day, month name and year, so only c, dated 10 April,
        // matches.
        assertEquals("c", notes(db.getTasksByStateDate("10 April 2024")));

        List<?> counts = db.getTaskCountsByList();
        // Counts are grouped by list: list 0 holds a, and list 1 holds b and c, so the finished b
        // is counted as well.
        assertEquals(2, counts.size());
        assertEquals("1", ((EventListName) counts.get(1)).getId());
        assertEquals(2, ((EventListName) counts.get(1)).getCount());

        String[] names = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.tlist);
        List<?> lists = db.getListsWithAll();
        // The named lists from the tlist resource array come wrapped by an all entry with id -1
        // first and a finished entry with id -2 last, so there are two more entries than names.
        assertEquals(names.length + 2, lists.size());
        assertEquals("-1", ((EventListName) lists.get(0)).getId());
        assertEquals("0", ((EventListName) lists.get(1)).getId());
        assertEquals(names[0], ((EventListName) lists.get(1)).getName());
        assertEquals("-2", ((EventListName) lists.get(lists.size() - 1)).getId());
        // getListNames gives only the named lists, without -1 and -2.
        assertEquals(names.length, db.getListNames().size());
    }

    // updateTask keeps the stored enddate for "0_wid" and reports rows changed; deleteTask too
    @Test
    public void updateKeepsWidgetKeyAndDeleteReportsRows() {
        insert("widget", Calendar.MAY, 0, 0, "5_wid");
        String id = ((Event) db.getTasksByList(-1).get(0)).getId();

        Event edit = new Event(new GregorianCalendar(2024, Calendar.JUNE, 1), "edited");
        edit.setWidgetKey("0_wid");
        // An edit with key "0_wid" keeps the stored key "5_wid", and the lookup by that key then
        // finds the edited note and month.
        assertEquals(1, db.updateTask(edit, id));
        Event stored = db.getTaskByEndDate("5_wid");
        assertEquals("edited", stored.getNote());
        assertEquals(Calendar.JUNE, stored.getDate().get(Calendar.MONTH));

        edit.setWidgetKey("6_wid");
        db.updateTask(edit, id);
        // Any other key replaces the stored one, so "5_wid" no longer finds the event.
        assertEquals(null, db.getTaskByEndDate("5_wid"));
        assertEquals(0, db.updateTask(edit, "999"));

        assertEquals(true, db.taskExists(id));
        assertEquals(1, db.deleteTask(id));
        // Deleting again finds no row, so 0 rows are reported.
        assertEquals(0, db.deleteTask(id));
        assertEquals(false, db.taskExists(id));
    }
}
