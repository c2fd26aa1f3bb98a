// Stand-in for the prolificinteractive material-calendarview library's DayViewFacade: collects
// the spans a decorator adds for one day.
package com.prolificinteractive.materialcalendarview;

import java.util.ArrayList;
import java.util.List;

public class h_2 {
    private final List<Object> spans = new ArrayList<>();

    h_2() {
    }

    public void a(Object span) {
        if (span != null) {
            spans.add(span);
        }
    }

    List<Object> getSpans() {
        return spans;
    }
}
