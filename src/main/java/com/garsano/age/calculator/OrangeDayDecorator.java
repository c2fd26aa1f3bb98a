/*
 * Gives calendar days found in a set an orange text color in MaterialCalendarView. The dates are
 * copied into a HashSet when the decorator is built, so later changes to the passed collection are
 * not seen, and a match depends on CalendarDay equality.
 */
package com.garsano.age.calculator;

import android.content.Context;
import android.graphics.Color;
import android.text.style.ForegroundColorSpan;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.util.Collection;
import java.util.HashSet;

class OrangeDayDecorator implements DayViewDecorator
{
    private final HashSet dates;

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return dates.contains(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.addSpan(new ForegroundColorSpan(Color.parseColor("#FF9800")));
    }

    public OrangeDayDecorator(Collection dates, Context c) {
        this.dates = new HashSet(dates);
    }
}
