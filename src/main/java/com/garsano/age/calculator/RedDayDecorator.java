/*
 * Gives calendar days found in a set the app's red text color in MaterialCalendarView. The dates
 * are copied into a HashSet at construction, so later changes to the passed collection are not
 * seen.
 */
package com.garsano.age.calculator;

import android.content.Context;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.util.Collection;
import java.util.HashSet;

class RedDayDecorator implements DayViewDecorator
{
    private final HashSet dates;
    private final Context context;

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return dates.contains(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
        // The color is resolved from R.color.red through the stored context on each call.
        view.addSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.red)));
    }

    public RedDayDecorator(Collection dates, Context c) {
        this.dates = new HashSet(dates);
        this.context = c;
    }
}
