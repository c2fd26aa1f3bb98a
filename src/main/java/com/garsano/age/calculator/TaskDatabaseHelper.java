/*
 * Stores dated tasks and the named lists that group them in a local SQLite database, and turns
 * rows back into Event and EventListName objects. onCreate builds tbltask and tbllist and seeds
 * the lists from a string array with ids 0, 1, 2 and so on, and onUpgrade wipes and rebuilds both
 * tables. Writers copy an Event's fields into ContentValues. Every task reader repeats the same
 * loop: step through the cursor, read each column by name, parse the start date text back into a
 * Calendar with the shared dateFormat, and fill a new Event. Most methods open a database, use it
 * and close it before returning.
 */
package com.garsano.age.calculator;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import model.Event;
import model.EventListName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

class TaskDatabaseHelper extends SQLiteOpenHelper
  {
    /**
     * Kept so onCreate can read the seed list names and getListsWithAll can read the labels for
     * its two extra entries.
     */
    private final Context context;
    /**
     * Used both to write statedate and to parse it back, so writing and reading must keep this one
     * pattern; 5 March 2021 is stored as "05 March 2021". Locale.US keeps the month names in
     * English whatever the device language, so a row written under one locale still parses under
     * another. getTasksByStateDate compares this text exactly, so its argument must be built with
     * the same pattern.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM yyyy", Locale.US);

    public TaskDatabaseHelper(Context context)
      {
        // Opens the database file "placesdb" at schema version 1 with the default cursor factory;
        // raising this number is what makes onUpgrade run.
        super(context, "placesdb", null, 1);

        this.context = context;
      }

    @Override
    public void onCreate(SQLiteDatabase db)
      {
        // Dates, month, year, hour and coordinates are held as text, while reminded, isfinish,
        // countingoption and daysremind are integers. statedate holds dateFormat text, and listid
        // refers to tbllist.listid by value only.
        String sql = "CREATE TABLE tbltask(eid INTEGER PRIMARY KEY AUTOINCREMENT,description TEXT,statedate TEXT,enddate TEXT,reminded INTEGER,emonth TEXT,eyear TEXT,countingoption INTEGER,image TEXT,hour TEXT,listid INTEGER,isfinish INTEGER,mlat TEXT,mlng TEXT,place_addr TEXT,revcol1 TEXT,daysremind INTEGER)";
        db.execSQL(sql);
        sql = "CREATE TABLE tbllist(listid INTEGER PRIMARY KEY AUTOINCREMENT,list_name TEXT,listrev TEXT)";
        db.execSQL(sql);
        // Seeds one list per entry of the tlist array resource. The id is bound explicitly as the
        // loop index, so the seeded lists get ids 0..n-1 in array order instead of AUTOINCREMENT's
        // values starting at 1. This matches getTasksByList, which treats any id of 0 or more as a
        // real list. The third column, listrev, is set to an empty string.
        final String[] arrlists = context.getResources().getStringArray(R.array.tlist);

        for (int i = 0; i < arrlists.length; i++)
          {
            sql = "INSERT INTO tbllist VALUES(?,?,'')";
            db.execSQL(sql, new Object[] { i, arrlists[i] });
          }
      }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
      {
        // Schema changes are handled by dropping both tables and recreating them, so every stored
        // task and list row is lost, and onCreate then seeds the lists again from the array.
        db.execSQL("DROP TABLE IF EXISTS tbltask");
        db.execSQL("DROP TABLE IF EXISTS tbllist");
        onCreate(db);
      }

    /**
     * Returns true when a task row with this eid exists. The id is bound as text, and the integer
     * affinity of eid lets "7" match row 7. A null cursor is only logged and reported as false.
     */
    public boolean taskExists(String taskid)
      {
        boolean bexist = false;
        String[] COLUMNS =
          { "eid" };
        // getReadableDatabase creates the database on first use, which is when onCreate runs.
        final SQLiteDatabase dbase = this.getReadableDatabase();
        String WHERE = "eid=?";
        String[] ARGS =
          { taskid };
        final Cursor cur = dbase.query("tbltask", COLUMNS, WHERE, ARGS, null, null, null);

        if (cur != null)
          {
            if (cur.getCount() > 0)
              {
                bexist = true;
              }

            cur.close();
          }
        else
          {
            Log.e("row=", "bexist");
          }

        dbase.close();
        return bexist;
      }

    /**
     * Overwrites the stored fields of task eid with those of the Event and returns the number of
     * rows changed, which is 0 when no such eid exists. daysremind, place_addr and revcol1 are not
     * written here, so they keep their stored values.
     */
    public long updateTask(Event task, String taskid)
      {
        SQLiteDatabase dbase;
        long row;
        ContentValues record;

        dbase = getWritableDatabase();
        record = new ContentValues();
        record.put("description", task.getDescription());
        record.put("statedate", this.dateFormat.format(task.getStateDate().getTime()));

        // An end date equal to the marker "0_wid" leaves the enddate column as it is. Any other
        // value, an empty string included, replaces the stored end date.
        if (!task.getEndDate().equals("0_wid"))
          {
            record.put("enddate", task.getEndDate());
          }

        record.put("reminded", task.getReminded());
        record.put("emonth", task.getEMonth());
        record.put("eyear", task.getEYear());
        // countingoption arrives as a string but is stored as an integer. A non-numeric value
        // throws NumberFormatException here, before the update is issued.
        record.put("countingoption", Integer.parseInt(task.getCountingOption()));
        record.put("image", task.getImage());
        record.put("hour", task.getHour());
        record.put("listid", task.getListId());
        record.put("isfinish", task.getIsFinish());
        record.put("mlat", task.getMlat());
        record.put("mlng", task.getMlng());
        // eid is the primary key, so at most one row changes.
        row = dbase.update("tbltask", record, "eid=?", new String[] { taskid });
        dbase.close();
        return row;
      }

    /**
     * Writes only the reminded column of row evid and leaves the rest of the task untouched.
     * Nothing is returned, so a missing eid goes unnoticed.
     */
    public void updateReminded(Event event, String evid)
      {
        final SQLiteDatabase dbase = getWritableDatabase();
        final ContentValues record = new ContentValues();
        record.put("reminded", event.getReminded());
        dbase.update("tbltask", record, "eid=?", new String[] { evid });
        dbase.close();
      }

    /**
     * Adds the Event as a new row. eid is left out so SQLite assigns the next AUTOINCREMENT id,
     * which is not passed back to the Event. Unlike updateTask, this writes enddate
     * unconditionally and also writes daysremind.
     */
    public void insertTask(Event task)
      {
        try
          {
            final SQLiteDatabase dbase = getWritableDatabase();
            final ContentValues record = new ContentValues();
            record.put("description", task.getDescription());
            record.put("statedate", this.dateFormat.format(task.getStateDate().getTime()));
            record.put("enddate", task.getEndDate());
            record.put("reminded", task.getReminded());
            record.put("daysremind", task.getDaysRemind());
            record.put("emonth", task.getEMonth());
            record.put("eyear", task.getEYear());
            record.put("countingoption", Integer.parseInt(task.getCountingOption()));
            record.put("image", task.getImage());
            record.put("hour", task.getHour());
            record.put("listid", task.getListId());
            record.put("isfinish", task.getIsFinish());
            record.put("mlat", task.getMlat());
            record.put("mlng", task.getMlng());
            dbase.insert("tbltask", null, record);
            dbase.close();
          }
        catch (final Exception e)
          {
            // Any failure, such as a non-numeric counting option rejected by Integer.parseInt, is
            // only logged: no row is added and the caller is not told.
            e.printStackTrace();
            Log.e("errror=", "" + e.getMessage());
          }
      }

    /**
     * Deletes task eid and returns the number of rows removed: 1 when it existed, 0 when it did
     * not, and -1 when an exception was thrown.
     */
    public int deleteTask(String taskid)
      {
        int count = 0;

        try
          {
            final String ARGS[] =
              { taskid };
            final String WHERE = "eid=?";
            final SQLiteDatabase dbase = getWritableDatabase();
            count = dbase.delete("tbltask", WHERE, ARGS);
          }
        catch (final Exception e)
          {
            e.printStackTrace();
            count = -1;
          }

        return count;
      }

    /**
     * Returns the tasks for one list selector, in the order SQLite yields them. The filter depends
     * on listid: -2 selects finished tasks (isfinish=1) across all lists, 0 or more selects that
     * one list, and any other negative value, such as -1, leaves the filter null so every task is
     * returned. These selectors match the "-1" and "-2" entries that getListsWithAll places around
     * the real lists.
     */
    public List getTasksByList(int listid)
      {
        List<Event> tasklist = new ArrayList<>();
        String[] COLUMNS =
          { "eid", "description", "statedate", "enddate", "reminded", "daysremind", "emonth", "eyear", "countingoption", "hour", "image", "listid", "isfinish", "isfinish", "mlat", "mlng" };
        // listid is an int, so the concatenated clause is always a plain number; for example,
        // listid 3 gives "listid=3".
        String WHERE = (listid == -2) ? "isfinish=1" : (listid >= 0) ? "listid=" + listid : null;
        Event task = null;
        final SQLiteDatabase dbase = this.getReadableDatabase();
        final Cursor cursor = dbase.query("tbltask", COLUMNS, WHERE, null, null, null, null, null);

        if (cursor != null)
          {
            // moveToFirst returns false on an empty result, so the loop is skipped and an empty
            // list is returned.
            if (cursor.moveToFirst())
              {
                while (!cursor.isAfterLast())
                  {
                    int reminded = cursor.getInt(cursor.getColumnIndex("reminded"));
                    int daysremind = cursor.getInt(cursor.getColumnIndex("daysremind"));
                    String description = cursor.getString(cursor.getColumnIndex("description"));
                    String sendate = cursor.getString(cursor.getColumnIndex("enddate"));
                    String ssdate = cursor.getString(cursor.getColumnIndex("statedate"));
                    String sid = cursor.getString(cursor.getColumnIndex("eid"));
                    String smonth = cursor.getString(cursor.getColumnIndex("emonth"));
                    String syear = cursor.getString(cursor.getColumnIndex("eyear"));
                    String scountopt = String.valueOf(cursor.getInt(cursor.getColumnIndex("countingoption")));
                    String simago = cursor.getString(cursor.getColumnIndex("image"));
                    String shour = cursor.getString(cursor.getColumnIndex("hour"));
                    int ilistid = cursor.getInt(cursor.getColumnIndex("listid"));
                    int flg = cursor.getInt(cursor.getColumnIndex("isfinish"));
                    String mlat = cursor.getString(cursor.getColumnIndex("mlat"));
                    String mlng = cursor.getString(cursor.getColumnIndex("mlng"));
                    Date sdate = null;

                    try
                      {
                        // The text is parsed with the same pattern it was written with. It holds
                        // no time, so the resulting date is midnight of that day in the default
                        // time zone, and the time of day stays in the separate hour string.
                        sdate = this.dateFormat.parse(ssdate);
                      }
                    catch (ParseException e)
                      {
                        e.printStackTrace();
                      }

                    // set statedate
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(sdate);
                    // The Calendar becomes the Event's start date through the constructor, and the
                    // other columns are copied one by one with setters. countingoption is turned
                    // back into a string to match how the Event holds it.
                    task = new Event(cal, description);
                    task.setDescription(description);
                    task.setEndDate(sendate);
                    task.setReminded(reminded);
                    task.setDaysRemind(daysremind);
                    task.setEMonth(smonth);
                    task.setEYear(syear);
                    task.setEid(sid);
                    task.setListId(ilistid);
                    task.setHour(shour);
                    task.setImage(simago);
                    task.setCountingOption(scountopt);
                    task.setIsFinish(flg);
                    task.setMlat(mlat);
                    task.setMlng(mlng);
                    tasklist.add(task);
                    cursor.moveToNext();
                  }
              }

            cursor.close();
          }

        dbase.close();
        return tasklist;
      }

    /**
     * Returns every task whose reminded column equals the given value, in storage order. The int
     * is bound as text, and the column's integer affinity makes "1" compare equal to 1. Each row
     * is rebuilt the same way as in getTasksByList.
     */
    public List getTasksByReminded(int reminded)
      {
        Event task = null;
        List<Event> tasklist = new ArrayList<>();
        String[] COLUMNS =
          { "eid", "description", "statedate", "enddate", "reminded", "daysremind", "emonth", "eyear", "countingoption", "hour", "image", "listid", "isfinish", "isfinish", "mlat", "mlng" };
        String WHERE = "reminded=?";
        String[] ARGS =
          { String.valueOf(reminded) };
        final SQLiteDatabase dbase = this.getReadableDatabase();
        final Cursor cursor = dbase.query("tbltask", COLUMNS, WHERE, ARGS, null, null, null, null);

        if (cursor != null)
          {
            if (cursor.moveToFirst())
              {
                while (!cursor.isAfterLast())
                  {
                    int remind = cursor.getInt(cursor.getColumnIndex("reminded"));
                    int daysremind = cursor.getInt(cursor.getColumnIndex("daysremind"));
                    String description = cursor.getString(cursor.getColumnIndex("description"));
                    String sendate = cursor.getString(cursor.getColumnIndex("enddate"));
                    String ssdate = cursor.getString(cursor.getColumnIndex("statedate"));
                    String sid = cursor.getString(cursor.getColumnIndex("eid"));
                    String smonth = cursor.getString(cursor.getColumnIndex("emonth"));
                    String syear = cursor.getString(cursor.getColumnIndex("eyear"));
                    String scountopt = String.valueOf(cursor.getInt(cursor.getColumnIndex("countingoption")));
                    String simago = cursor.getString(cursor.getColumnIndex("image"));
                    String shour = cursor.getString(cursor.getColumnIndex("hour"));
                    int ilistid = cursor.getInt(cursor.getColumnIndex("listid"));
                    int flg = cursor.getInt(cursor.getColumnIndex("isfinish"));
                    String mlat = cursor.getString(cursor.getColumnIndex("mlat"));
                    String mlng = cursor.getString(cursor.getColumnIndex("mlng"));
                    Date sdate = null;

                    try
                      {
                        sdate = this.dateFormat.parse(ssdate);
                      }
                    catch (ParseException e)
                      {
                        e.printStackTrace();
                      }

                    // set statedate
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(sdate);
                    task = new Event(cal, description);
                    task.setDescription(description);
                    task.setEndDate(sendate);
                    task.setReminded(remind);
                    task.setDaysRemind(daysremind);
                    task.setEMonth(smonth);
                    task.setEYear(syear);
                    task.setEid(sid);
                    task.setListId(ilistid);
                    task.setHour(shour);
                    task.setImage(simago);
                    task.setCountingOption(scountopt);
                    task.setIsFinish(flg);
                    task.setMlat(mlat);
                    task.setMlng(mlng);
                    tasklist.add(task);
                    cursor.moveToNext();
                  }
              }

            cursor.close();
          }

        dbase.close();
        return tasklist;
      }

    /**
     * Looks up tasks by exact enddate text and returns a single Event, or null when none match.
     * Each matching row overwrites task in the loop, so when several rows match, the one the
     * cursor reaches last is returned. mlat and mlng are neither selected nor set here.
     */
    public Event getTaskByEndDate(String sDate)
      {
        Event task = null;
        SQLiteDatabase dbase;
        Cursor cursor;
        String WHERE;
        final String[] COLUMNS =
          { "eid", "description", "statedate", "enddate", "reminded", "daysremind", "emonth", "eyear", "countingoption", "hour", "image", "listid", "isfinish" };
        final String[] ARGS =
          { sDate };
        dbase = this.getReadableDatabase();
        WHERE = "enddate=?";
        cursor = dbase.query("tbltask", COLUMNS, WHERE, ARGS, null, null, null, null);

        if (cursor != null)
          {
            if (cursor.moveToFirst())
              {
                while (!cursor.isAfterLast())
                  {
                    final int reminded = cursor.getInt(cursor.getColumnIndex("reminded"));
                    final int daysremind = cursor.getInt(cursor.getColumnIndex("daysremind"));
                    final String description = cursor.getString(cursor.getColumnIndex("description"));
                    final String sendate = cursor.getString(cursor.getColumnIndex("enddate"));
                    final String ssdate = cursor.getString(cursor.getColumnIndex("statedate"));
                    final String sid = cursor.getString(cursor.getColumnIndex("eid"));
                    final String smonth = cursor.getString(cursor.getColumnIndex("emonth"));
                    final String syear = cursor.getString(cursor.getColumnIndex("eyear"));
                    final String scountopt = String.valueOf(cursor.getInt(cursor.getColumnIndex("countingoption")));
                    final String simago = cursor.getString(cursor.getColumnIndex("image"));
                    final String shour = cursor.getString(cursor.getColumnIndex("hour"));
                    final int ilistid = cursor.getInt(cursor.getColumnIndex("listid"));
                    final int flg = cursor.getInt(cursor.getColumnIndex("isfinish"));
                    Date sdate = null;

                    try
                      {
                        sdate = this.dateFormat.parse(ssdate);
                      }
                    catch (final ParseException e)
                      {
                        e.printStackTrace();
                      }

                    // set statedate
                    final Calendar cal = Calendar.getInstance();
                    cal.setTime(sdate);
                    task = new Event(cal, description);
                    task.setDescription(description);
                    task.setEndDate(sendate);
                    task.setReminded(reminded);
                    task.setDaysRemind(daysremind);
                    task.setEMonth(smonth);
                    task.setEYear(syear);
                    task.setEid(sid);
                    task.setListId(ilistid);
                    task.setHour(shour);
                    task.setImage(simago);
                    task.setCountingOption(scountopt);
                    task.setIsFinish(flg);
                    cursor.moveToNext();
                  }
              }

            cursor.close();
          }

        dbase.close();
        return task;
      }

    /**
     * Returns the tasks for one month and year, sorted by year, then month, then start date text.
     * An empty month drops both the filter and its arguments, so every task is returned and year
     * is ignored. A non-empty month filters on both the emonth and eyear text columns. Unlike the
     * other readers, this one does not catch a ParseException from a bad start date, so the
     * exception reaches the caller.
     */
    public List getTasksByMonthYear(String month, String year) throws ParseException
      {
        Event task = null;
        List<Event> tasklist = new ArrayList<>();
        String[] COLUMNS =
          { "eid", "description", "statedate", "enddate", "reminded", "daysremind", "emonth", "eyear", "countingoption", "hour", "image", "listid", "isfinish", "mlat", "mlng" };
        String WHERE = (!month.isEmpty()) ? "emonth=? AND eyear=?" : null;
        String[] ARGS =
          { month, year };
        String orderby = "eyear ASC, emonth ASC, statedate ASC";
        final SQLiteDatabase dbase = this.getReadableDatabase();
        // The arguments must be dropped together with the filter, because binding two values to a
        // query with no placeholders is rejected when the query is compiled.
        final Cursor cursor = dbase.query("tbltask", COLUMNS, WHERE, (!month.isEmpty()) ? ARGS : null, null, null, orderby, null);

        if (cursor != null)
          {
            if (cursor.moveToFirst())
              {
                while (!cursor.isAfterLast())
                  {
                    int remind = cursor.getInt(cursor.getColumnIndex("reminded"));
                    int daysremind = cursor.getInt(cursor.getColumnIndex("daysremind"));
                    String description = cursor.getString(cursor.getColumnIndex("description"));
                    String sendate = cursor.getString(cursor.getColumnIndex("enddate"));
                    String ssdate = cursor.getString(cursor.getColumnIndex("statedate"));
                    String sid = cursor.getString(cursor.getColumnIndex("eid"));
                    String smonth = cursor.getString(cursor.getColumnIndex("emonth"));
                    String syear = cursor.getString(cursor.getColumnIndex("eyear"));
                    String scountopt = String.valueOf(cursor.getInt(cursor.getColumnIndex("countingoption")));
                    String simago = cursor.getString(cursor.getColumnIndex("image"));
                    String shour = cursor.getString(cursor.getColumnIndex("hour"));
                    int ilistid = cursor.getInt(cursor.getColumnIndex("listid"));
                    int flg = cursor.getInt(cursor.getColumnIndex("isfinish"));
                    String mlat = cursor.getString(cursor.getColumnIndex("mlat"));
                    String mlng = cursor.getString(cursor.getColumnIndex("mlng"));
                    Date sdate = null;
                    sdate = this.dateFormat.parse(ssdate);

                    // set statedate
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(sdate);
                    task = new Event(cal, description);
                    task.setDescription(description);
                    task.setEndDate(sendate);
                    task.setReminded(remind);
                    task.setDaysRemind(daysremind);
                    task.setEMonth(smonth);
                    task.setEYear(syear);
                    task.setEid(sid);
                    task.setListId(ilistid);
                    task.setHour(shour);
                    task.setImage(simago);
                    task.setCountingOption(scountopt);
                    task.setIsFinish(flg);
                    task.setMlat(mlat);
                    task.setMlng(mlng);
                    tasklist.add(task);
                    cursor.moveToNext();
                  }
              }

            cursor.close();
          }

        dbase.close();
        return tasklist;
      }

    /**
     * Returns the tasks whose stored start date text equals date exactly. date must therefore be
     * formatted like dateFormat, for example "05 March 2021"; a differently formatted value such
     * as "5 March 2021" matches nothing.
     */
    public List getTasksByStateDate(String date)
      {
        Event task = null;
        List<Event> tasklist = new ArrayList<>();
        String[] COLUMNS =
          { "eid", "description", "statedate", "enddate", "reminded", "daysremind", "emonth", "eyear", "countingoption", "hour", "image", "listid", "isfinish", "isfinish", "mlat", "mlng" };
        String WHERE = "statedate=?";
        String[] ARGS =
          { date };
        String orderby = "statedate ASC";
        final SQLiteDatabase dbase = this.getReadableDatabase();
        final Cursor cursor = dbase.query("tbltask", COLUMNS, WHERE, ARGS, null, null, orderby, null);

        if (cursor != null)
          {
            if (cursor.moveToFirst())
              {
                while (!cursor.isAfterLast())
                  {
                    int remind = cursor.getInt(cursor.getColumnIndex("reminded"));
                    int daysremind = cursor.getInt(cursor.getColumnIndex("daysremind"));
                    String description = cursor.getString(cursor.getColumnIndex("description"));
                    String sendate = cursor.getString(cursor.getColumnIndex("enddate"));
                    String ssdate = cursor.getString(cursor.getColumnIndex("statedate"));
                    String sid = cursor.getString(cursor.getColumnIndex("eid"));
                    String smonth = cursor.getString(cursor.getColumnIndex("emonth"));
                    String syear = cursor.getString(cursor.getColumnIndex("eyear"));
                    String scountopt = String.valueOf(cursor.getInt(cursor.getColumnIndex("countingoption")));
                    String simago = cursor.getString(cursor.getColumnIndex("image"));
                    String shour = cursor.getString(cursor.getColumnIndex("hour"));
                    int ilistid = cursor.getInt(cursor.getColumnIndex("listid"));
                    int flg = cursor.getInt(cursor.getColumnIndex("isfinish"));
                    String mlat = cursor.getString(cursor.getColumnIndex("mlat"));
                    String mlng = cursor.getString(cursor.getColumnIndex("mlng"));
                    Date sdate = null;

                    try
                      {
                        sdate = this.dateFormat.parse(ssdate);
                      }
                    catch (ParseException e)
                      {
                        e.printStackTrace();
                      }

                    // set statedate
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(sdate);
                    task = new Event(cal, description);
                    task.setDescription(description);
                    task.setEndDate(sendate);
                    task.setReminded(remind);
                    task.setDaysRemind(daysremind);
                    task.setEMonth(smonth);
                    task.setEYear(syear);
                    task.setEid(sid);
                    task.setListId(ilistid);
                    task.setHour(shour);
                    task.setImage(simago);
                    task.setCountingOption(scountopt);
                    task.setIsFinish(flg);
                    task.setMlat(mlat);
                    task.setMlng(mlng);
                    tasklist.add(task);
                    cursor.moveToNext();
                  }
              }

            cursor.close();
          }

        dbase.close();
        return tasklist;
      }

    /**
     * Returns only the list names, ordered by listid. With the rows seeded by onCreate, ids run
     * from 0 upward without gaps, so a name's index in the result equals its listid.
     */
    public ArrayList getListNames()
      {
        String sname = null;
        final ArrayList<String> listnames = new ArrayList<>();
        String[] COLUMNS =
          { "listid", "list_name" };
        final SQLiteDatabase dbase = this.getReadableDatabase();
        final Cursor cursor = dbase.query("tbllist", COLUMNS, null, null, null, null, "listid ASC", null);

        if (cursor != null)
          {
            if (cursor.moveToFirst())
              {
                while (!cursor.isAfterLast())
                  {
                    sname = cursor.getString(cursor.getColumnIndex("list_name"));
                    listnames.add(sname);
                    cursor.moveToNext();
                  }

                cursor.close();
              }
          }

        dbase.close();
        return listnames;
      }

    /**
     * Builds the list selector shown to the user. It starts with a "-1" entry labelled with the
     * alllists string, then adds one entry per tbllist row in storage order, and ends with a "-2"
     * entry labelled with the finish string. These ids are the selectors getTasksByList
     * understands. Each real list's count stays 0 here; TaskListAdapter takes its counts from
     * getTaskCountsByList instead.
     */
    public List getListsWithAll()
      {
        int listid = 0;
        String sname = null;
        int count = 0;
        final List<EventListName> listnames = new ArrayList<>();
        listnames.add(new EventListName("-1", this.context.getString(R.string.alllists)));
        String[] COLUMNS =
          { "listid", "list_name" };
        final SQLiteDatabase dbase = this.getReadableDatabase();
        final Cursor cursor = dbase.query("tbllist", COLUMNS, null, null, null, null, null, null);

        if (cursor != null)
          {
            if (cursor.moveToFirst())
              {
                while (!cursor.isAfterLast())
                  {
                    listid = cursor.getInt(cursor.getColumnIndex("listid"));
                    sname = cursor.getString(cursor.getColumnIndex("list_name"));
                    // The int id is turned into a string the same way as in getTaskCountsByList,
                    // so the two compare equal with String.equals.
                    final EventListName item = new EventListName(String.valueOf(listid), sname);
                    item.setCount(count);
                    listnames.add(item);
                    cursor.moveToNext();
                  }

                cursor.close();
              }
          }

        dbase.close();
        listnames.add(new EventListName("-2", this.context.getString(R.string.finish)));
        return listnames;
      }

    /**
     * Counts tasks per listid with GROUP BY and returns one EventListName per group, holding an
     * empty name and the count. Lists with no tasks get no entry, and there are no "-1" or "-2"
     * entries. For example, three tasks in list 0 and one in list 2 give [("0", 3), ("2", 1)].
     */
    public List getTaskCountsByList()
      {
        int listid = 0;
        int count = 0;
        List<EventListName> listnames = new ArrayList<>();
        String[] COLUMNS =
          { "listid", "count(listid) AS num_tasks" };
        final SQLiteDatabase dbase = this.getReadableDatabase();
        final Cursor cursor = dbase.query("tbltask", COLUMNS, null, null, "listid", null, null, null);

        if (cursor != null)
          {
            if (cursor.moveToFirst())
              {
                while (!cursor.isAfterLast())
                  {
                    listid = cursor.getInt(cursor.getColumnIndex("listid"));
                    count = cursor.getInt(cursor.getColumnIndex("num_tasks"));
                    EventListName item = new EventListName(String.valueOf(listid), "");
                    item.setCount(count);
                    listnames.add(item);
                    cursor.moveToNext();
                  }
              }

            cursor.close();
          }

        dbase.close();
        return listnames;
      }
  }
