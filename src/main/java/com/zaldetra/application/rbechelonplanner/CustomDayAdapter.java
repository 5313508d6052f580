/*
 * Gives the calendar library the colours of one day. It reads the signed-in employee's entries
 * that start within that day from the local database and returns one colour per distinct activity
 * id, in id order. Each call opens and closes its own database connection.
 */
package com.zaldetra.application.rbechelonplanner;

import android.content.Context;

import com.vdesmet.lib.calendar.DayAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Colours a calendar day with the colour of each activity planned on it, in the order of the
 * activity ids 1 to 5.
 */
public class CustomDayAdapter implements DayAdapter {

    private static final int[] ACTIVITY_COLORS = {R.color.CallsColor, R.color.MarketingActivityColor, R.color.LeaveColor,
            R.color.MeetingColor, R.color.PublicHolidayColor};
    private final Context context;

    public CustomDayAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int[] getCategoryColors(long dayStartTime) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        String empId = context.getSharedPreferences("IciSfePlanner", Context.MODE_PRIVATE).getString("empid", "");
        database database = new database(context);
        database.open();
        // The range runs from the given start to one millisecond before the next day's start, e.g.
        // 00:00:00.000 to 23:59:59.999 of the same day, since BETWEEN includes both ends.
        ArrayList<ArrayList<String>> plans = database.getPlanByStartandEndTime(simpleDateFormat.format(new Date(dayStartTime)),
                simpleDateFormat.format(new Date(dayStartTime + TimeUnit.DAYS.toMillis(1) - 1)), empId);
        database.close();

        boolean[] planned = new boolean[ACTIVITY_COLORS.length];
        int count = 0;
        for (ArrayList<String> plan : plans) {
            // Column 6 is activityId. Ids 1 to 5 become indices 0 to 4 and other ids are skipped;
            // each id counts once. For example, entries with ids 3, 1 and 3 set indices 0 and 2,
            // so count is 2 and the colours are Calls, then Leave.
            int index = Integer.parseInt(plan.get(6)) - 1;
            if (index >= 0 && index < planned.length && !planned[index]) {
                planned[index] = true;
                count++;
            }
        }
        // count sizes the array exactly, so a day without entries returns an empty array.
        int[] colors = new int[count];
        for (int i = 0, j = 0; i < planned.length; i++) {
            if (planned[i]) {
                colors[j++] = context.getColor(ACTIVITY_COLORS[i]);
            }
        }
        return colors;
    }
}
