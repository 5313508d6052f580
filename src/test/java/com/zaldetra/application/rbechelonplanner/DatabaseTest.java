/*
 * Checks two database queries against rows written by the PlannerTestBase helpers. One returns
 * which days have entries in a date range; the other counts visits per doctor for a month, and
 * counts distinct doctors in a range.
 */
package com.zaldetra.application.rbechelonplanner;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;
import java.util.Calendar;

public class DatabaseTest extends PlannerTestBase {

    @Test
    public void plannedDaysLeaveOutSundays() {
        // The second-week Sunday falls early in the month, so the day after it is still inside the
        // day 1 to 28 range queried below.
        Calendar sunday = (Calendar) monthStart.clone();
        sunday.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        sunday.set(Calendar.WEEK_OF_MONTH, 2);
        int sundayOfMonth = sunday.get(Calendar.DAY_OF_MONTH);
        plan(day(sundayOfMonth), "1", "D1");
        plan(day(sundayOfMonth + 1), "1", "D1");
        plan(day(sundayOfMonth + 1), "4", "");
        database database = open();
        // The day after the Sunday has two entries but gives one row, and the Sunday entry gives
        // none, so the result is one list holding that single date.
        assertEquals(Arrays.asList(Arrays.asList(day(sundayOfMonth + 1))),
                database.getPlanByStartandEndTimeANDNULLIFNOTFOUND(day(1) + " 00:00:00.000", day(28) + " 23:59:59.000", "E101"));
        database.close();
    }

    @Test
    public void visitsCountPerDoctorAndMonthAndDistinctDoctors() {
        doctor("D1", "Dr. Mehta", 2);
        doctor("D2", "Dr. Rao", 1);
        plan(day(2), "1", "D1");
        plan(day(3), "2", "D1");
        plan(day(4), "3", "");
        Calendar nextMonth = (Calendar) monthStart.clone();
        nextMonth.add(Calendar.MONTH, 1);
        plan(String.format("%tF", nextMonth), "1", "D2");
        database database = open();
        String month = String.format("%tY-%<tm", monthStart);
        // Rows read name, frequency, visits this month: Mehta's entries count whatever their
        // activity, while Rao's next-month entry leaves him at zero.
        assertEquals(Arrays.asList(Arrays.asList("Dr. Mehta", "2", "2"), Arrays.asList("Dr. Rao", "1", "0")),
                database.getDocPlanPerMonthAndFreq(month, "E101"));
        // Only D1 appears between days 1 and 28, and the day 4 entry has no doctor, so the
        // distinct count is "1".
        assertEquals("1", database.getDoctorCountOfPlan(day(1) + " 00:00:00.000", day(28) + " 23:59:59.000", "E101").get(0).get(0));
        database.close();
    }
}
