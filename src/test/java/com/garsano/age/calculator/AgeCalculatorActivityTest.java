/*
 * Robolectric tests of AgeCalculatorActivity. Most of them type today's date and the birth date
 * into six fields, press calculate and read the result views. Others check clearing, focus moves,
 * saving the next birthday, the menu, the rate dialog and ad set-up. setUp zeroes the static
 * resumeCount before building a fresh activity, because that counter outlives any one activity and
 * decides when the rate dialog appears. calculate() splits "d/m/y" strings into the fields,
 * clicks, then idles the main looper so posted work finishes.
 */
package com.garsano.age.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import model.Event;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AgeCalculatorActivityTest {

    private AgeCalculatorActivity activity;

    @Before
    public void setUp() {
        // Without this reset, resumes from earlier tests would count toward the rate dialog.
        AgeCalculatorActivity.resumeCount = 0;
        activity = Robolectric.buildActivity(AgeCalculatorActivity.class).setup().get();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void enter(int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    private void calculate(String today, String birth) {
        // Splitting on "/" gives day, month and year; " /03/1990" puts a single space in
        // birth_day.
        String[] t = today.split("/");
        String[] b = birth.split("/");
        enter(R.id.today_day, t[0]);
        enter(R.id.today_month, t[1]);
        enter(R.id.today_year, t[2]);
        enter(R.id.birth_day, b[0]);
        enter(R.id.birth_month, b[1]);
        enter(R.id.birth_year, b[2]);
        activity.findViewById(R.id.calculate_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Today pre-filled, age, next birthday, totals and weekday names
    @Test
    public void calculatesAgeNextBirthdayAndTotals() {
        Calendar now = Calendar.getInstance();
        // The today fields are pre-filled from the clock, with the month shown from 1.
        assertEquals(String.valueOf(now.get(Calendar.DAY_OF_MONTH)), text(R.id.today_day));
        assertEquals(String.valueOf(now.get(Calendar.MONTH) + 1), text(R.id.today_month));
        assertEquals(String.valueOf(now.get(Calendar.YEAR)), text(R.id.today_year));

        calculate("20/06/2024", "15/03/1990");

        // 15/03/1990 to 20/06/2024: 34 years to 15/03/2024, 3 months to 15/06, then 5 days.
        assertEquals("34", text(R.id.age_years));
        assertEquals("3", text(R.id.age_months));
        assertEquals("5", text(R.id.age_days));
        assertEquals("Saturday, 15/03/2025", text(R.id.label_next_date));
        assertEquals("0", text(R.id.next_years));
        // 20/06/2024 to 15/03/2025: 8 months to 20/02/2025, then 8 days to the end of February
        // plus 15 makes 23.
        assertEquals("8", text(R.id.next_months));
        assertEquals("23", text(R.id.next_days));
        assertEquals("34", text(R.id.total_years));
        // 34 times 12 plus 3 gives 411 months.
        assertEquals("411", text(R.id.total_months));
        assertEquals("1788", text(R.id.total_weeks));
        // 34 times 365 plus 9 leap days gives 12419, and 15/03/2024 to 20/06/2024 adds 97, making
        // 12516. Dividing by 7 gives 1788 weeks exactly, and multiplying by 24, 60 and 60 gives
        // the hours, minutes and seconds.
        assertEquals("12516", text(R.id.total_days));
        assertEquals("300384", text(R.id.total_hours));
        assertEquals("18023040", text(R.id.total_minutes));
        assertEquals("1081382400", text(R.id.total_seconds));
        assertEquals("Thursday", text(R.id.birthday_name));
        assertEquals("Thursday", text(R.id.today_dayname));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.addtocalendar_button).getVisibility());
    }

    // A birthday falling today moves to next year; 29 February to the 28th in a common year;
    // empty or impossible dates give the toast
    @Test
    public void birthdayTodayAndInvalidInput() {
        calculate("15/03/2024", "15/03/2000");
        // A birthday equal to today counts as next year, so next_years is 1.
        assertEquals("Saturday, 15/03/2025", text(R.id.label_next_date));
        assertEquals("1", text(R.id.next_years));

        ShadowToast.reset();
        calculate("16/12/2026", "29/02/2000");
        assertNull(ShadowToast.getLatestToast());
        // 29/02/2000 to 16/12/2026 gives 26 years to 28/02/2026, 9 months to 28/11, then 18 days;
        // the next birthday, 28/02/2027, is 2 months and 12 days away.
        assertEquals("26 9 18", text(R.id.age_years) + " " + text(R.id.age_months) + " " + text(R.id.age_days));
        assertEquals("Sunday, 28/02/2027", text(R.id.label_next_date));
        assertEquals("0 2 12", text(R.id.next_years) + " " + text(R.id.next_months) + " " + text(R.id.next_days));

        ShadowToast.reset();
        // 31 April does not exist, so the date is refused with invinputdate.
        calculate("31/04/2024", "15/03/1990");
        assertEquals(activity.getString(R.string.invinputdate), ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // A blank day field is refused the same way.
        calculate("20/06/2024", " /03/1990");
        assertEquals(activity.getString(R.string.invinputdate), ShadowToast.getTextOfLatestToast());
    }

    // Clear empties the six fields; a full field moves the focus on
    @Test
    public void clearAndFocusMovesOn() {
        enter(R.id.birth_day, "15");
        // A day or month field holding two characters passes the focus to the next field.
        assertTrue(activity.findViewById(R.id.birth_month).isFocused());
        enter(R.id.birth_month, "03");
        assertTrue(activity.findViewById(R.id.birth_year).isFocused());
        enter(R.id.today_day, "01");
        assertTrue(activity.findViewById(R.id.today_month).isFocused());

        activity.findViewById(R.id.clear_button).performClick();
        for (int id : new int[]{R.id.today_day, R.id.today_month, R.id.today_year,
                R.id.birth_day, R.id.birth_month, R.id.birth_year}) {
            assertEquals("", text(id));
        }
    }

    // The next birthday is stored as a reminded event and shown in the calendar
    @Test
    public void addsNextBirthdayToCalendar() {
        calculate("20/06/2024", "15/03/1990");
        activity.findViewById(R.id.addtocalendar_button).performClick();

        // The next birthday is stored with the reminder on, so getTasksByReminded(1) finds it.
        List<?> events = new TaskDatabaseHelper(activity).getTasksByReminded(1);
        assertEquals(1, events.size());
        Event stored = (Event) events.get(0);
        assertEquals(activity.getString(R.string.mybir), stored.getNote());
        // A March birthday is stored with emonth "2".
        assertEquals("2", stored.getEMonth());
        assertEquals("2025", stored.getEYear());

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("addeventaction", started.getAction());
        // MainActivity receives the event as "myevent", the extra showIntentDate reads first.
        Event shown = started.getParcelableExtra("myevent");
        assertEquals(15, shown.getDate().get(Calendar.DAY_OF_MONTH));
        assertEquals(2025, shown.getDate().get(Calendar.YEAR));
    }

    // The menu opens the calendar and the settings
    @Test
    public void menuOpensCalendarAndSettings() {
        // RoboMenu lets the options menu be inflated and queried without a toolbar.
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);

        // onOptionsItemSelected returns true when it handled the item.
        assertTrue(activity.onOptionsItemSelected(menu.findItem(R.id.event_item)));
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.onOptionsItemSelected(menu.findItem(R.id.preferences)));
        assertEquals(MyPreferenceActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    // The rate dialog comes on the sixth resume, once ever, and its buttons act
    @Test
    public void rateDialogFromSixthResumeOnce() {
        // Clearing the prefs removes "dialogshowed", so the dialog may appear again.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().clear().commit();
        AgeCalculatorActivity.resumeCount = 0;
        ShadowDialog.reset();
        ActivityController<AgeCalculatorActivity> controller = Robolectric.buildActivity(AgeCalculatorActivity.class).setup();
        for (int i = 0; i < 4; i++) {
            controller.pause().resume();
        }
        // The resume in setup plus four more make five, and no dialog has shown yet.
        assertNull(ShadowDialog.getLatestDialog());
        // The sixth resume shows the dialog and stores the flag.
        controller.pause().resume();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("dialogshowed", false));

        AgeCalculatorActivity shown = controller.get();
        // OK closes the dialog and opens the app's store page with ACTION_VIEW.
        dialog.findViewById(R.id.btok).performClick();
        assertFalse(dialog.isShowing());
        Intent store = shadowOf(shown).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().startsWith("https://play.google.com/store/apps/details"));

        dialog.findViewById(R.id.btdislike).performClick();
        // The dislike button starts a chooser whose EXTRA_INTENT is a SENDTO with a mailto:
        // address.
        Intent mail = shadowOf(shown).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());

        // A new process starts counting again, but the stored flag keeps the dialog away.
        AgeCalculatorActivity.resumeCount = 0;
        ShadowDialog.reset();
        ActivityController<AgeCalculatorActivity> again = Robolectric.buildActivity(AgeCalculatorActivity.class).setup();
        // Six resumes from a zeroed counter: the stored flag keeps the dialog from showing.
        for (int i = 0; i < 6; i++) {
            again.pause().resume();
        }
        assertNull(ShadowDialog.getLatestDialog());
    }

    // The age screen runs the consent request and loads its ad through the stand-ins
    @Test
    public void consentAndAdsRun() throws Exception {
        // The static flag is set asynchronously, so the test polls it up to 100 times at 20 ms
        // (two seconds in all) before idling the looper.
        for (int i = 0; i < 100 && !AgeCalculatorActivity.adsInitialized; i++) {
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AgeCalculatorActivity.adsInitialized);
        // The layout's adView is a real AdView.
        assertTrue(activity.findViewById(R.id.adView) instanceof com.google.android.gms.ads.AdView);
    }
}
