/*
 * Fetches a month's doctors from the server in the background and, on the UI thread, replaces the
 * employee's local doctors for that month with them. A failed request, a status other than 200, or
 * a body that is not a JSON array leaves the local doctors as they were and shows a toast.
 */
package com.zaldetra.application.rbechelonplanner;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

/** Replaces the local doctors of a month ("MM-dd-yyyy") with the server's. */
public class LoadPlanData extends AsyncTask<Void, Void, JSONArray> {

    private final Context context;
    private final String month;
    private final String empId;

    public LoadPlanData(Context context, String month, View view, Boolean bool) {
        this.context = context;
        // Forces the day to 01, e.g. "03-14-2024" becomes "03-01-2024", which is the key that
        // getDoctors queries.
        this.month = month.substring(0, 3) + "01" + month.substring(5);
        this.empId = context.getSharedPreferences("IciSfePlanner", Context.MODE_PRIVATE).getString("empid", "");
    }

    @Override
    protected JSONArray doInBackground(Void... voids) {
        try {
            ServerConnection response = ServerConnection.request(context, "doctors?empid=" + empId + "&month=" + ServerConnection.serverMonth(month), null);
            return response.code == 200 ? new JSONArray(response.body) : null;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(JSONArray doctors) {
        if (doctors == null) {
            Toast.makeText(context, "Doctors could not be loaded", Toast.LENGTH_LONG).show();
            return;
        }
        database database = new database(context);
        database.open();
        // Deleting before inserting means reloading a month never leaves duplicate doctors.
        database.deleteDoctors(month, empId);
        for (int i = 0; i < doctors.length(); i++) {
            JSONObject doctor = doctors.optJSONObject(i);
            // optString turns missing id, name or freq fields into "".
            database.insertDoctor(doctor.optString("id"), doctor.optString("name"), doctor.optString("freq"), month, empId);
        }
        database.close();
        Toast.makeText(context, doctors.length() + " doctors loaded for " + ServerConnection.serverMonth(month), Toast.LENGTH_LONG).show();
    }
}
