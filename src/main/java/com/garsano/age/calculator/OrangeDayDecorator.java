package com.garsano.age.calculator;

import android.content.Context;
import android.graphics.Color;
import android.text.style.ForegroundColorSpan;

import com.prolificinteractive.materialcalendarview.h_2;

import java.util.Collection;
import java.util.HashSet;

import f4.a_2;
import f4.b_2;

/**
 * Same membership rule as RedDayDecorator, but with a fixed orange colour parsed from a literal
 * rather than a colour resource.
 */
class OrangeDayDecorator implements b_2
{
    private final HashSet dates;

    @Override
    public boolean a(a_2 day) {
        return dates.contains(day);
    }

    @Override
    public void b(h_2 view) {
        view.a(new ForegroundColorSpan(Color.parseColor("#FF9800")));
    }

    public OrangeDayDecorator(Collection dates, Context c) {
        // The dates are copied, so the set is fixed once constructed.
        this.dates = new HashSet(dates);
    }
}
