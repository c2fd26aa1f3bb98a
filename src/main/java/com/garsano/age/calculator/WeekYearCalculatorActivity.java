/*
 * A screen with two calculators. From a day, month and year it shows the weekday name and the week
 * number with its week-based year. From a week number and year it lists that week's seven dates.
 * Every edit to an input posts a recompute to the main thread's queue instead of running it inside
 * the text callback. onResume writes today's date into the fields, which fires the watchers, and
 * tapping either result copies its text to the clipboard.
 */
package com.garsano.age.calculator;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.joda.time.LocalDate;

public class WeekYearCalculatorActivity extends AppCompatActivity
{

    private TextView weekYearResult, weekDatesResult, todayDayName;
    private EditText todayDay, todayMonth, todayYear, yearInput, weekNumInput;

    /**
     * Any exception from the clipboard is printed and no toast is shown.
     */
    private void copyToClipboard(String text) {
        try {
            ClipboardManager clipboard = (ClipboardManager) this.getSystemService(CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("result date", text);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(this, getString(R.string.toastcopy), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Besides posting computeWeekDates, it increments the static AgeCalculatorActivity.resumeCount
     * once for each text change in the year or week number field.
     */
    private void postStartDateUpdate() {
        // new Handler() binds to the calling thread's looper, here the main thread, so the work
        // runs after the current text-change dispatch finishes.
        new Handler().post(this::computeWeekDates);
        AgeCalculatorActivity.resumeCount++;
    }

    private void postDateUpdate() {
        new Handler().post(this::computeWeekYear);
    }

    /**
     * Lists the week numbered in weekNumInput for the year in yearInput, one dd/MM/yyyy line per
     * day.
     */
    private void computeWeekDates() {
        String weekNumStr = weekNumInput.getText().toString().trim();
        String yearStr = yearInput.getText().toString().trim();

        String dateStr = "";

        // Empty input or 00 leaves the previous result as it is; only a number outside 1 to 53
        // hides it.
        if (weekNumStr.equals("") || weekNumStr.equals("00") || yearStr.equals("")) return;

        int weekNum = Integer.valueOf(weekNumStr);

        if (weekNum < 1 || weekNum > 53) {
            weekDatesResult.setVisibility(View.GONE);
            return;
        }

        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

        // Starts from the current moment in the default locale, whose rules fix the week numbering
        // and the first day of the week.
        final Calendar weekCal = new GregorianCalendar(Locale.getDefault());

        weekCal.set(Calendar.WEEK_OF_YEAR, weekNum);
        weekCal.set(Calendar.YEAR, Integer.valueOf(yearStr));

        Log.e("startdate", weekCal.getTime().toString());

        int firstDay = weekCal.getFirstDayOfWeek();

        // DAY_OF_WEEK is set seven times starting from the locale's first day, so the list starts
        // on that day. The time of day stays from now, but the format drops it.
        for (int i = firstDay; i < (firstDay + 7); i++) {
            weekCal.set(Calendar.DAY_OF_WEEK, i);
            dateStr = dateStr + dateFormat.format(weekCal.getTime()) + "\n";
        }

        weekDatesResult.setVisibility(View.VISIBLE);
        weekDatesResult.setText(dateStr);
    }

    /**
     * Shows the weekday name and the week-of-year with its year for the three date fields. The
     * result is hidden when a field is empty or the date does not parse.
     */
    private void computeWeekYear() {
        boolean err;

        String dayStr = todayDay.getText().toString().trim();
        String monthStr = todayMonth.getText().toString().trim();
        String yearStr = todayYear.getText().toString().trim();

        if (dayStr.equals("") || monthStr.equals("") || yearStr.equals("")) {
            weekYearResult.setVisibility(View.GONE);
            return;
        }
        try {
            // Joda-Time throws for a date that does not exist, such as a 31st in a 30-day month.
            // Any exception hides the week result and leaves the previous day name in place.
            LocalDate date = LocalDate.parse(yearStr + "-" + monthStr + "-" + dayStr);

            Calendar c = Calendar.getInstance();
            c.setTime(date.toDate());

            todayDayName.setText(c.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault()));

            err = false;
        } catch (Exception impex) {
            err = true;
            weekYearResult.setVisibility(View.GONE);
        }

        if (!err) {
            // A fresh Calendar takes the three fields separately; its week number follows the
            // default locale's week rules.
            @SuppressLint("SimpleDateFormat") Calendar c = Calendar.getInstance();

            c.set(Calendar.DATE, Integer.valueOf(dayStr));
            c.set(Calendar.MONTH, Integer.valueOf(monthStr) - 1); //month should be in 0..11 range
            c.set(Calendar.YEAR, Integer.valueOf(yearStr));

            weekYearResult.setVisibility(View.VISIBLE);

            // The last days of December can fall in week 1 of the following year, so they show as
            // 1/(year+1) rather than 1/year; the first days of January can fall in the last week
            // of the year before, so they show as 52/(year-1) or 53/(year-1).
            if (c.get(Calendar.WEEK_OF_YEAR) == 1 && c.get(Calendar.MONTH) == Calendar.DECEMBER)
                weekYearResult.setText(c.get(Calendar.WEEK_OF_YEAR) + "/" + (c.get(Calendar.YEAR) + 1));
            else if (c.get(Calendar.WEEK_OF_YEAR) >= 52 && c.get(Calendar.MONTH) == Calendar.JANUARY)
                weekYearResult.setText(c.get(Calendar.WEEK_OF_YEAR) + "/" + (c.get(Calendar.YEAR) - 1));
            else weekYearResult.setText(c.get(Calendar.WEEK_OF_YEAR) + "/" + c.get(Calendar.YEAR));
        }
    }

    private void copyWeekDates(View v) {
        copyToClipboard(weekDatesResult.getText().toString());
    }

    private void copyWeekYear(View v) {
        copyToClipboard(weekYearResult.getText().toString());
    }

    /**
     * Writes today's date into both calculators; the month gets +1 because Calendar counts months
     * from 0. Each setText fires that field's watcher, so computeWeekYear and computeWeekDates are
     * both posted again.
     */
    private void fillTodayFields() {
        Calendar c = Calendar.getInstance();

        todayDay.setText(String.valueOf((c.get(Calendar.DATE))));

        todayMonth.setText(String.valueOf((c.get(Calendar.MONTH) + 1)));

        todayYear.setText(String.valueOf((c.get(Calendar.YEAR))));

        yearInput.setText(String.valueOf((c.get(Calendar.YEAR))));

        todayDayName.setText(c.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_weekyear_calculator);

        weekYearResult = findViewById(R.id.label_result);
        weekDatesResult = findViewById(R.id.label_result2);

        todayDay = findViewById(R.id.today_day);
        todayMonth = findViewById(R.id.today_month);
        todayYear = findViewById(R.id.today_year);

        yearInput = findViewById(R.id.year);
        weekNumInput = findViewById(R.id.weeknum);

        todayDayName = findViewById(R.id.today_dayname);

        // The year and week number fields react in onTextChanged and the date fields in
        // afterTextChanged; either way the work is posted, not run at once.
        yearInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                postStartDateUpdate();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        weekNumInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                postStartDateUpdate();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        todayYear.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                postDateUpdate();
            }
        });

        todayMonth.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                postDateUpdate();
            }
        });

        todayDay.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                postDateUpdate();
            }
        });

        // Tapping a result copies its current text.
        weekDatesResult.setOnClickListener(this::copyWeekDates);
        weekYearResult.setOnClickListener(this::copyWeekYear);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every return to the screen, so the date fields are reset to today each time.
        fillTodayFields();
    }
}
