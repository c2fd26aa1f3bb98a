/*
 * Fills home-screen countdown widgets from stored events. onReceive reacts to a database-changed
 * broadcast or the standard update action by collecting every widget id of this provider and
 * passing them to onUpdate. onUpdate stores the context, database helper and Handler in fields,
 * and for each id that has a preference entry it builds a click intent and RemoteViews and posts a
 * delayed fill. updateWidget then loads the event keyed by that id, computes the day count and
 * period text according to the widget's repeat type, applies colours, label and an optional
 * background image, and pushes the views to the manager. The fields set in onUpdate must exist
 * before the delayed runnable and the load helpers run.
 */
package com.garsano.age.calculator;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.widget.RemoteViews;

import androidx.core.content.FileProvider;

import model.Event;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.joda.time.Period;

public class CountdownAppWidgetProvider extends AppWidgetProvider {
    /**
     * Set in onUpdate and read by the delayed runnable and the helper methods, so they hold values
     * only after onUpdate has run on this instance.
     */
    private TaskDatabaseHelper database;
    private Handler handler;
    private Context context;

    /**
     * Returns null when no image is configured (null, empty or "na") or when decoding throws
     * IOException. The external files directory is tried first, and the internal files directory
     * is used when the external file is absent.
     */
    private Bitmap loadBackgroundImage(int widgetId) {
        WidgetConfig conf = new WidgetConfig(context, widgetId);
        String imageName = conf.getImageName();
        Bitmap imageBitmap = null;
        if (imageName != null && !imageName.equals("na") && !imageName.isEmpty()) {
            File localFile =
                    new File(context.getExternalFilesDir(null) + File.separator + imageName);
            if (!localFile.exists()) {
                localFile =
                        new File(context.getFilesDir() + File.separator + imageName);
            }
            // The authority passed here has to match a FileProvider declared for the app. The file
            // is then read as a content URI through the content resolver.
            Uri imageUri = FileProvider.getUriForFile(context, "com.garsano.age.calculator", localFile);
            try {
                if (imageUri != null) {
                    imageBitmap =
                            MediaStore.Images.Media.getBitmap(context.getContentResolver(), imageUri);
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }

        return imageBitmap;

    }

    /**
     * The day and year are padded but the month is not, so day 5 of month 3 is shown as "05/3/"
     * followed by the four-digit year.
     */
    private String formatDate(Date date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/M/yyyy", Locale.getDefault());
        return simpleDateFormat.format(date);
    }

    /**
     * Returns the configured hour text. An empty string means no time is set, and a non-empty
     * value is parsed as an hour in buildCountdownText.
     */
    private String loadTimeText(int widgetId) {
        WidgetConfig conf = new WidgetConfig(context, widgetId);
        return conf.getTimeText();

    }

    private void updateWidget(final int widgetId, final Context context, final RemoteViews views,
            AppWidgetManager manager) {
        // Each widget's event is stored under its id followed by "_wid". When no event is found
        // the widget is left as it is and updateAppWidget is not called.
        Event currentEvent = database.getTaskByEndDate(widgetId + "_wid");
        if (currentEvent != null) {


            int days;
            WidgetConfig conf = new WidgetConfig(context, widgetId);
            String repeatType = conf.getRepeatType();
            // A repeat type of "0" counts calendar days; any other value counts weekdays only.
            if (repeatType.equals("0")) {
                days =
                        (int) DateUtils.daysBetween(Calendar.getInstance(), currentEvent.getDate());
            } else {
                days = DateUtils.countWeekdays(Calendar.getInstance().getTime(),
                        currentEvent.getDate().getTime());
            }

            views.setTextViewText(R.id.txt_note, currentEvent.getNote());
            int textColor = conf.getTextColor();
            // A stored colour of 0 is treated as unset and falls back to white. The same rule
            // applies to the number colour below, which falls back to yellow.
            views.setInt(R.id.txt_note, "setTextColor", textColor == 0 ? Color.WHITE : textColor);

            // The sign is dropped here; the label chosen further down tells whether the event lies
            // ahead or behind.
            views.setTextViewText(R.id.txt_daysleft, String.valueOf(Math.abs(days)));
            int numberColor = conf.getNumberColor();
            views.setInt(R.id.txt_daysleft, "setTextColor", numberColor == 0 ? Color.YELLOW : numberColor);

            String timeText = loadTimeText(widgetId);

            // The time text is shown as an hour with ":00" appended, so "14" becomes "14:00" after
            // the date. With no time set, only a trailing space follows the date.
            views.setTextViewText(R.id.txt_date, formatDate(currentEvent.getDate().getTime()) + " "
                    + (timeText.isEmpty() ? "" : timeText + ":00"));

            // The period text uses the same mode as the day count: a calendar period for repeat
            // type "0", and a weekday-only period otherwise.
            String workWeekText =
                    buildCountdownText(repeatType.equals("0")
                            ? DateUtils.periodBetween(Calendar.getInstance(), currentEvent.getDate())
                            : DateUtils.periodExcludingWeekends(Calendar.getInstance(),
                                    currentEvent.getDate()), context, timeText);

            views.setTextViewText(R.id.txt_week, workWeekText);

            views.setInt(R.id.txt_week, "setTextColor", textColor == 0 ? Color.WHITE : textColor);
            views.setInt(R.id.txt_date, "setTextColor", textColor == 0 ? Color.WHITE : textColor);
            views.setInt(R.id.txt_label, "setTextColor", textColor == 0 ? Color.WHITE : textColor);


            // A zero background colour keeps the layout background; any other value is applied.
            int backgroundColor = conf.getBackgroundColor();
            if (backgroundColor != 0) {
                views.setInt(R.id.wl, "setBackgroundColor", backgroundColor);
            }
            // Positive days get the until label, negative days get the since label. Zero clears
            // the label and replaces the number with the today string at 40sp.
            if (days > 0) {
                views.setTextViewText(R.id.txt_label, context.getString(R.string.until));
            } else if (days == 0) {
                views.setTextViewText(R.id.txt_label, "");
                views.setTextViewText(R.id.txt_daysleft, context.getString(R.string.today));
                views.setTextViewTextSize(R.id.txt_daysleft, TypedValue.COMPLEX_UNIT_SP,
                        40);

            } else {
                views.setTextViewText(R.id.txt_label, context.getString(R.string.since));
            }

            // The image is decoded again on every refresh. Without an image, the layout's own
            // image view content stays.
            Bitmap imageBitmap = loadBackgroundImage(widgetId);
            if(imageBitmap!=null){
                views.setImageViewBitmap(R.id.backimage, imageBitmap);
            }

            manager.updateAppWidget(widgetId, views);
        }
    }

    /**
     * Builds a fresh RemoteViews whose whole layout opens AddNoteActivity for this widget. The
     * widget id is also the PendingIntent request code, so each widget keeps its own intent and
     * extras instead of sharing one.
     */
    private void scheduleUpdate(final Context context, final AppWidgetManager manager,
            final int widgetId) {
        Intent configIntent = new Intent(context, AddNoteActivity.class);
        configIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        configIntent.setAction("addeventaction");
        configIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        PendingIntent configPendingIntent =
                PendingIntent.getActivity(context, widgetId, configIntent, 0);
        final RemoteViews views =
                new RemoteViews(context.getPackageName(), R.layout.widgetlayout);
        views.setOnClickPendingIntent(R.id.wl, configPendingIntent);

        // fill the widget views after a short delay
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs on the Handler's looper about one second after posting. It relies on the
                // database field that onUpdate set.
                updateWidget(widgetId, context, views, manager);
            }
        }, 1000);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        try {
            AppWidgetManager mgr = AppWidgetManager.getInstance(context);
            // Either action refreshes every widget of this provider, not only the ids carried in
            // the intent.
            if (intent != null && ((intent.getAction() != null && intent.getAction().equals(
                    "countdown.DATABASE_CHANGED")) || intent.getAction()
                    .equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE))) {
                ComponentName cn =
                        new ComponentName(context, CountdownAppWidgetProvider.class);
                int[] ids = mgr.getAppWidgetIds(cn);
                onUpdate(context, mgr, ids);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * If any period field is negative, the framing switches to since and all fields become
     * absolute. The largest non-zero unit picks the form: years list years, months, weeks and
     * days; months list months, weeks if non-zero, and days; weeks list weeks and days. With none
     * of these, text is produced only when days is 0 and a time is set. For example, a period of 2
     * months, 0 weeks and 3 days yields "2 ", the months string, " 3" and the until string.
     */
    private String buildCountdownText(final Period period,Context context, String timeText) {
        String text = "";
        int days = period.getDays();
        int months = period.getMonths();
        int weeks = period.getWeeks();
        int years = period.getYears();
        String timeFraming = context.getString(R.string.until);
        if (days < 0 || weeks < 0 || months < 0 || years < 0) {
            timeFraming = context.getString(R.string.since);
            days = Math.abs(days);
            weeks = Math.abs(weeks);
            months = Math.abs(months);
            years = Math.abs(years);
        }

        if (years == 0) {
            if (months == 0) {
                if (weeks == 0) {
                    if (!timeText.equals("")) {
                        Calendar calendar = Calendar.getInstance();
                        // timeText must be an integer string, and the result is whole hours from
                        // the current hour. For example, "18" at hour 15 gives 3 with the
                        // hours-until string, while at hour 20 it gives -2, shown as 2 with the
                        // hours-since string.
                        int diff = Integer.parseInt(timeText) - calendar.get(Calendar.HOUR_OF_DAY);
                        if (days == 0) {
                            if (diff > 0) {
                                text = "" + diff + " " + context.getString(R.string.hoursun);
                            } else {
                                diff = Math.abs(diff);
                                text = "" + diff + " " + context.getString(R.string.hourssin);
                            }
                        }
                    }
                } else {
                    text = weeks + " " + context.getString(R.string.weeks) + " " + days + timeFraming;
                }
            } else {
                if (weeks == 0) {
                    text = months + " " + context.getString(R.string.months) + " " + days + timeFraming;
                } else {
                    text = months + context.getString(R.string.months) + " " + weeks + " " +
                            context.getString(R.string.weeks) + " " + days + timeFraming;
                }


            }
        } else {
            text = years + " " + context.getString(R.string.year) + " " + months + context.getString(R.string.months) + " " + weeks + context.getString(R.string.weeks) + " " + days + timeFraming;
        }


        return text;
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Perform this loop procedure for each App Widget that belongs to this
        // provider
        this.context = context;
        // A new helper and Handler are created on each update. The Handler binds to the looper of
        // the thread calling onUpdate.
        database = new TaskDatabaseHelper(context);
        handler = new Handler();

        SharedPreferences sharedPref =
                PreferenceManager.getDefaultSharedPreferences(context);
        for (final int widgetId : appWidgetIds) {
            String data = sharedPref.getString(widgetId + "key", null);
            if (data != null) {
                // only if the widget is present in preferences
                scheduleUpdate(context, appWidgetManager, widgetId);
            }
        }
    }


}
