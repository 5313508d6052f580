/*
 * Uploads a month's local entries and records the server's answer. doInBackground finds the month
 * row by planDate, keeps its id in masterId, reads its entries and POSTs them as JSON to "plan"
 * with the requested status. onPostExecute stores the returned status and editable flag on that
 * row and redraws MainScreen's header. draft only chooses the confirmation message.
 */
package com.zaldetra.application.rbechelonplanner;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Sends the entries of the month whose row has planDate, with the given status. On success the
 * local row takes the server's status and the header is redrawn.
 */
public class SyncData extends AsyncTask<Void, Void, JSONObject> {

    private final String planDate;
    private final MainScreen mainScreen;
    private final Calendar calendar;
    private final String status;
    private final boolean draft;
    private final String empId;
    /**
     * Written in doInBackground and read in onPostExecute, which AsyncTask runs after the
     * background step finishes.
     */
    private String masterId;

    public SyncData(String planDate, MainScreen mainScreen, Calendar calendar, String status, boolean draft) {
        this.planDate = planDate;
        this.mainScreen = mainScreen;
        this.calendar = calendar;
        this.status = status;
        this.draft = draft;
        this.empId = mainScreen.getSharedPreferences("IciSfePlanner", Context.MODE_PRIVATE).getString("empid", "");
    }

    @Override
    protected JSONObject doInBackground(Void... voids) {
        try {
            database database = new database(mainScreen);
            database.open();
            // The month row must exist. If it does not, the IndexOutOfBoundsException is caught
            // like any other failure and reported as "could not be sent".
            masterId = database.getPlanStatusByDate(planDate, empId).get(0).get(0);
            ArrayList<ArrayList<String>> plans = database.getPlanByMasterId(masterId, empId);
            database.close();

            JSONArray events = new JSONArray();
            for (ArrayList<String> plan : plans) {
                // Columns 6, 7, 3 and 4 are activityId, doctorId, startTime and endTime, sent as
                // the stored text.
                events.put(new JSONObject().put("activityId", plan.get(6)).put("doctorId", plan.get(7))
                        .put("startTime", plan.get(3)).put("endTime", plan.get(4)));
            }
            // The month is planDate's first 7 characters, e.g. "2024-03" from "2024-03-01
            // 00:00:00.000".
            JSONObject body = new JSONObject().put("empid", empId).put("month", planDate.substring(0, 7))
                    .put("status", status).put("events", events);
            ServerConnection response = ServerConnection.request(mainScreen, "plan", body);
            // Any status other than 200 counts as a failure and leaves the local row unchanged.
            return response.code == 200 ? new JSONObject(response.body) : null;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(JSONObject plan) {
        if (plan == null) {
            Toast.makeText(mainScreen, "Plan could not be sent", Toast.LENGTH_LONG).show();
            return;
        }
        database database = new database(mainScreen);
        database.open();
        // Falls back to the requested status, and to editable "1", when the reply leaves them out.
        database.updateCallPlannerMonthStatus(masterId, plan.optString("status", status), plan.optString("editable", "1"));
        database.close();
        mainScreen.SetHeaderStatus(calendar);
        Toast.makeText(mainScreen, draft ? "Plan saved" : "Plan submitted", Toast.LENGTH_LONG).show();
    }
}
