/*
 * Adds a number of days, months and years to an editable start date and shows the resulting date.
 * onCreate wires the views, fills the start fields with today's date, and attaches a watcher to
 * each of the six inputs so that every edit reruns updateResult. updateResult validates the start
 * date, refreshes the weekday name, then applies the offsets with a Calendar and either shows the
 * formatted date or hides the result view. Tapping the result copies its text to the clipboard,
 * and each creation bumps a static counter on AgeCalculatorActivity.
 */
package com.garsano.age.calculator;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.joda.time.LocalDate;

public class DateCalculatorActivity extends AppCompatActivity {

    // declare variables for add days, months, years, this months, day, year
    private EditText numDays, numMonths, numYears, todayMonth, todayDay, todayYear;

    // declare variable for loadTodayDate
    private TextView todayDayName;

    // declare variable for result
    private TextView text_result_date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_date_calculator);

        // assign between variables and components
        numDays = findViewById(R.id.num_days);
        numMonths = findViewById(R.id.num_months);
        numYears = findViewById(R.id.num_years);
        text_result_date = findViewById(R.id.label_result);
        todayDay = findViewById(R.id.today_day);
        todayMonth = findViewById(R.id.today_month);
        todayYear = findViewById(R.id.today_year);
        todayDayName = findViewById(R.id.today_dayname);

        // load current date
        loadTodayDate();

        // Each watcher acts only in onTextChanged, and all six are identical, so an edit in any
        // field recomputes the whole result.
        numMonths.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                updateResult();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        numYears.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                updateResult();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        numDays.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                updateResult();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        todayYear.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                updateResult();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        todayMonth.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                updateResult();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        todayDay.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                updateResult();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        text_result_date.setOnClickListener(v -> copyResult(v));

        // Increments the shared static counter once for each creation of this activity.
        AgeCalculatorActivity.resumeCount++;

    }

    /**
     * Any exception is printed and swallowed, and the toast appears only after the clip has been
     * set.
     */
    private void copyResult(View v) {
        try {

            ClipboardManager clipboard =
                    (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("result date", text_result_date.getText().toString());
            clipboard.setPrimaryClip(clip);
            Toast.makeText(this, getString(R.string.toastcopy),
                    Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    // this function responsible to fill today date
    private void loadTodayDate() {
        // Called in onCreate before the watchers are attached, so filling the fields here does not
        // trigger updateResult.
        Calendar today = Calendar.getInstance();
        int dayValue = today.get(Calendar.DAY_OF_MONTH);
        int monthValue = today.get(Calendar.MONTH);
        int yearValue = today.get(Calendar.YEAR);
        String dayNameValue = today.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG,
                Locale.getDefault());
        todayDay.setText(String.valueOf(dayValue));
        // Calendar.MONTH is zero-based, so 1 is added before showing it; updateResult subtracts it
        // again.
        todayMonth.setText(String.valueOf(monthValue + 1));
        todayYear.setText(String.valueOf(yearValue));
        todayDayName.setText(dayNameValue);
    }

    // this function responsible count days, months and years to today date
    private void updateResult() {
        // Blank offset fields count as 0. A lone minus sign in any offset, such as a negative
        // number still being typed, skips the computation without a message, while a blank start
        // field shows a toast and hides the result.
        boolean errorFlag = false;
        String days;
        String months;
        String years;
        if (numDays.getText().toString().trim().equals("")) {
            days = "0";
        } else {
            days = numDays.getText().toString().trim();
        }

        if (numMonths.getText().toString().trim().equals("")) {
            months = "0";
        } else {
            months = numMonths.getText().toString().trim();
        }

        if (numYears.getText().toString().trim().equals("")) {
            years = "0";
        } else {
            years = numYears.getText().toString().trim();
        }

        String day = todayDay.getText().toString().trim();
        String month = todayMonth.getText().toString().trim();
        String year = todayYear.getText().toString().trim();
        if (day.equals("") || month.equals("") || year.equals("")) {
            Toast.makeText(
                    DateCalculatorActivity.this, getString(R.string.invinputdate),
                    Toast.LENGTH_SHORT
            ).show();
            errorFlag = true;
            text_result_date.setVisibility(View.GONE);
        }
        if (!(
                day.equals("") ||
                        month.equals("") ||
                        year.equals("") ||
                        days.equals("-") ||
                        months.equals("-") ||
                        years.equals("-")
        )) {
            try {
                // Parsing doubles as validation: a non-numeric part or an impossible day, such as
                // 31 in a 30-day month, throws. That hides the result and sets the error flag.
                String dateString = year + "-" + month + "-" + day;
                LocalDate myDate = LocalDate.parse(dateString);
                Calendar dateTime = Calendar.getInstance();
                // The weekday label follows the entered start date rather than today.
                dateTime.setTime(myDate.toDate());
                todayDayName.setText(
                        dateTime.getDisplayName(
                                Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault()
                        )
                );
            } catch (Exception e) {
                text_result_date.setVisibility(View.GONE);
                errorFlag = true;
            }

            if (errorFlag == false) {
                try {
                    // The fields are set on a Calendar that still holds the current time of day,
                    // which does not affect the formatted date.
                    Calendar c = Calendar.getInstance();
                    c.set(Calendar.DAY_OF_MONTH, Integer.valueOf(day));
                    c.set(Calendar.MONTH, Integer.valueOf(month) - 1);
                    c.set(Calendar.YEAR, Integer.valueOf(year));
                    // Offsets are added days first, then months, then years. Month addition clamps
                    // to the month's end, so start day 30 of month 1 plus 1 day becomes day 31,
                    // and adding 1 month then gives the last day of month 2.
                    if (Integer.valueOf(days) != 0) {
                        c.add(Calendar.DAY_OF_MONTH, Integer.valueOf(days));
                    }
                    if (Integer.valueOf(months) != 0) {
                        c.add(Calendar.MONTH, Integer.valueOf(months));
                    }
                    if (Integer.valueOf(years) != 0) {
                        c.add(Calendar.YEAR, Integer.valueOf(years));
                    }
                    SimpleDateFormat sdf =
                            new SimpleDateFormat("EEEE, dd MMMM yyyy", Locale.US);
                    String date = sdf.format(c.getTime());
                    if (!date.equals("")) text_result_date.setVisibility(View.VISIBLE);
                    text_result_date.setText(date);

                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    text_result_date.setVisibility(View.GONE);
                }
            }
        }
    }

}
