/*
 * Shared base for the planner's Robolectric tests. Before each test it fills the preferences the
 * screens read. Its helpers write doctors and entries straight into the app database, and they
 * locate calendar cells and dialogs on a started screen. monthStart is shared state: day(),
 * doctor() and plan() all derive dates from it, so a test that moves it redirects every later
 * helper call.
 */
package com.zaldetra.application.rbechelonplanner;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;


import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/** Storage granted, employee E101 signed in, AsyncTasks run in place; helpers that plan and read the screen. */
@RunWith(RobolectricTestRunner.class)
public abstract class PlannerTestBase {

    Application app;
    SharedPreferences preferences;
    /**
     * Starts as the current moment and is set to the first of the current month in signedIn; tests
     * clone it or move it.
     */
    Calendar monthStart = Calendar.getInstance();

    @Before
    public void signedIn() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        preferences = app.getSharedPreferences("IciSfePlanner", Context.MODE_PRIVATE);
        // currentDate is formatted before monthStart is moved to the 1st, so it holds today's date
        // rather than the first of the month.
        preferences.edit().putString("empid", "E101").putString("username", "asha")
                .putString("currentDate", new SimpleDateFormat("yyyy-MM-dd").format(monthStart.getTime())).commit();
        // AsyncTask work runs synchronously on the calling thread, so any task started during
        // setup or a click finishes before the next line.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        monthStart.set(Calendar.DAY_OF_MONTH, 1);
    }

    MainScreen start() {
        return Robolectric.buildActivity(MainScreen.class).setup().get();
    }

    database open() {
        // The caller must close the returned database; every helper here opens and closes its own.
        database database = new database(app);
        database.open();
        return database;
    }

    /** "yyyy-MM-dd" of day n of this month. */
    String day(int n) {
        Calendar calendar = (Calendar) monthStart.clone();
        calendar.set(Calendar.DAY_OF_MONTH, n);
        return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
    }

    void doctor(String id, String name, int frequency) {
        database database = open();
        // The month key MM-01-yyyy matches the MM-dd-yyyy form that tests pass to getDoctors,
        // because monthStart is always on the 1st.
        database.insertDoctor(id, name, String.valueOf(frequency), new SimpleDateFormat("MM-01-yyyy").format(monthStart.getTime()), "E101");
        database.close();
    }

    /** Adds an entry, 09:00 to 10:00, making the month row as Draft when there is none; returns the master id. */
    String plan(String day, String activityId, String doctorId) {
        database database = open();
        // The first eight characters of yyyy-MM-dd keep yyyy-MM-, and adding 01 and midnight gives
        // the month row key yyyy-MM-01 00:00:00.000.
        String planDate = day.substring(0, 8) + "01 00:00:00.000";
        ArrayList<ArrayList<String>> rows = database.getPlanStatusByDate(planDate, "E101");
        // The first month row's id is reused when one exists, so all entries of a month share one
        // master id. Otherwise a Draft row is inserted and the returned row id is used.
        String masterId = rows.isEmpty() ? String.valueOf(database.insertCallPlannerMonthLevel("0", planDate, "", "1", "E101", "Draft", "", "0", "", "", "E101"))
                : rows.get(0).get(0);
        database.insertCallPlanner(masterId, day, day + " 09:00:00.000", day + " 10:00:00.000", "", activityId, doctorId, "E101");
        database.close();
        return masterId;
    }

    /** The calendar cell of day n of the shown month. */
    static View dayCell(MainScreen mainScreen, int n) {
        // Walks each week row of the grid and skips children that are not ViewGroups. A cell
        // matches when its first child's text equals n, and the first match in row order is
        // returned.
        ViewGroup calendarView = mainScreen.calendar.findViewById(R.id.single_calendar);
        for (int week = 0; week < calendarView.getChildCount(); week++) {
            ViewGroup row = (ViewGroup) calendarView.getChildAt(week);
            for (int i = 0; i < row.getChildCount(); i++) {
                if (row.getChildAt(i) instanceof ViewGroup && ((TextView) ((ViewGroup) row.getChildAt(i)).getChildAt(0)).getText().equals(String.valueOf(n))) {
                    return row.getChildAt(i);
                }
            }
        }
        throw new AssertionError("no day " + n);
    }

    static AlertDialog dialog() {
        // The latest dialog shown anywhere in the test, cast to the AppCompat AlertDialog; a
        // dialog of another class makes the cast throw.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String dialogText() {
        // Expects the latest dialog's layout to contain a TextView with the id content.
        return ((TextView) dialog().findViewById(R.id.content)).getText().toString();
    }

    static void press(int button) {
        dialog().getButton(button).performClick();
        // Idling runs the work the button queued on the main thread before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
