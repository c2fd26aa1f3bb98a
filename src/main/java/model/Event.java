/*
 * Carries one stored event between the database helper and the screens. It is a plain holder:
 * several alias getters and setters read or write the same field. Parceling writes the fields in
 * one fixed order and the Parcel constructor reads them back in that same order. The date travels
 * as epoch milliseconds and is rebuilt in a new Calendar. The public constructor sets only the
 * date and the note.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;

/**
 * One row of "tbltask". The screens pass events between them as the extras "event", "myevent" and
 * "result", so every field, stored or not, travels through the Parcel.
 */
public class Event implements Parcelable {

    /**
     * Row id as text; null on an Event made by the public constructor until setId or setEid is
     * called.
     */
    private String eid;
    private String description;
    private Calendar statedate;
    private String enddate;
    /**
     * 1 means the reminder is on, as the add screen stores it and getTasksByReminded(1) reads it
     * back.
     */
    private int reminded;
    private int daysremind;
    /**
     * Month as text; for a 15 March date the tests expect "2" here.
     */
    private String emonth;
    private String eyear;
    /**
     * "0" counts every day, any other value skips weekends.
     */
    private String countingoption = "0";
    /**
     * "na" marks an event without an image.
     */
    private String image = "na";
    /**
     * Hour of day as text, "" when the event has no hour.
     */
    private String hour = "";
    /**
     * Set from the list spinner on the add screen; getTasksByList(-1) reads across every list.
     */
    private int listid;
    /**
     * 1 when the finish box was ticked on the add screen.
     */
    private int isfinish;
    private String mlat;
    private String mlng;
    // Not stored
    private int type;
    /**
     * Travels through the Parcel like the stored fields, so it survives being passed between
     * screens.
     */
    private String dateText;

    /**
     * Keeps the given Calendar itself, not a copy, so later changes to that Calendar show through
     * getDate(). eid, enddate, emonth, eyear, mlat and mlng stay null.
     */
    public Event(Calendar date, String note) {
        this.statedate = date;
        this.description = note;
    }

    /**
     * Must read in exactly the order writeToParcel writes; a field added in one place and not at
     * the same position in the other shifts every later field.
     */
    protected Event(Parcel in) {
        eid = in.readString();
        description = in.readString();
        // Calendar.getInstance() uses this process's default zone and locale, so only the instant
        // is kept from the sender's Calendar.
        statedate = Calendar.getInstance();
        statedate.setTimeInMillis(in.readLong());
        enddate = in.readString();
        reminded = in.readInt();
        daysremind = in.readInt();
        emonth = in.readString();
        eyear = in.readString();
        countingoption = in.readString();
        image = in.readString();
        hour = in.readString();
        listid = in.readInt();
        isfinish = in.readInt();
        mlat = in.readString();
        mlng = in.readString();
        type = in.readInt();
        dateText = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null and readString returns null again, so unset text fields come
        // through as null.
        dest.writeString(eid);
        dest.writeString(description);
        // A null statedate would throw here, so any Event put in an intent needs a date.
        dest.writeLong(statedate.getTimeInMillis());
        dest.writeString(enddate);
        dest.writeInt(reminded);
        dest.writeInt(daysremind);
        dest.writeString(emonth);
        dest.writeString(eyear);
        dest.writeString(countingoption);
        dest.writeString(image);
        dest.writeString(hour);
        dest.writeInt(listid);
        dest.writeInt(isfinish);
        dest.writeString(mlat);
        dest.writeString(mlng);
        dest.writeInt(type);
        dest.writeString(dateText);
    }

    @Override
    public int describeContents() {
        // No field is a file descriptor, so no content flags are reported.
        return 0;
    }

    /**
     * getParcelableExtra and other Parcel readers rebuild an Event through this, which calls the
     * Parcel constructor.
     */
    public static final Creator<Event> CREATOR = new Creator<Event>() {
        @Override
        public Event createFromParcel(Parcel in) {
            return new Event(in);
        }

        @Override
        public Event[] newArray(int size) {
            return new Event[size];
        }
    };

