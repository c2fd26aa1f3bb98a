/*
 * Turns a list of Event objects into list rows. getView recycles each row through a ViewHolder and
 * fills in the note, the date and reminder hour, a time-left text built from a DateUtils period,
 * and an image. It then wires the row's share, edit, remind and delete buttons to that event. The
 * notes list is the same one given to ArrayAdapter, so deleteNote's removal followed by
 * notifyDataSetChanged redraws the list without that row. Reminder alarms are scheduled and
 * cancelled through NotificationHelper, keyed on the event's date in milliseconds and its note
 * text.
 */
package com.garsano.age.calculator;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import model.Event;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.joda.time.Period;

/**
 * List of events, each showing its note, date, reminder hour, time left and image. Reminder
 * toggles and deletes are written to TaskDatabaseHelper straight away.
 */
class NoteAdapter extends ArrayAdapter
{
    private final LayoutInflater inflater;
    private final TaskDatabaseHelper database;
    private final int layoutResId;
    /**
     * Shared with ArrayAdapter; getCount, getItem and getView all read from it by position.
     */
    private final List notes;
    private final Context context;

    /**
     * Caches a row's child views so a recycled row skips the findViewById lookups; it is stored on
     * the row as its tag.
     */
    static class ViewHolder
    {
        TextView txtNote;
        TextView txtDate;
        TextView txtDaysLeft;
        ImageButton share;

        ImageButton edit;
        ImageButton remove;
        ImageButton remind;
        ImageView imMenu;
    }

    /**
     * The whole event travels as the "event" extra, not just its database id.
     */
    private void openNoteEditor(Event item) {
        Intent myIntent = new Intent(getContext(), AddNoteActivity.class);
        myIntent.setAction("editnote");
        if ((item instanceof Event)) myIntent.putExtra("event", item);
        getContext().startActivity(myIntent);
    }

