package com.garsano.age.calculator;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class DateUtilsTest {

    private static Calendar at(int year, int month, int day, int hour) {
        return new GregorianCalendar(year, month, day, hour, 0);
    }

    // daysBetween: day-of-month difference within a month; across months whole days, plus one when ahead
    @Test
    public void daysBetweenBranches() {
        assertEquals(4, DateUtils.daysBetween(at(2024, Calendar.MARCH, 5, 23), at(2024, Calendar.MARCH, 9, 1)));
        assertEquals(-4, DateUtils.daysBetween(at(2024, Calendar.MARCH, 9, 1), at(2024, Calendar.MARCH, 5, 23)));
        assertEquals(4, DateUtils.daysBetween(at(2024, Calendar.MARCH, 29, 0), at(2024, Calendar.APRIL, 1, 20)));
        assertEquals(-3, DateUtils.daysBetween(at(2024, Calendar.APRIL, 1, 20), at(2024, Calendar.MARCH, 29, 0)));
        assertEquals(0, DateUtils.daysBetween(at(2024, Calendar.MARCH, 31, 23), at(2024, Calendar.APRIL, 1, 1)));
    }

    // countWeekdays skips weekends, is signed by direction and is 0 for equal instants
    @Test
    public void countWeekdaysSkipsWeekendsWithSign() {
        // Friday 2024-03-08 to Monday 2024-03-11
        assertEquals(1, DateUtils.countWeekdays(at(2024, Calendar.MARCH, 8, 10).getTime(), at(2024, Calendar.MARCH, 11, 10).getTime()));
        assertEquals(-1, DateUtils.countWeekdays(at(2024, Calendar.MARCH, 11, 10).getTime(), at(2024, Calendar.MARCH, 8, 10).getTime()));
        assertEquals(10, DateUtils.countWeekdays(at(2024, Calendar.MARCH, 1, 10).getTime(), at(2024, Calendar.MARCH, 15, 10).getTime()));
        assertEquals(0, DateUtils.countWeekdays(at(2024, Calendar.MARCH, 8, 10).getTime(), at(2024, Calendar.MARCH, 8, 10).getTime()));
    }

    // periodBetween drops the time of day; periodExcludingWeekends moves the start on by the weekend days
    @Test
    public void periodsWithAndWithoutWeekends() {
        org.joda.time.Period all = DateUtils.periodBetween(at(2024, Calendar.MARCH, 1, 23), at(2024, Calendar.MAY, 11, 1));
        assertEquals(2, all.getMonths());
        assertEquals(1, all.getWeeks());
        assertEquals(3, all.getDays());

        Calendar now = Calendar.getInstance();
        Calendar inFourWeeks = Calendar.getInstance();
        inFourWeeks.add(Calendar.DATE, 28);
        // Four whole weeks hold eight weekend days, so 20 days are left: 2 weeks and 6 days.
        org.joda.time.Period workdays = DateUtils.periodExcludingWeekends(now, inFourWeeks);
        assertEquals(2, workdays.getWeeks());
        assertEquals(6, workdays.getDays());
    }
}
