/*
 * Fetches one month's plan from the server off the UI thread and applies it to the local database
 * on the UI thread. doInBackground only makes the GET. onPostExecute makes sure the month row
 * exists, creating it or updating its status and editable flag. With overwrite it replaces the
 * month's entries with the server's events, and with refresh it redraws MainScreen's header, pie
 * chart and calendar. A failed request, a status other than 200 or 404, or malformed JSON each end
 * in a toast.
 */
package com.zaldetra.application.rbechelonplanner;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.vdesmet.lib.calendar.CalendarView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Loads the server's plan of a month ("MM-dd-yyyy"): the local month row is made or takes its
 * status and editable flag; with overwrite its entries replace the local ones; with refresh the
 * screen's header, pie chart and calendar colours are redrawn for the given calendar.
 */
public class LoadOverAllData extends AsyncTask<Void, Void, ServerConnection> {

    private final Calendar calendar;
    private final MainScreen mainScreen;
    /**
     * Held in the server's "yyyy-MM" form, e.g. a constructor argument of "03-01-2024" becomes
     * "2024-03".
     */
    private final String month;
    private final boolean overwrite;
    private final boolean refresh;
    private final String empId;

    public LoadOverAllData(Calendar calendar, MainScreen mainScreen, String month, boolean overwrite, View view, boolean refresh,
                           boolean currentMonth) {
        this.calendar = calendar;
        this.mainScreen = mainScreen;
        this.month = ServerConnection.serverMonth(month);
        this.overwrite = overwrite;
        this.refresh = refresh;
        this.empId = mainScreen.getSharedPreferences("IciSfePlanner", Context.MODE_PRIVATE).getString("empid", "");
    }

    @Override
    protected ServerConnection doInBackground(Void... voids) {
        try {
            // Any exception, such as an unreachable server or a timeout, becomes null, which
            // onPostExecute reports as a failed load.
            return ServerConnection.request(mainScreen, "plan?empid=" + empId + "&month=" + month, null);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(ServerConnection response) {
        if (response == null || (response.code != 200 && response.code != 404)) {
            Toast.makeText(mainScreen, "Plan could not be loaded", Toast.LENGTH_LONG).show();
            return;
        }
        // 404 means the server has no plan for this month; local data stays untouched.
        if (response.code == 404) {
            Toast.makeText(mainScreen, "No plan on the server for " + month, Toast.LENGTH_LONG).show();
            return;
        }
        try {
            JSONObject plan = new JSONObject(response.body);
            String status = plan.getString("status");
            // A reply without "editable" counts as editable, "1".
            String editable = plan.optString("editable", "1");
            // Month rows are keyed by their first day at midnight, e.g. "2024-03-01 00:00:00.000",
            // the same text that DayView and SyncData look up.
            String planDate = month + "-01 00:00:00.000";
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());

            database database = new database(mainScreen);
            database.open();
            ArrayList<ArrayList<String>> monthRows = database.getPlanStatusByDate(planDate, empId);
            String masterId;
            if (monthRows.size() == 0) {
                // A new row gets serverMasterId "0", empty remarks and approver, synced "1", start
                // and end both now, and the employee as creator. Its returned row id becomes the
                // masterId of the entries.
                masterId = String.valueOf(database.insertCallPlannerMonthLevel("0", planDate, "", editable, empId, status, "", "1", now, now, empId));
            } else {
                masterId = monthRows.get(0).get(0);
                database.updateCallPlannerMonthStatus(masterId, status, editable);
            }
            if (overwrite) {
                // Deletes all of the employee's local entries for this month first, so the
                // server's events become the only ones and unsent local changes are dropped.
                database.deleteCallPlanner(masterId, empId);
                JSONArray events = plan.getJSONArray("events");
                for (int i = 0; i < events.length(); i++) {
                    JSONObject event = events.getJSONObject(i);
                    String startTime = event.getString("startTime");
                    // planDate is the first 10 characters of startTime, so startTime must begin
                    // with "yyyy-MM-dd". A missing doctorId becomes "" through optString.
                    database.insertCallPlanner(masterId, startTime.substring(0, 10), startTime, event.getString("endTime"), "",
                            event.getString("activityId"), event.optString("doctorId"), empId);
                }
            }
            database.close();

            if (refresh) {
                mainScreen.SetHeaderStatus(calendar);
                mainScreen.pieChartData(calendar);
                // The calendar view may be absent, hence the null check. A new CustomDayAdapter is
                // set so that the calendar's colours come from the updated entries.
                CalendarView calendarView = mainScreen.calendar.findViewById(R.id.single_calendar);
                if (calendarView != null) {
                    calendarView.setDayAdapter(new CustomDayAdapter(mainScreen));
                }
            }
            Toast.makeText(mainScreen, "Plan of " + month + ": " + status, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Toast.makeText(mainScreen, "Plan could not be loaded", Toast.LENGTH_LONG).show();
        }
    }
}
