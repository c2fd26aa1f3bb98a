/*
 * Date arithmetic over Calendar and Date values: plain day counts, weekday and weekend counts
 * found by stepping one day at a time, and Joda-Time periods split into years, months, weeks and
 * days. Periods are built from LocalDate values, so the time of day is dropped.
 * periodExcludingWeekends uses countWeekendDays to shift one end of the span before measuring it.
 */
package com.garsano.age.calculator;

import android.util.Log;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.joda.time.DurationFieldType;
import org.joda.time.LocalDate;
import org.joda.time.Period;
import org.joda.time.PeriodType;

abstract class DateUtils {

    /**
     * Counts Saturdays and Sundays after the earlier date, stepping a day at a time until the step
     * reaches the later date. Argument order does not matter and equal instants give 0. From a
     * Friday to the next Monday at the same time it counts Saturday and Sunday, giving 2.
     */
    private static int countWeekendDays(Date startDate, Date endDate) {

        Calendar startCal = Calendar.getInstance();
        startCal.setTime(startDate);

        Calendar endCal = Calendar.getInstance();
        endCal.setTime(endDate);

        if (startCal.getTimeInMillis() == endCal.getTimeInMillis()) return 0;

        int weekendDays = 0;

        if (startCal.getTimeInMillis() > endCal.getTimeInMillis()) {
            startCal.setTime(endDate);
            endCal.setTime(startDate);
        }

        do {
            startCal.add(Calendar.DAY_OF_MONTH, 1);
            if ((startCal.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) || (startCal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY))  weekendDays++;
        } while (startCal.getTimeInMillis() < endCal.getTimeInMillis());

        return weekendDays;
    }

    public static long daysBetween (Calendar startDate, Calendar endDate) {

        long millisDiff = endDate.getTimeInMillis() - startDate.getTimeInMillis();

        long diff = TimeUnit.DAYS.convert(millisDiff, TimeUnit.MILLISECONDS);

        boolean monthAndYearIsEqual = (startDate.get(Calendar.MONTH) == endDate.get(Calendar.MONTH)) && (startDate.get(Calendar.YEAR) == endDate.get(Calendar.YEAR));

        if (monthAndYearIsEqual) {
            diff = endDate.get(Calendar.DATE) - startDate.get(Calendar.DATE);
        }

        // Within one month and year the result is the day-of-month difference, so the 5th to the
        // 8th gives 3. Across months, a positive whole-day count gets one more, so from the 30th
        // to the 2nd of the next month at the same time, 3 becomes 4. TimeUnit truncates toward
        // zero.
        if (diff > 0 && !monthAndYearIsEqual) {
            return diff + 1;
        } else {
            return diff;
        }
    }

    public static Period periodBetween(Calendar from, Calendar to) {
        LocalDate fromDate = LocalDate.fromCalendarFields(from);
        LocalDate toDate = LocalDate.fromCalendarFields(to);
        // normalizedStandard keeps only the four listed fields, rolling 12 months into a year and
        // 7 days into a week. The period is negative when to is before from.
        return new Period(fromDate, toDate).normalizedStandard(PeriodType.forFields(new DurationFieldType[]{
                DurationFieldType.years(),
                DurationFieldType.months(),
                DurationFieldType.weeks(),
                DurationFieldType.days()}));
    }

    public static Period periodExcludingWeekends(Calendar from, Calendar to) {

        int daysToSubtract = DateUtils.countWeekendDays(from.getTime(), to.getTime());

        // the period is measured from now; the earlier date is moved forward by the weekend days in between
        Calendar now = Calendar.getInstance();
        Calendar end = Calendar.getInstance();

        end.setTimeInMillis(to.getTimeInMillis());

        // From a Friday to the next Wednesday the count is 2, so now moves to Sunday and the
        // period is 3 days. With the target behind now, the target moves forward instead,
        // shortening the negative span.
        if (now.getTimeInMillis() < end.getTimeInMillis()) now.add(Calendar.DATE, daysToSubtract);
        else end.add(Calendar.DATE, daysToSubtract);

        LocalDate fromDate = LocalDate.fromCalendarFields(now);
        LocalDate toDate = LocalDate.fromCalendarFields(end);

        PeriodType pt = PeriodType.forFields(new DurationFieldType[]{
                DurationFieldType.years(),
                DurationFieldType.months(),
                DurationFieldType.weeks(),
                DurationFieldType.days()});

        Log.e("acc=", fromDate.toString() + "/" + toDate.toString());

        return new Period(fromDate, toDate).normalizedStandard(pt);
    }

    /**
     * Counts Monday-to-Friday days the same way countWeekendDays counts weekends, negated when
     * startDate is after endDate. Friday to the next Friday gives 5 and the reverse gives -5.
     */
    public static int countWeekdays(Date startDate, Date endDate) {

        Calendar startCal = Calendar.getInstance();
        startCal.setTime(startDate);

        Calendar endCal = Calendar.getInstance();
        endCal.setTime(endDate);

        if (startCal.getTimeInMillis() == endCal.getTimeInMillis()) return 0;

        int sign = 1, weekdayDays = 0;

        if (startCal.getTimeInMillis() > endCal.getTimeInMillis()) {
            startCal.setTime(endDate);
            endCal.setTime(startDate);
            sign = -1;
        }

        do {
            startCal.add(Calendar.DAY_OF_MONTH, 1);
            if ((startCal.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY) && (startCal.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY))  weekdayDays++;
        } while (startCal.getTimeInMillis() < endCal.getTimeInMillis());

        return weekdayDays * sign;
    }
}
