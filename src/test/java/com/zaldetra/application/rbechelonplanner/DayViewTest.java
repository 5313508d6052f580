/*
 * Drives DayView as it is reached from a day tap on MainScreen. One test adds an entry with a
 * chosen activity and times, then goes back and expects the new MainScreen's pie chart to count
 * it. The other taps add with no activity chosen and expects nothing to be stored.
 */
package com.zaldetra.application.rbechelonplanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class DayViewTest extends PlannerTestBase {

    /** Taps day 2 of this month on MainScreen and opens the DayView it starts. */
    DayView tapDay() {
        MainScreen mainScreen = start();
        dayCell(mainScreen, 2).performClick();
        // DayView is built from the intent MainScreen actually started, so it gets the same extras
        // as in the app.
        Intent intent = shadowOf(mainScreen).getNextStartedActivity();
        return Robolectric.buildActivity(DayView.class, intent).setup().get();
    }

    @Test
    public void aCallAddedIsListedAndCountedByMainScreen() {
        doctor("D1", "Dr. Mehta", 2);
        DayView dayView = tapDay();
        // Position 1 gives the "Call" label checked below; the other test leaves the spinner at
        // its default position and is refused.
        dayView.activitySpinner.setSelection(1);
        dayView.startTime.setHour(9);
        dayView.startTime.setMinute(30);
        dayView.endTime.setHour(10);
        dayView.endTime.setMinute(15);
        dayView.findViewById(R.id.addEntry).performClick();
        LinearLayout entries = dayView.findViewById(R.id.dayEntries);
        assertEquals("Call, Dr. Mehta, 09:30 - 10:15", ((TextView) entries.getChildAt(0)).getText().toString());

        // Back must finish DayView and start MainScreen again. That fresh screen's pie chart must
        // have "Call" as its first slice, with value 1.
        dayView.onBackPressed();
        assertTrue(dayView.isFinishing());
        MainScreen mainScreen = Robolectric.buildActivity(MainScreen.class, shadowOf(dayView).getNextStartedActivity()).setup().get();
        assertEquals("Call", mainScreen.pieChart.getData().getDataSet().getEntries().get(0).getLabel());
        assertEquals(1f, mainScreen.pieChart.getData().getDataSet().getEntries().get(0).getValue(), 0);
    }

    @Test
    public void selectActivityStoresNothing() {
        DayView dayView = tapDay();
        dayView.findViewById(R.id.addEntry).performClick();
        assertEquals("Please select an activity", ShadowToast.getTextOfLatestToast());
        database database = open();
        // A size of 0 for days 1 to 28 shows that the refused tap wrote no entry.
        assertEquals(0, database.getPlanByStartandEndTime(day(1) + " 00:00:00.000", day(28) + " 23:59:59.000", "E101").size());
        database.close();
    }
}
