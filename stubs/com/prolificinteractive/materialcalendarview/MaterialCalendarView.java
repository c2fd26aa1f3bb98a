// Stand-in for the prolificinteractive material-calendarview library's calendar widget: a month
// header with previous/next buttons and a 7-column grid of decorated day cells.
package com.prolificinteractive.materialcalendarview;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class MaterialCalendarView extends LinearLayout {

    /**
     * The library's listener also gets a flag saying whether the day became selected; this one
     * gets only the widget and the day.
     */
    public interface OnDateSelectedListener {
        void onDateSelected(MaterialCalendarView widget, CalendarDay date);
    }

    private final List<DayViewDecorator> decorators = new ArrayList<>();
    private OnDateSelectedListener listener;
    private TextView title;
    private LinearLayout grid;
    private int shownYear;
    private int shownMonth;

    public MaterialCalendarView(Context context) {
        super(context);
        init();
    }

    public MaterialCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        Context context = getContext();

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        Button previous = new Button(context);
        previous.setText("<");
        // Months change only through these two buttons, while the library's widget also moves
        // between months when the user swipes.
        previous.setOnClickListener(v -> moveMonth(-1));
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        Button next = new Button(context);
        next.setText(">");
        next.setOnClickListener(v -> moveMonth(1));
        header.addView(previous, new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        header.addView(title, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        header.addView(next, new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(header, new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        grid = new LinearLayout(context);
        grid.setOrientation(VERTICAL);
        addView(grid, new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Calendar now = Calendar.getInstance();
        shownYear = now.get(Calendar.YEAR);
        shownMonth = now.get(Calendar.MONTH);
        redraw();
    }

    public void setCurrentDate(CalendarDay day) {
        if (day == null) {
            return;
        }
        shownYear = day.getYear();
        shownMonth = day.getMonth();
        redraw();
    }

    public CalendarDay getCurrentDate() {
        return new CalendarDay(shownYear, shownMonth, 1);
    }

    public void addDecorator(DayViewDecorator decorator) {
        if (decorator != null) {
            decorators.add(decorator);
        }
        redraw();
    }

    public void removeDecorators() {
        decorators.clear();
        redraw();
    }

    public void setOnDateChangedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    private void moveMonth(int delta) {
        Calendar c = new CalendarDay(shownYear, shownMonth, 1).getCalendar();
        c.add(Calendar.MONTH, delta);
        shownYear = c.get(Calendar.YEAR);
        shownMonth = c.get(Calendar.MONTH);
        redraw();
    }

    /**
     * No row of weekday names is drawn above the grid, unlike the library's widget, which labels
     * each column.
     */
    private void redraw() {
        Calendar first = new CalendarDay(shownYear, shownMonth, 1).getCalendar();
        title.setText(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(first.getTime()));

        grid.removeAllViews();
        int leading = (first.get(Calendar.DAY_OF_WEEK) - first.getFirstDayOfWeek() + 7) % 7;
        int daysInMonth = first.getActualMaximum(Calendar.DAY_OF_MONTH);
        LinearLayout row = null;
        int column = 0;
        for (int i = 0; i < leading; i++) {
            row = ensureRow(row, column);
            row.addView(new TextView(getContext()), cellParams());
            column++;
        }
        for (int d = 1; d <= daysInMonth; d++) {
            if (column == 7) {
                column = 0;
            }
            row = ensureRow(row, column);
            row.addView(makeDayCell(new CalendarDay(shownYear, shownMonth, d)), cellParams());
            column++;
        }
        while (column > 0 && column < 7) {
            row.addView(new TextView(getContext()), cellParams());
            column++;
        }
    }

    private LinearLayout ensureRow(LinearLayout row, int column) {
        if (row == null || column % 7 == 0) {
            row = new LinearLayout(getContext());
            row.setOrientation(HORIZONTAL);
            grid.addView(row, new LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return row;
    }

    private static LayoutParams cellParams() {
        return new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
    }

    private TextView makeDayCell(final CalendarDay day) {
        TextView cell = new TextView(getContext());
        cell.setGravity(Gravity.CENTER);
        String number = String.valueOf(day.getDay());
        DayViewFacade facade = new DayViewFacade();
        for (DayViewDecorator decorator : decorators) {
            if (decorator.shouldDecorate(day)) {
                decorator.decorate(facade);
            }
        }
        SpannableString text = new SpannableString(number);
        for (Object span : facade.getSpans()) {
            text.setSpan(span, 0, number.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        cell.setText(text, TextView.BufferType.SPANNABLE);
        cell.setClickable(true);
        // A tap only calls the listener: no day is marked or highlighted as selected, whereas the
        // library keeps a selection and draws the chosen day highlighted.
        cell.setOnClickListener(v -> {
            if (listener != null) {
                listener.onDateSelected(this, day);
            }
        });
        return cell;
    }
}
