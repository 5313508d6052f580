/*
 * Runs the server-backed flows from end to end. A PlanServer is built from a JSON data file on
 * port 8765 before each test and stopped after it. Tests seed the server through ServerConnection
 * requests and the local database through PlannerTestBase, drive MainScreen's buttons and dialogs,
 * then read back both stores. click and press idle the main looper after each tap, so queued
 * results land before the assertions.
 */
package com.zaldetra.application.rbechelonplanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import planserver.PlanServer;

/** The jobs that talk to the planning server, against the stand-in in stubs/planserver. */
public class ServerJobsTest extends PlannerTestBase {

    PlanServer server;

    @Before
    public void startServer() throws Exception {
        server = new PlanServer("stubs/planserver/data.json", 8765);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    String month(Calendar calendar) {
        return new SimpleDateFormat("yyyy-MM").format(calendar.getTime());
    }

    JSONObject serverPlan(Calendar calendar) throws Exception {
        ServerConnection response = ServerConnection.request(app, "plan?empid=E101&month=" + month(calendar), null);
        // Any status other than 200 maps to null, which the last test uses to show that no plan
        // reached the server.
        return response.code == 200 ? new JSONObject(response.body) : null;
    }

    void sendPlan(Calendar calendar, String status, String day) throws Exception {
        // The JSON is in the lenient form org.json accepts, with unquoted keys and simple values.
        // status is inserted unquoted, so it must be a single word. Each call sends one activity 1
        // event for D2, from 11:00 to 12:00 on the given day.
        ServerConnection.request(app, "plan", new JSONObject("{empid: E101, month: '" + month(calendar) + "', status: " + status
                + ", events: [{activityId: '1', doctorId: D2, startTime: '" + day + " 11:00:00.000', endTime: '" + day + " 12:00:00.000'}]}"));
    }

    /** Plans every day of monthStart's month but the one given, the doctors taking turns. */
    void fillMonth(int skippedDay, String... doctorIds) {
        // The doctorIds[n % length] index rotates the doctors. With three ids, day 1 gets the
        // second, day 2 the third and day 3 the first. Passing 0 skips no day, since days start at
        // 1.
        for (int n = 1; n <= monthStart.getActualMaximum(Calendar.DAY_OF_MONTH); n++) {
            if (n != skippedDay) {
                plan(day(n), "1", doctorIds[n % doctorIds.length]);
            }
        }
    }

    int localEntries(String masterId) {
        database database = open();
        int size = database.getPlanByMasterId(masterId, "E101").size();
        database.close();
        return size;
    }

    static void click(MainScreen mainScreen, int id) {
        mainScreen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void signIn() {
        // Cleared preferences make sign-in start from nothing; an empty form is refused by toast
        // before any request.
        preferences.edit().clear().commit();
        login login = Robolectric.buildActivity(login.class).setup().get();
        login.findViewById(R.id.loginButton).performClick();
        assertEquals("Please enter username and password", ShadowToast.getTextOfLatestToast());

        login.username.setText("asha");
        login.password.setText("wrong");
        login.findViewById(R.id.loginButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Invalid username or password", ShadowToast.getTextOfLatestToast());

        // With the right password, the server's employee id and today's date must be stored and
        // MainScreen started.
        login.password.setText("asha123");
        login.findViewById(R.id.loginButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("E101", preferences.getString("empid", null));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime()), preferences.getString("currentDate", null));
        assertEquals(MainScreen.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void startupLoadsDoctorsAndThePreviousMonthsPlan() throws Exception {
        Calendar previous = (Calendar) monthStart.clone();
        previous.add(Calendar.MONTH, -1);
        // An Approved plan for last month is put on the server first. Starting the screen must
        // store three doctors for this month, plus that plan with status at index 6 of its row and
        // its one entry.
        sendPlan(previous, "Approved", String.format("%tF", previous));
        start();
        database database = open();
        assertEquals(3, database.getDoctors(new SimpleDateFormat("MM-dd-yyyy").format(monthStart.getTime()), "E101").size());
        String previousRow = month(previous) + "-01 00:00:00.000";
        assertEquals("Approved", database.getPlanStatusByDate(previousRow, "E101").get(0).get(6));
        assertEquals(1, database.getPlanByMasterId(database.getPlanStatusByDate(previousRow, "E101").get(0).get(0), "E101").size());
        database.close();
    }

    @Test
    public void loadDataReplacesTheMonthsDoctors() {
        MainScreen mainScreen = start();
        String month = new SimpleDateFormat("MM-dd-yyyy").format(monthStart.getTime());
        database database = open();
        // This month's doctors are deleted first, so the count in the toast can only come from the
        // load; index 2 of a row holds the name.
        database.deleteDoctors(month, "E101");
        database.close();
        click(mainScreen, R.id.fabload_data);
        assertEquals("3 doctors loaded for " + month(monthStart), ShadowToast.getTextOfLatestToast());
        database = open();
        assertEquals("Dr. Iyer", database.getDoctors(month, "E101").get(0).get(2));
        database.close();
    }

    @Test
    public void planStatusShowsTheServersStatusAndRefreshReplacesThePlan() throws Exception {
        // The server holds a Rejected plan with one entry on day 5, while the local month has one
        // entry on day 2.
        sendPlan(monthStart, "Rejected", day(5));
        MainScreen mainScreen = start();
        String masterId = plan(day(2), "3", "");
        click(mainScreen, R.id.fab_status);
        // Confirming the status check must only update the label; the local entry count stays 1.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Rejected", MainScreenTest.text(mainScreen, R.id.planStatus));
        assertEquals(1, localEntries(masterId));

        click(mainScreen, R.id.fab_status);
        // Second round: after the negative answer, a positive answer on the next dialog must
        // replace the local entries with the server's. The master id then holds only the day 5
        // entry, whose start time is at index 3.
        press(DialogInterface.BUTTON_NEGATIVE);
        press(DialogInterface.BUTTON_POSITIVE);
        database database = open();
        assertEquals(day(5) + " 11:00:00.000", database.getPlanByMasterId(masterId, "E101").get(0).get(3));
        assertEquals(1, localEntries(masterId));
        database.close();
    }

    @Test
    public void submitSendsAFullPlanAsSubmittedOrResubmitted() throws Exception {
        MainScreen mainScreen = start();
        // fillMonth(0, ...) plans every day with the three doctors in turn, so the month is
        // complete and each doctor is planned.
        fillMonth(0, "D1", "D2", "D3");
        click(mainScreen, R.id.submit);
        assertEquals("Would you like to submit your plan for approval?", dialogText());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Submitted", MainScreenTest.text(mainScreen, R.id.planStatus));
        // The server must then hold that status and one event per day of the month.
        assertEquals("Submitted", serverPlan(monthStart).getString("status"));
        assertEquals(monthStart.getActualMaximum(Calendar.DAY_OF_MONTH), serverPlan(monthStart).getJSONArray("events").length());

        database database = open();
        // plan returns the existing master id while adding a day 1 entry. That row is marked
        // Rejected, so the next submit must go out as Resubmitted.
        database.updateCallPlannerMonthStatus(plan(day(1), "4", ""), "Rejected", "1");
        database.close();
        click(mainScreen, R.id.submit);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Resubmitted", MainScreenTest.text(mainScreen, R.id.planStatus));
        assertEquals("Resubmitted", serverPlan(monthStart).getString("status"));
    }

    @Test
    public void saveAsDraftSendsThePlanAndKeepsTheStatus() throws Exception {
        MainScreen mainScreen = start();
        plan(day(2), "1", "D1");
        click(mainScreen, R.id.submitasDraft);
        press(DialogInterface.BUTTON_POSITIVE);
        // Saving a draft must post the plan but leave both the local and the server status at
        // Draft.
        assertEquals("Plan saved", ShadowToast.getTextOfLatestToast());
        assertEquals("Draft", MainScreenTest.text(mainScreen, R.id.planStatus));
        assertEquals("Draft", serverPlan(monthStart).getString("status"));
        assertEquals(1, serverPlan(monthStart).getJSONArray("events").length());
    }

    @Test
    public void noConnectionAsksForOne() {
        // With no active network, both startup and the load button must show the connection
        // dialog.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainScreen mainScreen = start();
        assertEquals("Internet Connection Required", dialogText());
        click(mainScreen, R.id.fabload_data);
        assertEquals("Internet Connection Required", dialogText());
    }

    @Test
    public void submitRefusesPreviousMonthsGapsUnplannedDoctorsAndSubmittedPlans() throws Exception {
        // An empty currentDate blocks submit with a sign-in prompt; the later checks run on the
        // same screen.
        preferences.edit().putString("currentDate", "").commit();
        MainScreen mainScreen = start();
        click(mainScreen, R.id.submit);
        assertEquals("Current date not found, please sign in again", ShadowToast.getTextOfLatestToast());

        // One month back is refused as a past month.
        click(mainScreen, R.id.previous);
        click(mainScreen, R.id.submit);
        assertEquals("You can't submit the plan of previous month or year", ShadowToast.getTextOfLatestToast());

        // Two steps forward reach next month, and monthStart moves with them so that day(),
        // doctor() and plan() target that month.
        click(mainScreen, R.id.next);
        click(mainScreen, R.id.next);
        monthStart.add(Calendar.MONTH, 1);
        doctor("D1", "Dr. Mehta", 2);
        doctor("D2", "Dr. Rao", 1);
        // fillMonth leaves the second-week Monday empty and plans only D1, so the month has a gap.
        Calendar monday = (Calendar) monthStart.clone();
        monday.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        monday.set(Calendar.WEEK_OF_MONTH, 2);
        fillMonth(monday.get(Calendar.DAY_OF_MONTH), "D1");
        click(mainScreen, R.id.submit);
        assertEquals("You can't submit the plan before the planning for whole month", ShadowToast.getTextOfLatestToast());

        // Filling the gap makes the month whole, but D2 still has no entry, so the all-doctors
        // check fails.
        String masterId = plan(String.format("%tF", monday), "1", "D1");
        click(mainScreen, R.id.submit);
        assertEquals("All doctor must be planned once ", ShadowToast.getTextOfLatestToast());

        plan(String.format("%tF", monday), "1", "D2");
        database database = open();
        // Every check now passes, but the month row is marked Submitted. Submit must open no new
        // dialog and send nothing, so the server still has no plan.
        database.updateCallPlannerMonthStatus(masterId, "Submitted", "1");
        database.close();
        Object dialog = ShadowDialog.getLatestDialog();
        click(mainScreen, R.id.submit);
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertNull(serverPlan(monthStart));
    }
}
