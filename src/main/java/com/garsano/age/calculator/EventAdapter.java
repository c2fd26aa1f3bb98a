/*
 * Binds a list of Event objects to rows of a list view, where each row shows the note, the date
 * with an optional hour, a text counting time until or since the event, and an icon. getView
 * reuses recycled rows through a ViewHolder stored in the row's tag and paints all three texts
 * white. It then measures a Joda Period from now to the event, turns it into text with
 * formatTimeLeft, and loads the row image from the app's file storage. The adapter keeps the
 * caller's list itself, and getCount, getItem and getView all read from it.
 */
package com.garsano.age.calculator;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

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

class EventAdapter extends ArrayAdapter {

    private final Context context;
    private final int itemLayout;
    private final LayoutInflater inflater;
    /**
     * Raw list whose elements are cast to Event on each read, so any other element type fails with
     * ClassCastException.
     */
    private final List events;

    /**
     * Every row has the same layout and getView sets all of it, so any row can be recycled.
     */
    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;

    }

    /**
     * Prefers the copy in the external files directory and otherwise points at the internal one,
     * whether or not that file exists; a failed read is logged and returns null, which leaves the
     * icon empty.
     */
    private Bitmap loadBitmap(String fileName) {
        Bitmap bitmap = null;
        File internalFile = new File(context.getExternalFilesDir(null)+ File.separator + fileName);
        if(!internalFile.exists())
           internalFile = new File(context.getFilesDir() + File.separator +fileName);

        // The authority string must match a FileProvider declared for these directories, or
        // getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(context,
                "com.garsano.age.calculator",
                internalFile);
        try {
            bitmap =  MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Builds text such as "2 months 1 weeks 3" plus the until or since suffix, with no space added
     * before the suffix.
     */
    private String formatTimeLeft(Period period, Context context, String extraTimeText) {
        String textFormat;

        int days = period.getDays();
        int months = period.getMonths();
        int weeks = period.getWeeks();
        int years = period.getYears();

        String dayFormat = context.getString(R.string.until);
        // Any negative field marks a past event, so every field is made positive and the since
        // text is used instead.
        if (days < 0 || weeks < 0 || months < 0 || years < 0) {
            dayFormat = context.getString(R.string.since);
            days = Math.abs(days);
            weeks = Math.abs(weeks);
            months = Math.abs(months);
            years = Math.abs(years);
        }

        if(years == 0){
            if (months == 0) {
                if(weeks == 0){
                    if (days == 0) {
                        textFormat = context.getString(R.string.today);
                        // The extra text must be an hour number, or parseInt throws; for example,
                        // hour "18" at 15:00 gives 3 hours to go.
                        if (extraTimeText != null && !extraTimeText.equals("")) {
                            // hours between now and the event's hour of today
                            int hoursLeft = Integer.parseInt(extraTimeText) - Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                            // A difference of zero falls into the else branch and is shown as 0
                            // hours since.
                            if (hoursLeft > 0)
                                textFormat = textFormat + hoursLeft + " " + context.getString(R.string.hoursun);
                            else
                                textFormat = textFormat + Math.abs(hoursLeft) + " " + context.getString(R.string.hourssin);
                        }
                        return textFormat;
                    }
                    // Only days are left to show, such as "4" plus the suffix.
                    textFormat = "";
                } else {
                    textFormat = weeks + " " +context.getString(R.string.weeks) + " ";
                }

            }
            else{
                if(weeks == 0){
                    textFormat = months + " " + context.getString(R.string.months) + " ";
                } else{
                    textFormat = months + " " + context.getString(R.string.months) + " " +
                                    weeks + " " + context.getString(R.string.weeks) + " ";
                }
            }
            textFormat = textFormat + days + dayFormat;
        }
        else
            textFormat = years + " "+ context.getString(R.string.year) + " " +
                            months + " " + context.getString(R.string.months) +" "+
                            weeks + " " + context.getString(R.string.weeks) + " "+
                             days + dayFormat;

        return textFormat;
    }

    private static String formatDate(Date date){
        // The day is padded to two digits but the month is not, so the ninth of March prints as
        // "09/3/…".
        SimpleDateFormat sdfDate = new SimpleDateFormat("dd/M/yyyy", Locale.US);
        return sdfDate.format(date);
    }

    private int getDefaultColor(){
        return Color.WHITE;
    }

    public EventAdapter(Context context, int itemLayout, int itemTextLayout, List events) {
        // itemTextLayout is only handed to the superclass; rows are inflated from itemLayout in
        // getView.
        super(context, itemLayout,itemTextLayout, events);
        this.itemLayout = itemLayout;
        this.events = events;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
    }

    @Override
    public int getCount() {
        return this.events.size();
    }

    @Override
    public Event getItem(int position) {
        return (Event) this.events.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View itemView = convertView;
        ViewHolder holder = null;

        // A new row caches its child views in the tag so that later reuses skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            itemView = inflater.inflate(itemLayout, parent, false);
            holder.noteView = itemView.findViewById(R.id.txt_note);
            holder.dateView = itemView.findViewById(R.id.txt_date);
            holder.daysLeftView = itemView.findViewById(R.id.txt_daysleft);
            holder.iconView = itemView.findViewById(R.id.icon);
            itemView.setTag(holder);

        } else {
            holder = (ViewHolder) itemView.getTag();
        }

        Event entry  = (Event)this.events.get(position);
        String note = entry.getNote();
        String date = formatDate(entry.getDate().getTime());
        String countMode = entry.getCountMode();
        int textColor = getDefaultColor();
        holder.noteView.setText(note);

        holder.noteView.setTextColor(textColor);
        holder.daysLeftView.setTextColor(textColor);
        holder.dateView.setTextColor(textColor);

        String timeText = entry.getHour();
        if(timeText != null)
            holder.dateView.setText(date+ " "+ (!timeText.equals("")? timeText + ":" + "00" : ""));
        else
            holder.dateView.setText(date);

        // Count mode "0" counts all calendar days; any other value skips weekends. A null mode
        // throws here.
        Period fromToday = countMode.equals("0") ?
                DateUtils.periodBetween(
                        Calendar.getInstance(), entry.getDate()) :
            DateUtils.periodExcludingWeekends(Calendar.getInstance(), entry.getDate());

        String daysLeftText = formatTimeLeft(fromToday,context,timeText);

        holder.daysLeftView.setText(daysLeftText);

        String imageName = entry.getImageName();
        // "na", empty and null all fall back to the bundled event icon.
        if(imageName != null && !imageName.equals("na") && !imageName.isEmpty())
            holder.iconView.setImageBitmap(loadBitmap(imageName));
        else
            holder.iconView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.event_icon));

        return itemView;
    }

    static class ViewHolder {
        TextView noteView;
        TextView dateView;
        TextView daysLeftView;
        ImageView iconView;
    }
}
