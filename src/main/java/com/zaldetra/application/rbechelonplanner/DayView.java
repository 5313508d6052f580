/*
 * Plans one day of the month. onCreate parses the stored "date", fills the activity spinner from
 * MainScreen.act and the doctor spinner from the month's local doctors, then lists the day's
 * entries. addEntry inserts an entry under the month's row and lists the entries again. The
 * doctors list loaded once in onCreate is shared: addEntry takes the selected doctor from it by
 * spinner position, and showEntries uses it to name doctors.
 */
package com.zaldetra.application.rbechelonplanner;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

/**
 * Plans the day that MainScreen stored under "date": lists its entries and adds one to the month's
 * local plan. "date" stays stored, so MainScreen shows that month again on back.
 */
public class DayView extends AppCompatActivity {

    SharedPreferences sharedPreferences;
    /**
     * The day being planned. It stays at the current moment when "date" cannot be parsed.
     */
    Calendar day = Calendar.getInstance();
    Spinner activitySpinner, doctorSpinner;
    TimePicker startTime, endTime;
    LinearLayout dayEntries;
    ArrayList<ArrayList<String>> doctors;
    /**
     * Same text layout as the database's time columns. Range filters and ordering compare these
     * strings, so entries must be written in exactly this form.
     */
    SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.dayview);
        sharedPreferences = getSharedPreferences("IciSfePlanner", Context.MODE_PRIVATE);
        try {
            // A missing or malformed "date" throws ParseException, which is caught, so the screen
            // opens on today at the current clock time.
            day.setTime(timestampFormat.parse(sharedPreferences.getString("date", "")));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.dayDate)).setText(new SimpleDateFormat("dd - MMMM - yyyy").format(day.getTime()));
        dayEntries = findViewById(R.id.dayEntries);
        activitySpinner = findViewById(R.id.activitySpinner);
        doctorSpinner = findViewById(R.id.doctorSpinner);
        startTime = findViewById(R.id.startTime);
        endTime = findViewById(R.id.endTime);
        startTime.setIs24HourView(true);
        endTime.setIs24HourView(true);

        activitySpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, MainScreen.act));
        database database = new database(this);
        database.open();
        // Doctors are stored per month under day 1 as "MM-01-yyyy", e.g. 14 March 2024 looks up
        // "03-01-2024".
        doctors = database.getDoctors(new SimpleDateFormat("MM-01-yyyy").format(day.getTime()), sharedPreferences.getString("empid", null));
        database.close();
        ArrayList<String> doctorNames = new ArrayList<>();
        for (ArrayList<String> doctor : doctors) {
            // Column 2 is doctorName. The names keep the list's order, so spinner position i is
            // doctors.get(i).
            doctorNames.add(doctor.get(2));
        }
        doctorSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, doctorNames));
        findViewById(R.id.addEntry).setOnClickListener(view -> addEntry());
        showEntries();
    }

    void addEntry() {
        // activityIds runs parallel to MainScreen.act by position; -1 marks a choice that is not
        // an activity.
        int activityId = MainScreen.activityIds[activitySpinner.getSelectedItemPosition()];
        if (activityId == -1) {
            Toast.makeText(this, "Please select an activity", Toast.LENGTH_SHORT).show();
            return;
        }
        String doctorId = "";
        // Ids 1 and 2 take a doctor (column 1 is doctorId). Id 1 requires one; id 2 is saved with
        // an empty doctor id when the month has no doctors.
        if (activityId == 1 || activityId == 2) {
            if (doctors.size() != 0) {
                doctorId = doctors.get(doctorSpinner.getSelectedItemPosition()).get(1);
            } else if (activityId == 1) {
                Toast.makeText(this, "Please select a doctor", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // monthStart keeps day's clock time, so the lookup finds the month row only when day is at
        // midnight, matching the key "yyyy-MM-01 00:00:00.000" that LoadOverAllData writes. The
        // row must exist, or get(0) throws.
        Calendar monthStart = (Calendar) day.clone();
        monthStart.set(Calendar.DAY_OF_MONTH, 1);
        String empId = sharedPreferences.getString("empid", null);
        database database = new database(this);
        database.open();
        String masterId = database.getPlanStatusByDate(timestampFormat.format(monthStart.getTime()), empId).get(0).get(0);
        database.insertCallPlanner(masterId, new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()), timeOfDay(startTime), timeOfDay(endTime),
                "", String.valueOf(activityId), doctorId, empId);
        database.close();
        showEntries();
    }

    /**
     * Builds a timestamp on the planned day from the picker's hour and minute; seconds and
     * milliseconds keep day's values. For example, 14:30 on a day at midnight gives "yyyy-MM-dd
     * 14:30:00.000".
     */
    private String timeOfDay(TimePicker timePicker) {
        Calendar calendar = (Calendar) day.clone();
        calendar.set(Calendar.HOUR_OF_DAY, timePicker.getHour());
        calendar.set(Calendar.MINUTE, timePicker.getMinute());
        return timestampFormat.format(calendar.getTime());
    }

    private void showEntries() {
        // Ends one millisecond before the next midnight, so BETWEEN covers the whole day but not
        // the next one.
        Calendar dayEnd = (Calendar) day.clone();
        dayEnd.add(Calendar.DAY_OF_MONTH, 1);
        dayEnd.add(Calendar.MILLISECOND, -1);
        String empId = sharedPreferences.getString("empid", null);
        database database = new database(this);
        database.open();
        ArrayList<ArrayList<String>> plans = database.getPlanByStartandEndTime(timestampFormat.format(day.getTime()),
                timestampFormat.format(dayEnd.getTime()), empId);
        database.close();
        // Clearing first keeps a relist after an insert from showing rows twice.
        dayEntries.removeAllViews();
        for (ArrayList<String> plan : plans) {
            // The entry's activityId (column 6) is turned back into its label through its position
            // in activityIds. Its doctorId (column 7) is compared with each doctor's column 1; an
            // empty or unknown id adds no name.
            String text = MainScreen.act[Arrays.asList(MainScreen.activityIds).indexOf(Integer.valueOf(plan.get(6)))];
            for (ArrayList<String> doctor : doctors) {
                if (doctor.get(1).equals(plan.get(7))) {
                    text += ", " + doctor.get(2);
                }
            }
            TextView entry = new TextView(this);
            // Columns 3 and 4 are the start and end timestamps; characters 11 to 16 are "HH:mm",
            // e.g. "2024-03-14 09:30:00.000" gives "09:30".
            entry.setText(text + ", " + plan.get(3).substring(11, 16) + " - " + plan.get(4).substring(11, 16));
            dayEntries.addView(entry);
        }
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, MainScreen.class));
        finish();
    }
}
