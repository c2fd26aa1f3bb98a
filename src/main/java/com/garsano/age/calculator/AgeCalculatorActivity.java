/*
 * Computes the age between a birth date and a "today" date entered in six day/month/year fields.
 * It shows the age as years, months and days, a countdown to the next birthday, totals in several
 * units and the weekday names, and it offers to store the next birthday as a reminder event.
 * onCreate binds the views, wires the auto-advance watchers and the two buttons, then starts the
 * consent request and the ad setup. onResume refills today's fields from the system clock on every
 * resume and counts resumes so a rate dialog appears once, remembered under the "dialogshowed"
 * preference.
 */
package com.garsano.age.calculator;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import model.Event;

import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.joda.time.Days;
import org.joda.time.DurationFieldType;
import org.joda.time.Hours;
import org.joda.time.LocalDate;
import org.joda.time.Minutes;
import org.joda.time.Months;
import org.joda.time.Period;
import org.joda.time.PeriodType;
import org.joda.time.Weeks;
import org.joda.time.Years;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class AgeCalculatorActivity extends AppCompatActivity {

    /**
     * onCreate binds it to the current layout's view.
     */
    private AdView adView;
    /**
     * Bound in onCreate and read by calculate; onResume overwrites the three today fields on every
     * resume, so any date typed there is replaced when the activity comes back.
     */
    private EditText todayDay, todayMonth, todayYear;
    private EditText birthDay, birthMonth, birthYear;
    private TextView todayDayName;
    private ConsentInformation consentInformation;
    private ConsentForm consentForm;

    /**
     * Static, so the count lives as long as the process and adds up across recreated instances of
     * this activity; onResume compares it with 6.
     */
    public static int resumeCount = 0;
    /**
     * Loaded from preferences at the end of onCreate and set in onResume, so the rate dialog is
     * offered at most once even though resumeCount keeps growing.
     */
    private boolean dialogShown = false;

    /**
     * Set by the worker thread in initializeAds after MobileAds.initialize returns; loadAd
     * initializes again only while this is still false.
     */
    public static boolean adsInitialized = false;

    /**
     * Reads the same "dialogshowed" key that saveDialogShown writes, defaulting to false when it
     * was never stored.
     */
    private boolean isDialogShown() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        return prefs.getBoolean("dialogshowed", false);
    }

    //Clear all input fields
    private void clearFields(View view) {
        // Returns without change if the views are not bound yet; after clearing, today's fields
        // stay empty until the next onResume refills them.
        if (birthDay==null || todayDay==null)
            return;
        birthDay.setText("");
        birthMonth.setText("");
        birthYear.setText("");
        todayDay.setText("");
        todayMonth.setText("");
        todayYear.setText("");

    }

    /**
     * Receives the Calendar that calculate built for the birth weekday and overwrites it with the
     * next birthday. The event's month is Calendar.MONTH, which is zero-based (May becomes "4").
     * Reminded is set to 1, which is the value AlarmReceiver queries on boot to reschedule
     * reminders. The event is stored first and then handed to MainActivity with the
     * "addeventaction" action.
     */
    private void addToCalendar(Calendar calendar, LocalDate nextBirthDate, View v) {
        TaskDatabaseHelper eventDB = new TaskDatabaseHelper(this);
        calendar.setTime(nextBirthDate.toDate());
        Event myEvent = new Event(calendar, getString(R.string.mybir));
        myEvent.setMonth(String.valueOf(calendar.get(Calendar.MONTH)));
        myEvent.setYear(String.valueOf(calendar.get(Calendar.YEAR)));
        myEvent.setType(3);
        myEvent.setReminded(1);
        eventDB.insertTask(myEvent);


        Intent intent = new Intent(this, MainActivity.class);
        intent.setAction("addeventaction");
        intent.putExtra("myevent", myEvent);
        startActivity(intent);
    }
    /**
     * Loads the form and keeps it in consentForm, but shows it only while the status is REQUIRED.
     * Dismissing the form loads it again, so the form keeps coming back until the status stops
     * being REQUIRED. A load failure is ignored.
     */
    public void loadConsentForm() {
        UserMessagingPlatform.loadConsentForm(
                this,
                new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
                    @Override
                    public void onConsentFormLoadSuccess( ConsentForm consentForm) {
                        AgeCalculatorActivity.this.consentForm = consentForm;
                        if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
                            consentForm.show(AgeCalculatorActivity.this,
                                    new ConsentForm.OnConsentFormDismissedListener() {
                                        @Override
                                        public void onConsentFormDismissed( FormError formError) {
                                            loadConsentForm();
                                        }
                                    });
                        }
                    }
                },
                new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
                    @Override
                    public void onConsentFormLoadFailure( FormError formError) {

                    }
                }
        );
    }

    /**
     * Must run before loadConsentForm, because it fills the consentInformation field that
     * loadConsentForm reads. The form is loaded only when the update succeeds and a form is
     * available; an update failure is ignored and nothing more happens.
     */
    private void requestConsentInfo() {
        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();
        consentInformation = UserMessagingPlatform.getConsentInformation(this);
        consentInformation.requestConsentInfoUpdate(
                this,
                params,
                new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                    @Override
                    public void onConsentInfoUpdateSuccess() {
                        if (consentInformation.isConsentFormAvailable()) {
                            loadConsentForm();
                        }
                    }
                },
                new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                    @Override
                    public void onConsentInfoUpdateFailure( FormError requestConsentError) {

                    }
                });
    }
    /**
     * Fills the age, next-birthday, unit-total and weekday views from the six input fields. Any
     * failure leaves the views showing earlier values and only shows a toast.
     */
    private void calculate(TextView years, TextView months, TextView days) {
        String todayDayString = todayDay.getText().toString().trim();
        String todayMonthString = todayMonth.getText().toString().trim();
        String todayYearString = todayYear.getText().toString().trim();
        String birthDayString = birthDay.getText().toString().trim();
        String birthMonthString = birthMonth.getText().toString().trim();
        String birthYearString = birthYear.getText().toString().trim();

        if (todayDayString.equals("") || todayMonthString.equals("") || todayYearString.equals("") || birthDayString.isEmpty() || birthMonthString.isEmpty()) {
            Toast.makeText(this, getString(R.string.invinputdate), Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // Builds "year-month-day" text such as "2024-3-9" for Joda's ISO local-date parser.
            // Text it rejects, or a day that does not exist such as 31 April, throws and ends in
            // the catch block.
            String todayDate = todayYearString + "-" + todayMonthString + "-" + todayDayString;
            String birthDate = birthYearString + "-" + birthMonthString + "-" + birthDayString;
            LocalDate todayMM = LocalDate.parse(todayDate);
            LocalDate birthMM = LocalDate.parse(birthDate);
            // Leaves out weeks, so whole weeks fold into days. For example, birth 2000-01-15 and
            // today 2024-03-10 give 24 years, 1 month, 24 days (15 Feb to 10 Mar in a leap year).
            // A birth date after today gives negative values.
            PeriodType myPeriodType = PeriodType.forFields(new DurationFieldType[]{DurationFieldType.years(), DurationFieldType.months(), DurationFieldType.days()});
            Period myPeriod = new Period(birthMM, todayMM).normalizedStandard(myPeriodType);

            String myYears = "" + myPeriod.getYears();
            String myMonths = "" + myPeriod.getMonths();
            String myDays = "" + myPeriod.getDays();

            years.setText(myYears);
            months.setText(myMonths);
            days.setText(myDays);

            /*************** Calculate next birthday ************************/
            int myYear = Integer.valueOf(todayYearString);

            // Picks the year of the next birthday: this year if the birthday's month and day still
            // lie ahead, otherwise next year. A birthday that falls today counts as passed, so
            // with today 2024-03-10 a birth date of 03-10 gives 2025-03-10 and 05-20 gives
            // 2024-05-20.
            if (birthMM.getMonthOfYear() < todayMM.getMonthOfYear()) {
                myYear = Integer.valueOf(todayYearString) + 1;
            } else if (birthMM.getMonthOfYear() == todayMM.getMonthOfYear()) {
                if (birthMM.getDayOfMonth() <= todayMM.getDayOfMonth())
                    myYear = Integer.valueOf(todayYearString) + 1;
            }
            // withYear moves 29 February to 28 February in a common year.
            LocalDate nextMM = birthMM.withYear(myYear);


            // Same year/month/day breakdown from today to the next birthday; today 2024-03-10 to
            // 2024-05-20 gives 0 years, 2 months, 10 days.
            Period nextPeriod = new Period(todayMM, nextMM).normalizedStandard(myPeriodType);

            // The pattern prints the full weekday name before the date, in the default locale.
            DateTimeFormatter formatter2 = DateTimeFormat.forPattern("EEEE, dd/MM/yyyy");
            TextView labelnext = findViewById(R.id.label_next_date);
            labelnext.setText(formatter2.print(nextMM));

            TextView nextYears = findViewById(R.id.next_years);
            TextView nextMonths = findViewById(R.id.next_months);
            TextView nextDays = findViewById(R.id.next_days);
            nextDays.setText(String.valueOf(nextPeriod.getDays()));
            nextMonths.setText(String.valueOf(nextPeriod.getMonths()));
            nextYears.setText(String.valueOf(nextPeriod.getYears()));

            /*************** Calculate age by units **********************/

            TextView totalYears = findViewById(R.id.total_years);
            TextView totalMonths = findViewById(R.id.total_months);
            TextView totalWeeks = findViewById(R.id.total_weeks);
            TextView totalDays = findViewById(R.id.total_days);
            TextView totalHours = findViewById(R.id.total_hours);
            TextView totalMinutes = findViewById(R.id.total_minutes);
            TextView totalSeconds = findViewById(R.id.total_seconds);


            totalYears.setText(String.valueOf(Years.yearsBetween(birthMM, todayMM).getYears()));
            totalMonths.setText(String.valueOf(Months.monthsBetween(birthMM, todayMM).getMonths()));
            totalWeeks.setText(String.valueOf(Weeks.weeksBetween(birthMM, todayMM).getWeeks()));
            totalDays.setText(String.valueOf(Days.daysBetween(birthMM, todayMM).getDays()));
            totalHours.setText(String.valueOf(Hours.hoursBetween(birthMM, todayMM).getHours()));
            totalMinutes.setText(String.valueOf(Minutes.minutesBetween(birthMM, todayMM).getMinutes()));
            // Seconds are minutes times 60 computed as long, because an int product overflows. For
            // example, 36,816,480 minutes (about 70 years) times 60 is 2,208,988,800, which is
            // above int's 2,147,483,647.
            totalSeconds.setText(String.valueOf(Minutes.minutesBetween(birthMM, todayMM).getMinutes() * 60L));

            // This Calendar also serves the add-to-calendar button below, which later overwrites
            // its time with the next birthday.
            TextView birthname = findViewById(R.id.birthday_name);
            Calendar birthdayname = Calendar.getInstance();
            birthdayname.setTime(birthMM.toDate());
            birthname.setText(birthdayname.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault()));

            // Replaces the weekday that onResume set from the clock with the weekday of the
            // entered today date.
            Calendar today = Calendar.getInstance();
            today.setTime(todayMM.toDate());
            todayDayName.setText(today.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault()));

            /**************** Add to calendar *******************************/
            Button add_to_cal = findViewById(R.id.addtocalendar_button);
            // The button appears only after a successful calculation. Its listener is replaced on
            // each run, so it always uses the latest next birthday.
            add_to_cal.setVisibility(View.VISIBLE);
            add_to_cal.setOnClickListener(v -> addToCalendar(birthdayname, nextMM, v));

        } catch (Exception e) {
            // Catches parse errors, impossible dates and number errors alike. Views set before the
            // failure keep their new values.
            Toast.makeText(this, getString(R.string.invinputdate), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posts the calculation as a later message on the main thread instead of running it inside the
     * click callback.
     */
    private void calculateLater(TextView years, TextView months, TextView days, View v) {
        new Handler().post(() -> calculate(years, months, days));
    }

    /**
     * Does nothing when the layout has no adView. A default AdRequest is built on each call.
     */
    private void loadAd() {
        if (adView != null) {
            if(!adsInitialized) {
                MobileAds.initialize(this);
            }
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }

    }

    /**
     * A one-thread executor runs MobileAds.initialize off the UI thread, sets the static flag,
     * then hops back to the UI thread to load the banner. shutdown lets the queued task finish but
     * accepts no new ones, so the thread ends afterwards. The catch covers only errors raised
     * while submitting the task.
     */
    private void initializeAds() {
        try {
            ExecutorService executor = Executors.newFixedThreadPool(1);
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    MobileAds.initialize(AgeCalculatorActivity.this);
                    adsInitialized = true;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadAd();
                        }
                    });
                }
            });
            executor.shutdown();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * apply writes the flag in the background; the in-memory dialogShown field already guards this
     * instance.
     */
    private void saveDialogShown() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefs.edit().putBoolean("dialogshowed", true).apply();
    }

    /**
     * The toolbar is optional in the layout. If no action bar results, requireNonNull throws, and
     * the catch prints the stack trace and leaves the title shown.
     */
    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar!=null) {
            setSupportActionBar(toolbar);
            try {
                ActionBar ab = getSupportActionBar();
                Objects.requireNonNull(ab).setDisplayShowTitleEnabled(false);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    private void openPreferences() {
        Intent intent = new Intent(this, MyPreferenceActivity.class);
        startActivity(intent);
    }

    /**
     * setContentView must come before every findViewById. The fields must be bound before the
     * watchers and onResume use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_age_calculator);
        setupToolbar();

        View calculate = findViewById(R.id.calculate_button);
        View clear = findViewById(R.id.clear_button);
        TextView myyears = findViewById(R.id.age_years);
        TextView mymonths = findViewById(R.id.age_months);
        TextView mydays = findViewById(R.id.age_days);

        adView = findViewById(R.id.adView);

        todayDay = findViewById(R.id.today_day);
        todayMonth = findViewById(R.id.today_month);
        todayYear = findViewById(R.id.today_year);
        birthDay = findViewById(R.id.birth_day);
        birthMonth = findViewById(R.id.birth_month);
        birthYear = findViewById(R.id.birth_year);
        todayDayName = findViewById(R.id.today_dayname);
        // The watchers move focus through today's day (2 chars), today's month (2), today's year
        // (4), then birth day, birth month and birth year. They also fire on setText, so
        // onResume's refill of a four-digit year moves focus to birthDay. A single-digit day such
        // as "5" does not advance focus.
        todayYear.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if ( s.toString().length() == 4 ) //size as per your requirement
                {
                    birthDay.requestFocus();
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        todayMonth.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if ( s.toString().length() == 2 ) //size as per your requirement
                {
                    todayYear.requestFocus();
                }
            }
            public void afterTextChanged(Editable s) {
            }

        });
        todayDay.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if ( s.toString().length() == 2 ) //size as per your requirement
                {
                    todayMonth.requestFocus();
                }
            }

            public void afterTextChanged(Editable s) {
            }
        });
        birthMonth.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if ( s.toString().length() == 2 ) //size as per your requirement
                {
                    birthYear.requestFocus();
                }
            }

            public void afterTextChanged(Editable s) {
            }

        });
        birthDay.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if ( s.toString().length() == 2 ) //size as per your requirement
                {
                    birthMonth.requestFocus();
                }
            }

            public void afterTextChanged(Editable s) {
            }

        });

        clear.setOnClickListener(v -> clearFields(v));
        // The three age views are captured here, while the other result views are looked up inside
        // calculate on each run.
        calculate.setOnClickListener(v -> calculateLater(myyears, mymonths, mydays, v));

        // Consent is requested and ads initialized on every creation; these two calls run
        // independently of each other.
        requestConsentInfo();
        initializeAds();
        dialogShown = isDialogShown();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main1_menu, menu);
        return true;
    }

    /**
     * The event item opens MainActivity and only logs if no activity handles it. The preferences
     * item opens the settings screen. Other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        if (item.getItemId() == R.id.event_item) {
            Intent intent = new Intent(this, MainActivity.class);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            return true;
        }
        if (item.getItemId() == R.id.preferences) {
            openPreferences();
            return true;
        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Calendar tday = Calendar.getInstance();
        todayDay.setText(String.valueOf(tday.get(Calendar.DAY_OF_MONTH)));
        todayMonth.setText(String.valueOf(tday.get(Calendar.MONTH)+1));
        todayYear.setText(String.valueOf(tday.get(Calendar.YEAR)));
        todayDayName.setText(tday.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault()));

        resumeCount++;

        if (resumeCount>=6 && !dialogShown ) {
            RateDialogHelper r = new RateDialogHelper(this);
            r.showRateDialog();
            dialogShown =true;
            saveDialogShown();
        }

    }
}