    // eid
    public String getId() { return eid; }
    /**
     * getKey returns the same eid as getId; within each group below, every getter and setter
     * touches only the field named in that group's heading.
     */
    public String getKey() { return eid; }
    public void setId(String id) { eid = id; }
    public void setEid(String id) { eid = id; }

    // description
    public String getDescription() { return description; }
    public String getNote() { return description; }
    public void setDescription(String text) { description = text; }

    // statedate
    public Calendar getStateDate() { return statedate; }
    public Calendar getDate() { return statedate; }

    // enddate, which holds the widget key "<widgetId>_wid"
    public String getEndDate() { return enddate; }
    public void setEndDate(String key) { enddate = key; }
    /**
     * setWidgetKey and setEndDate both write enddate, so setting a widget key replaces any end
     * date.
     */
    public void setWidgetKey(String key) { enddate = key; }

    // reminded
    public int getReminded() { return reminded; }
    public int getRemind() { return reminded; }
    public void setReminded(int flag) { reminded = flag; }
    public void setRemind(int flag) { reminded = flag; }

    // daysremind
    public int getDaysRemind() { return daysremind; }
    public void setDaysRemind(int days) { daysremind = days; }

    // emonth
    public String getEMonth() { return emonth; }
    public void setEMonth(String month) { emonth = month; }
    public void setMonth(String month) { emonth = month; }

    // eyear
    public String getEYear() { return eyear; }
    public void setEYear(String year) { eyear = year; }
    public void setYear(String year) { eyear = year; }

    // countingoption
    public String getCountingOption() { return countingoption; }
    public String getRepeatType() { return countingoption; }
    public String getCountMode() { return countingoption; }
    public String getDayCountMode() { return countingoption; }
    /**
     * countingoption has five getters and three setters; for example setCOption("1") makes
     * getRepeatType() return "1".
     */
    public String getCOption() { return countingoption; }
    public void setCountingOption(String option) { countingoption = option; }
    public void setRepeatType(String option) { countingoption = option; }
    public void setCOption(String option) { countingoption = option; }

    // image
    public String getImage() { return image; }
    public String getImageName() { return image; }
    public void setImage(String name) { image = name; }
    public void setImageName(String name) { image = name; }

    // hour
    public String getHour() { return hour; }
    public String getTimeText() { return hour; }
    public String getRemindHour() { return hour; }
    public String getRemindTime() { return hour; }
    public void setHour(String text) { hour = text; }
    public void setTimeText(String text) { hour = text; }

    // listid
    public int getListId() { return listid; }
    public int getListIndex() { return listid; }
    public void setListId(int id) { listid = id; }
    public void setListIndex(int id) { listid = id; }

    // isfinish
    public int getIsFinish() { return isfinish; }
    public int getFinishFlag() { return isfinish; }
    /**
     * Returns the int flag, not a boolean, like getIsFinish.
     */
    public int isFinish() { return isfinish; }
    public void setIsFinish(int flag) { isfinish = flag; }
    public void setFinishFlag(int flag) { isfinish = flag; }
    public void setFinish(int flag) { isfinish = flag; }

    // mlat, mlng
    public String getMlat() { return mlat; }
    public String getLat() { return mlat; }
    public void setMlat(String lat) { mlat = lat; }
    public void setLat(String lat) { mlat = lat; }
    public String getMlng() { return mlng; }
    public String getLng() { return mlng; }
    public void setMlng(String lng) { mlng = lng; }
    public void setLng(String lng) { mlng = lng; }

    // not stored
    public void setType(int type) { this.type = type; }
    /**
     * type and dateText have setters but no getters; their values still travel in the Parcel.
     */
    public void setDateText(String text) { dateText = text; }
}