    /**
     * Looks for the image in the app's external files directory first and falls back to internal
     * storage. The file becomes a content URI through FileProvider under the authority
     * com.garsano.age.calculator and is decoded through MediaStore. On IOException the trace is
     * printed and null is returned, which leaves the ImageView empty.
     */
    private Bitmap getImageBitmap(String fileName) {
        File imFile = new File(context.getExternalFilesDir(null) + File.separator + fileName);

        if (!imFile.exists())  imFile = new File(context.getFilesDir() + File.separator + fileName);

        Uri imUri = FileProvider.getUriForFile(context, "com.garsano.age.calculator", imFile);

        Bitmap targetBmap = null;
        try {
            targetBmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), imUri);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return targetBmap;
    }

    /**
     * Builds the time-left label. If any field is negative the event is past: the suffix switches
     * from R.string.until to R.string.since and all fields become positive. Zero fields are left
     * out, except in the year branch, which prints all four. For 0 years, 2 months, 0 weeks and 3
     * days the text is 2, the months word, 3 and the suffix.
     */
    private String processTimeleft(Period diff, Context c, String remTime) {
        int dd = diff.getDays();
        int mm = diff.getMonths();
        int ww = diff.getWeeks();
        int yy = diff.getYears();

        String space = " ";

        String s = c.getString(R.string.until);

        if ((dd < 0) || (ww < 0) || (mm < 0) || (yy < 0)) {
            s = c.getString(R.string.since);
            dd = Math.abs(dd);
            ww = Math.abs(ww);
            mm = Math.abs(mm);
            yy = Math.abs(yy);
        }

        String duration = "0";
        if (yy == 0) {
            if (mm == 0) {
                if (ww == 0) {
                    if (dd == 0) {
                        duration = c.getString(R.string.today);
                        // remTime is the reminder hour as a whole number, counted from the current
                        // hour. For 18 at 15:xx the text is today, 3 and R.string.hoursun. Zero or
                        // a past hour falls to R.string.hourssin with the absolute value. A
                        // non-numeric remTime makes parseInt throw.
                        if (remTime != null && !remTime.equals("")) {
                            Calendar cc = Calendar.getInstance();
                            int hours = Integer.parseInt(remTime) - cc.get(Calendar.HOUR_OF_DAY);
                            if (hours > 0) duration = duration + hours + " " + c.getString(R.string.hoursun);
                            else duration =  duration + Math.abs(hours) + " " + c.getString(R.string.hourssin);
                        }

                        return duration;
                    } else {
                        duration = dd + s;
                    }
                } else {
                    duration = ww + space + c.getString(R.string.weeks) + space + dd + s;
                }
            } else {
                if (ww == 0) {
                    duration = mm + space + c.getString(R.string.months) + space + dd + s;
                } else {
                    duration = mm + space + c.getString(R.string.months) + space + ww + space + c.getString(R.string.weeks) + space + dd + s;
                }
            }
        } else {
            duration = yy + space + c.getString(R.string.year) + space + mm + c.getString(R.string.months) + space + ww + c.getString(R.string.weeks) + space + dd + s;
        }

        return duration;
    }

    /**
     * The day is padded to two digits and the month is not, so day 5 of month 3 begins 05/3/.
     * Locale.US keeps the format independent of the device locale.
     */
    private static String processDate(Date date) {
        return new SimpleDateFormat("dd/M/yyyy", Locale.US).format(date);
    }

    @Override
    public Event getItem(int position) {
        return (Event)this.notes.get(position);
    }

    /**
     * Every row's text uses this one color.
     */
    private int getThemeColor() {
        return Color.WHITE;
    }

    private void shareNote(String title, ViewHolder holder, String todo, View v) {
        String text = title + "\n" + holder.txtDaysLeft.getText().toString() + "\n" + todo;
        new TextShareHelper(text, getContext()).share();
    }

    private void editNote(Event item, View v) {
        openNoteEditor(item);
    }

    /**
     * Switching on schedules the daily alarm and switching off cancels it. Both states are saved.
     */
    private void toRemember(Event item, ViewHolder holder, String timeleft, View v) {
        // Reminded is stored as 1 for on and 0 for off.
        if (item.getReminded() == 0) {
            item.setReminded(1);
            holder.remind.setImageResource(R.drawable.ic_notifications_set24dp);
            // The alarm carries the time-left text as it was when the row was last bound.
            setAlarm(item, item.getNote(), timeleft);
            Toast.makeText(getContext(), context.getString(R.string.setremind), Toast.LENGTH_SHORT).show();
        } else {
            item.setReminded(0);
            holder.remind.setImageResource(R.drawable.ic_notifications_black_24dp);
            NotificationHelper.cancelDailyReminder(context, AlarmReceiver.class, item.getDate().getTime(), item.getNote());
        }

        // Saved after either branch, so the database follows the new state.
        database.updateReminded(item, item.getId());
    }

    /**
     * idx is the position captured when the row was bound. The list changes only when deleteTask
     * reports at least one row removed; otherwise only the failure toast is shown.
     */
    private void deleteNote(Event item, int idx, View v) {
        String toastMsg;
        if (database.deleteTask(item.getId()) > 0) {
            toastMsg = context.getString(R.string.toastlocdel);
            Toast.makeText(getContext(), toastMsg, Toast.LENGTH_SHORT).show();
            // Cancelled with the same date and note the alarm was scheduled with.
            NotificationHelper.cancelDailyReminder(context, AlarmReceiver.class, item.getDate().getTime(), item.getNote());

            notes.remove(idx);
            notifyDataSetChanged();
        } else {
            toastMsg = context.getString(R.string.toastlocfaildel);
            Toast.makeText(getContext(), toastMsg, Toast.LENGTH_SHORT).show();
        }
    }

    private void setAlarm(Event note, String title, String timeLeft) {
        NotificationHelper.scheduleDailyReminder(context, AlarmReceiver.class, note.getDate().getTime(), title, timeLeft, false);
    }

    /**
     * The list is kept as notes and also given to ArrayAdapter, so both see the same entries. One
     * database helper is made here and used for every update and delete.
     */
    public NoteAdapter(Context context, int resource, int textViewResourceId, List list) {
        super(context, resource, textViewResourceId, list);
        this.layoutResId = resource;
        this.notes = list;
        this.inflater = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        database = new TaskDatabaseHelper(getContext());
        this.context = context;
    }

    @Override
    public int getCount() {
        return this.notes.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Every row has the same layout and getView sets all of it, so any row can be recycled.
     */
    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View row, ViewGroup parent) {
        ViewHolder holder;
        // A new row looks its views up once and stores them as the tag; a recycled row takes them
        // back from the tag.
        if (row == null) {
            holder = new ViewHolder();

            row = this.inflater.inflate(this.layoutResId, parent, false);

            holder.txtNote = row.findViewById(R.id.txt_note);
            holder.txtDate = row.findViewById(R.id.txt_date);
            holder.txtDaysLeft = row.findViewById(R.id.txt_daysleft);
            holder.share = row.findViewById(R.id.btShare);
            holder.edit = row.findViewById(R.id.btEdit);
            holder.remove = row.findViewById(R.id.btRemove);
            holder.remind = row.findViewById(R.id.btRemind);
            holder.imMenu = row.findViewById(R.id.icon);

            row.setTag(holder);
        } else {
            holder = (ViewHolder)row.getTag();
        }

        // Every view below is set on each call and every listener replaced, so nothing from the
        // event a recycled row showed before remains.
        final Event item = (Event)this.notes.get(position);

        final String noteText = item.getNote();
        final String currentDate = processDate(item.getDate().getTime());

        int color = getThemeColor();
        String mimage = item.getImage();
        String remTime = item.getRemindHour();

        holder.txtNote.setText(noteText);
        holder.txtNote.setTextColor(color);
        holder.txtDaysLeft.setTextColor(color);
        holder.txtDate.setTextColor(color);

        if (item.getReminded() == 1) {
            holder.remind.setImageResource(R.drawable.ic_notifications_set24dp);
        } else {
            holder.remind.setImageResource(R.drawable.ic_notifications_black_24dp);
        }

        // A null or empty remTime shows the date alone, otherwise the date plus "HH:00".
        if (remTime != null) {
            holder.txtDate.setText(currentDate + " " + (!remTime.equals("") ? remTime + ":00" : ""));
        } else {
            holder.txtDate.setText(currentDate);
        }

        Period period;

        // Mode "0" measures the calendar period to the event; any other value leaves weekends out.
        if (item.getDayCountMode().equals("0")) {
            period = DateUtils.periodBetween(Calendar.getInstance(), item.getDate());
        } else {
            period = DateUtils.periodExcludingWeekends(Calendar.getInstance(), item.getDate());
        }

        final String timeleft = processTimeleft(period, this.context, remTime);

        holder.txtDaysLeft.setText(timeleft);

        // "na", null or empty means no picture, so the bundled event_icon is shown.
        if (mimage != null && !mimage.equals("na") && !mimage.isEmpty()) {
            holder.imMenu.setImageBitmap(getImageBitmap(mimage));
        } else {
            Bitmap bImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.event_icon);
            holder.imMenu.setImageBitmap(bImage);
        }

        // Each listener captures this call's item, position, holder and time-left text.
        holder.share.setOnClickListener(v -> shareNote(noteText, holder, currentDate, v));

        holder.edit.setOnClickListener(v -> editNote(item, v));

        holder.remind.setOnClickListener(v -> toRemember(item, holder, timeleft, v));

        holder.remove.setOnClickListener(v -> deleteNote(item, position, v));

        return row;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }
}
