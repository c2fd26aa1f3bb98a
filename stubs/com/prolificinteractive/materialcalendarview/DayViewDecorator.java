// Stand-in for the prolificinteractive material-calendarview library's DayViewDecorator:
// shouldDecorate(day) says whether a day is decorated, decorate(facade) adds the decoration.
package com.prolificinteractive.materialcalendarview;

public interface DayViewDecorator {
    boolean shouldDecorate(CalendarDay day);

    void decorate(DayViewFacade view);
}
