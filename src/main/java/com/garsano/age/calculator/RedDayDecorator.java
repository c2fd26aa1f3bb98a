package com.garsano.age.calculator;

import android.content.Context;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;

import com.prolificinteractive.materialcalendarview.h_2;

import java.util.Collection;
import java.util.HashSet;

import f4.a_2;
import f4.b_2;

/**
 * Colours matching days with the red colour resource, resolved through the stored context on each
 * call.
 */
class RedDayDecorator implements b_2
{
    private final HashSet dates;
    private final Context context;

    @Override
    public boolean a(a_2 day) {
        return dates.contains(day);
    }

    @Override
    public void b(h_2 view) {
        view.a(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.red)));
    }

    public RedDayDecorator(Collection dates, Context c) {
        // The dates are copied into a HashSet, so later changes to the caller's collection are not
        // seen. Matching depends on the day objects' equals and hashCode.
        this.dates = new HashSet(dates);
        this.context = c;
    }
}
