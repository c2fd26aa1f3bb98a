/*
 * Drives DateCalculatorActivity and WeekYearCalculatorActivity through their input fields and
 * checks the results they show, hide and copy. Each helper sets a field's text and then idles the
 * main looper, so the activity has reacted to the change before anything is asserted. The date
 * tests start from 31 January 2024 with one day and one month to add. The week tests start from
 * week 11 of 2024. Tapping a result is expected to put its text on the clipboard and show the copy
 * toast.
 */
package com.garsano.age.calculator;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CalculatorsTest {

    /**
     * Setting the text fires the activity's listeners; idling afterwards lets any work they post
     * finish before the caller reads a view.
     */
    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void date(Activity a, String day, String month, String year) {
        type(a, R.id.today_day, day);
        type(a, R.id.today_month, month);
        type(a, R.id.today_year, year);
    }

    private static TextView view(Activity a, int id) {
        return a.findViewById(id);
    }

    /**
     * Reads the text of the first item of the primary clip, where a tap on a result is expected to
     * place the copied text.
     */
    private static String clip(Activity a) {
        return a.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString();
    }

    /**
     * From 31 January 2024 with one day and one month added, the test expects Friday, 01 March
     * 2024; either order of adding reaches that date, since 31 January plus one month clamps to 29
     * February 2024.
     */
    private static DateCalculatorActivity startDate() {
        DateCalculatorActivity a = Robolectric.buildActivity(DateCalculatorActivity.class).setup().get();
        date(a, "31", "1", "2024");
        type(a, R.id.num_days, "1");
        type(a, R.id.num_months, "1");
        return a;
    }

    private static WeekYearCalculatorActivity startWeek() {
        WeekYearCalculatorActivity a = Robolectric.buildActivity(WeekYearCalculatorActivity.class).setup().get();
        // Idles once after setup, before typing, so anything the activity posts while starting has
        // run first.
        shadowOf(Looper.getMainLooper()).idle();
        type(a, R.id.year, "2024");
        type(a, R.id.weeknum, "11");
        return a;
    }

    @Test // A date plus days and months gives the dated result; tapping it copies it
    public void dateCalculatorAddsAndCopies() {
        DateCalculatorActivity a = startDate();
        TextView result = view(a, R.id.label_result);
        assertEquals("Friday, 01 March 2024", result.getText().toString());
        assertEquals(View.VISIBLE, result.getVisibility());
        result.performClick();
        assertEquals("Friday, 01 March 2024", clip(a));
        assertEquals(a.getString(R.string.toastcopy), ShadowToast.getTextOfLatestToast());
    }

    @Test // An empty or impossible date hides the result
    public void dateCalculatorHidesResultForBadDate() {
        DateCalculatorActivity a = startDate();
        TextView result = view(a, R.id.label_result);
        // Clearing only the day leaves the date incomplete, so the result is hidden and the
        // invalid-date toast appears.
        type(a, R.id.today_day, "");
        assertEquals(View.GONE, result.getVisibility());
        assertEquals(a.getString(R.string.invinputdate), ShadowToast.getTextOfLatestToast());
        // Restoring the day makes the date valid again, so the result shows once more.
        type(a, R.id.today_day, "31");
        assertEquals(View.VISIBLE, result.getVisibility());
        // Day 31 in month 4 is impossible because April has 30 days, so the result hides again.
        type(a, R.id.today_month, "4");
        assertEquals(View.GONE, result.getVisibility());
    }

    @Test // A date gives week/year (late December in week 1 of the next year); a week gives its dates, copied on tap
    public void weekCalculator() {
        WeekYearCalculatorActivity a = startWeek();
        date(a, "15", "3", "2024");
        assertEquals("11/2024", view(a, R.id.label_result).getText().toString());
        date(a, "30", "12", "2024");
        // 30 December 2024 falls in the week that holds 1 January 2025, so the result is week 1 of
        // 2025 rather than a week of 2024.
        assertEquals("1/2025", view(a, R.id.label_result).getText().toString());
        Locale locale = Locale.getDefault();
        // The default locale is switched only while the date is typed, because typing is when the
        // result is computed; the text read after restoring the locale still holds the ISO result.
        Locale.setDefault(Locale.GERMANY); // ISO weeks: 1 January 2027 is in week 53 of 2026
        date(a, "1", "1", "2027");
        Locale.setDefault(locale);
        assertEquals("53/2026", view(a, R.id.label_result).getText().toString());

        TextView dates = view(a, R.id.label_result2);
        // Week 11 of 2024 is expected as seven dates from 10 to 16 March, one per line, each line
        // ending in a newline.
        String week = "10/03/2024\n11/03/2024\n12/03/2024\n13/03/2024\n14/03/2024\n15/03/2024\n16/03/2024\n";
        assertEquals(week, dates.getText().toString());
        dates.performClick();
        assertEquals(week, clip(a));
        assertEquals(a.getString(R.string.toastcopy), ShadowToast.getTextOfLatestToast());
    }

    @Test // A week number outside 1..53 hides the week's dates
    public void weekNumberOutOfRangeHidesDates() {
        WeekYearCalculatorActivity a = startWeek();
        TextView dates = view(a, R.id.label_result2);
        assertEquals(View.VISIBLE, dates.getVisibility());
        // 54 is above the accepted range and 0 below it; 11 in between brings the dates back.
        type(a, R.id.weeknum, "54");
        assertEquals(View.GONE, dates.getVisibility());
        type(a, R.id.weeknum, "11");
        assertEquals(View.VISIBLE, dates.getVisibility());
        type(a, R.id.weeknum, "0");
        assertEquals(View.GONE, dates.getVisibility());
    }
}
