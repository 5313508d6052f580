/*
 * Exercises MainScreen through Robolectric: the header on start, the storage-permission flow,
 * month paging, long-press day details, the doctor-frequency dialog, the pie-chart toggle, logout,
 * about and the status colours. Tests seed doctors and entries before calling start().
 * callDetailsTogglesPieChartAndBackHidesItFirst builds a second screen after planning rather than
 * reusing the first. Dialogs are read as the latest one shown, so each assertion concerns whatever
 * the last action opened.
 */
package com.zaldetra.application.rbechelonplanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class MainScreenTest extends PlannerTestBase {

    /**
     * Reads a view's current text by id; if the id names a view that is not a TextView, the cast
     * throws ClassCastException.
     */
    static String text(MainScreen mainScreen, int id) {
        return ((TextView) mainScreen.findViewById(id)).getText().toString();
    }

    @Test
    public void startShowsMonthDraftStatusCalendarAndUser() {
        MainScreen mainScreen = start();
        // The pattern MMMM - yyyy gives the full month name, a spaced dash and a four-digit year
        // for the current month.
        assertEquals(new SimpleDateFormat("MMMM - yyyy").format(monthStart.getTime()), text(mainScreen, R.id.monthYear));
        assertEquals("Draft", text(mainScreen, R.id.planStatus));
        // A Draft plan's header is expected in the same red that statusColours expects for
        // Rejected.
        assertEquals(Color.parseColor("#cc0000"), ((ColorDrawable) mainScreen.findViewById(R.id.header).getBackground()).getColor());
        assertEquals("asha", text(mainScreen, R.id.username));
        // dayCell throws AssertionError when no cell shows that number, so this checks that the
        // last day of the month, 28 to 31, is drawn.
        dayCell(mainScreen, monthStart.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void deniedStorageIsRequestedThenPromptsForSettingsUntilGranted() {
        // With storage denied, setup must request it under code 20. Results are then passed as
        // empty arrays, so the outcome here follows only the permissions granted or denied on the
        // shadow application.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<MainScreen> controller = Robolectric.buildActivity(MainScreen.class).setup();
        assertEquals(20, shadowOf(controller.get()).getLastRequestedPermission().requestCode);
        controller.get().onRequestPermissionsResult(20, new String[0], new int[0]);
        assertEquals("Please allow permissions to continue", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        // After granting, the same result call plus an idle main looper must let the calendar
        // build, which finding day 1 confirms.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        controller.get().onRequestPermissionsResult(20, new String[0], new int[0]);
        shadowOf(Looper.getMainLooper()).idle();
        dayCell(controller.get(), 1);

        // Second round: a freshly denied screen's dialog button must open the app details settings
        // page. Earlier started intents are cleared first so that getNextStartedActivity returns
        // that settings intent.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        controller = Robolectric.buildActivity(MainScreen.class).setup();
        shadowOf(controller.get()).clearNextStartedActivities();
        controller.get().onRequestPermissionsResult(20, new String[0], new int[0]);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Coming back from settings with the permissions now granted must show the calendar, even
        // though the result code is RESULT_CANCELED.
        shadowOf(controller.get()).receiveResult(settings, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        dayCell(controller.get(), 1);
    }

    @Test
    public void previousAndNextChangeTheMonth() {
        MainScreen mainScreen = start();
        // Next and then previous twice nets one month before the current one, and a month change
        // leaves the load-planned-data prompt as the latest dialog.
        mainScreen.findViewById(R.id.next).performClick();
        Calendar month = (Calendar) monthStart.clone();
        month.add(Calendar.MONTH, 1);
        assertEquals(new SimpleDateFormat("MMMM - yyyy").format(month.getTime()), text(mainScreen, R.id.monthYear));
        mainScreen.findViewById(R.id.previous).performClick();
        mainScreen.findViewById(R.id.previous).performClick();
        month.add(Calendar.MONTH, -2);
        assertEquals(new SimpleDateFormat("MMMM - yyyy").format(month.getTime()), text(mainScreen, R.id.monthYear));
        assertEquals("Would you like to load planned data of selected month?", dialogText());
    }

    @Test
    public void longPressShowsTheDaysEventsByActivity() {
        // Day 2 gets an activity 1 entry with D1 and an activity 3 entry with no doctor; plan
        // gives both of them 09:00 to 10:00.
        doctor("D1", "Dr. Mehta", 2);
        plan(day(2), "1", "D1");
        plan(day(2), "3", "");
        MainScreen mainScreen = start();
        ViewGroup cell = (ViewGroup) dayCell(mainScreen, 2);
        // Child 0 of a cell is the day number that dayCell matches on, so children 1 and 2 are the
        // coloured markers, expected as Calls and then Leave.
        assertEquals(app.getColor(R.color.CallsColor), ((ColorDrawable) cell.getChildAt(1).getBackground()).getColor());
        assertEquals(app.getColor(R.color.LeaveColor), ((ColorDrawable) cell.getChildAt(2).getBackground()).getColor());
        cell.performLongClick();
        // The doctor-less Leave entry lists no doctor fields, and times appear with the
        // milliseconds that plan stored.
        assertEquals("Calls Activity Doctor Name Dr. Mehta Start Time 09:00:00.000 End Time 10:00:00.000 "
                + "Leave Start Time 09:00:00.000 End Time 10:00:00.000 ", AppStart.texts(dialog().findViewById(R.id.container)));

        dayCell(mainScreen, 3).performLongClick();
        // An empty day gives a toast instead of a dialog, starting "No Events Of" and the
        // two-digit day.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("No Events Of 03 - "));
    }

    @Test
    public void doctorFrequencyDialogSortsVisits() {
        // Frequencies 1, 2 and 1 against visits 2, 0 and 1 put Mehta over, Rao under and Iyer
        // exactly on, so each of the three lists holds one doctor.
        doctor("D1", "Dr. Mehta", 1);
        doctor("D2", "Dr. Rao", 2);
        doctor("D3", "Dr. Iyer", 1);
        plan(day(2), "1", "D1");
        plan(day(3), "2", "D1");
        plan(day(3), "1", "D3");
        MainScreen mainScreen = start();
        mainScreen.findViewById(R.id.doctor_freq).performClick();
        int[] lists = {R.id.greaterListView, R.id.lesserListView, R.id.equalsListView};
        String[] names = {"Dr. Mehta", "Dr. Rao", "Dr. Iyer"};
        for (int i = 0; i < 3; i++) {
            ListView listView = dialog().findViewById(lists[i]);
            assertEquals(1, listView.getAdapter().getCount());
            assertEquals(names[i], ((DrFreqModel) listView.getAdapter().getItem(0)).getDrName());
        }
    }

    @Test
    public void callDetailsTogglesPieChartAndBackHidesItFirst() {
        MainScreen mainScreen = start();
        mainScreen.findViewById(R.id.callDetails).performClick();
        // A month with no entry refuses with a toast. The screen is then started again after
        // planning, so the new entry is read during setup.
        assertEquals("No Event Scheduled", ShadowToast.getTextOfLatestToast());

        plan(day(2), "1", "D1");
        mainScreen = start();
        View pieChartView = mainScreen.findViewById(R.id.pieChartView);
        mainScreen.findViewById(R.id.callDetails).performClick();
        assertEquals(View.VISIBLE, pieChartView.getVisibility());
        // The first back hides the open chart and keeps the activity; only the second back
        // finishes it.
        mainScreen.onBackPressed();
        assertEquals(View.GONE, pieChartView.getVisibility());
        assertFalse(mainScreen.isFinishing());
        mainScreen.onBackPressed();
        assertTrue(mainScreen.isFinishing());
    }

    @Test
    public void logoutClearsPreferencesAndOpensLogin() {
        MainScreen mainScreen = start();
        shadowOf(mainScreen).clickMenuItem(R.id.logout);
        // press also idles the main looper, so whatever the confirm button queued has run before
        // preferences and the next activity are checked.
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(preferences.getAll().isEmpty());
        assertEquals(login.class.getName(), shadowOf(mainScreen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aboutShowsTheManifestVersion() {
        MainScreen mainScreen = start();
        shadowOf(mainScreen).clickMenuItem(R.id.about);
        assertEquals("App Version: 1.0", ((TextView) dialog().findViewById(R.id.appversion)).getText().toString());
    }

    @Test
    public void statusColours() {
        MainScreen mainScreen = start();
        assertEquals(Color.parseColor("#cc0000"), mainScreen.getColorByStatus("Rejected"));
        assertEquals(Color.parseColor("#ffcc00"), mainScreen.getColorByStatus("Resubmitted"));
        // Submitted and Resubmitted share one amber value, so the colour alone cannot tell them
        // apart.
        assertEquals(Color.parseColor("#ffcc00"), mainScreen.getColorByStatus("Submitted"));
        assertEquals(Color.parseColor("#008000"), mainScreen.getColorByStatus("Approved"));
    }
}
