// Stand-in for the calendar library's DayAdapter (not served by any reachable registry).
package com.vdesmet.lib.calendar;

public interface DayAdapter {
    /** The colours to show on the day that starts at dayStartTime (milliseconds). */
    int[] getCategoryColors(long dayStartTime);
}
