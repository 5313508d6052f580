/*
 * Keeps the planner's SQLite data and returns each query result as rows of column texts, so
 * callers read columns by position. Changing a table's column order therefore changes what every
 * caller reads. Callers open() before a query and close() after it. Times are stored as
 * "yyyy-MM-dd HH:mm:ss.SSS" text, so range filters and ordering compare strings; these sort in
 * time order because the layout has a fixed width. Every query and delete filters on empId.
 */
package com.zaldetra.application.rbechelonplanner;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;

/**
 * The local plan. Rows come back as lists of column texts in table order, since MainScreen reads
 * them by index: month rows (CallPlannerMonth), plan entries (CallPlanner) and the doctors of each
 * month (Doctors, month as "MM-dd-yyyy" on day 1).
 */
public class database extends SQLiteOpenHelper {

    private static final String MONTH_TABLE = "CallPlannerMonth";
    private static final String PLAN_TABLE = "CallPlanner";
    private static final String DOCTOR_TABLE = "Doctors";
    /**
     * Set by open(). Every query and write goes through it, so any call before open() throws a
     * NullPointerException.
     */
    private SQLiteDatabase db;

    public database(Context context) {
        // Version 1. onUpgrade does nothing, so raising this number leaves the existing tables as
        // they are.
        super(context, "IciSfePlanner.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The column order after id fixes the positions callers read, e.g. plan entry column 6 is
        // activityId and column 7 is doctorId; insert also binds values in this order.
        db.execSQL("CREATE TABLE " + MONTH_TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, serverMasterId TEXT, planDate TEXT,"
                + " remarks TEXT, editable TEXT, createdBy TEXT, status TEXT, approvedBy TEXT, synced TEXT, startDate TEXT,"
                + " endDate TEXT, empId TEXT)");
        db.execSQL("CREATE TABLE " + PLAN_TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, masterId TEXT, planDate TEXT,"
                + " startTime TEXT, endTime TEXT, remarks TEXT, activityId TEXT, doctorId TEXT, empId TEXT)");
        db.execSQL("CREATE TABLE " + DOCTOR_TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, doctorId TEXT, doctorName TEXT,"
                + " frequency TEXT, month TEXT, empId TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void open() {
        db = getWritableDatabase();
    }

    /**
     * Every column is read with getString, so ids and counts come back as text and SQL NULL as
     * null. The cursor is closed after reading, and an empty result gives an empty list.
     */
    private ArrayList<ArrayList<String>> rows(String sql, String... args) {
        ArrayList<ArrayList<String>> rows = new ArrayList<>();
        Cursor cursor = db.rawQuery(sql, args);
        while (cursor.moveToNext()) {
            ArrayList<String> row = new ArrayList<>();
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                row.add(cursor.getString(i));
            }
            rows.add(row);
        }
        cursor.close();
        return rows;
    }

    public ArrayList<ArrayList<String>> getDoctors(String month, String empId) {
        return rows("SELECT * FROM " + DOCTOR_TABLE + " WHERE month = ? AND empId = ? ORDER BY doctorName", month, empId);
    }

    public ArrayList<ArrayList<String>> getDoctorByDateAndID(String month, String doctorId, String empId) {
        return rows("SELECT * FROM " + DOCTOR_TABLE + " WHERE month = ? AND doctorId = ? AND empId = ?", month, doctorId, empId);
    }

    /** Per doctor of the month ("yyyy-MM"): name, frequency and the number of entries starting in that month. */
    public ArrayList<ArrayList<String>> getDocPlanPerMonthAndFreq(String month, String empId) {
        // Doctors are keyed "MM-01-yyyy" while entries are matched on "yyyy-MM", e.g. "2024-03"
        // also looks up doctors under "03-01-2024". The arguments follow the placeholder order,
        // with the subquery's month first.
        String doctorMonth = month.substring(5, 7) + "-01-" + month.substring(0, 4);
        // The correlated COUNT counts this employee's entries with this doctor whose startTime
        // falls in the month; a doctor without entries gets "0".
        return rows("SELECT d.doctorName, d.frequency, (SELECT COUNT(*) FROM " + PLAN_TABLE + " p WHERE p.doctorId = d.doctorId"
                + " AND p.empId = d.empId AND substr(p.startTime, 1, 7) = ?) FROM " + DOCTOR_TABLE + " d WHERE d.month = ? AND d.empId = ?"
                + " ORDER BY d.doctorName", month, doctorMonth, empId);
    }

    /**
     * planDate must match exactly, time included, e.g. "2024-03-01 00:00:00.000".
     */
    public ArrayList<ArrayList<String>> getPlanStatusByDate(String planDate, String empId) {
        return rows("SELECT * FROM " + MONTH_TABLE + " WHERE planDate = ? AND empId = ?", planDate, empId);
    }

    public ArrayList<ArrayList<String>> getPlanByMasterId(String masterId, String empId) {
        return rows("SELECT * FROM " + PLAN_TABLE + " WHERE masterId = ? AND empId = ? ORDER BY startTime", masterId, empId);
    }

    public ArrayList<ArrayList<String>> getPlanByStartandEndTime(String startTime, String endTime, String empId) {
        // BETWEEN includes both ends and compares the texts.
        return rows("SELECT * FROM " + PLAN_TABLE + " WHERE startTime BETWEEN ? AND ? AND empId = ? ORDER BY startTime", startTime, endTime, empId);
    }

    /** One row (the day) per day of the range that has an entry, Sundays left out. */
    public ArrayList<ArrayList<String>> getPlanByStartandEndTimeANDNULLIFNOTFOUND(String startTime, String endTime, String empId) {
        // strftime('%w', ...) gives '0' for a Sunday's "yyyy-MM-dd" planDate. GROUP BY folds all
        // of a day's entries into one row, and a day without entries gives no row.
        return rows("SELECT planDate FROM " + PLAN_TABLE + " WHERE startTime BETWEEN ? AND ? AND empId = ?"
                + " AND strftime('%w', planDate) <> '0' GROUP BY planDate", startTime, endTime, empId);
    }

    /** One row whose column 0 is the number of distinct doctors planned in the range. */
    public ArrayList<ArrayList<String>> getDoctorCountOfPlan(String startTime, String endTime, String empId) {
        // COUNT(DISTINCT) skips NULL ids and the filter drops empty ones, so entries without a
        // doctor add nothing; an empty range still gives one row, "0".
        return rows("SELECT COUNT(DISTINCT doctorId) FROM " + PLAN_TABLE + " WHERE startTime BETWEEN ? AND ? AND empId = ?"
                + " AND doctorId <> ''", startTime, endTime, empId);
    }

    /** Inserts a row with the values in the table's column order after the id; returns its id. */
    private long insert(String table, String... values) {
        // The leading NULL lets SQLite assign the AUTOINCREMENT id, so values must fill every
        // remaining column in order.
        StringBuilder sql = new StringBuilder("INSERT INTO " + table + " VALUES (NULL");
        for (int i = 0; i < values.length; i++) {
            sql.append(", ?");
        }
        SQLiteStatement statement = db.compileStatement(sql + ")");
        for (int i = 0; i < values.length; i++) {
            // A Java null is bound as SQL NULL, since bindString does not accept null.
            if (values[i] == null) {
                statement.bindNull(i + 1);
            } else {
                statement.bindString(i + 1, values[i]);
            }
        }
        // executeInsert returns the new row id, or -1 when the insert fails.
        long id = statement.executeInsert();
        statement.close();
        return id;
    }

    public long insertCallPlannerMonthLevel(String serverMasterId, String planDate, String remarks, String editable, String createdBy,
                                            String status, String approvedBy, String synced, String startDate, String endDate, String empId) {
        return insert(MONTH_TABLE, serverMasterId, planDate, remarks, editable, createdBy, status, approvedBy, synced, startDate, endDate, empId);
    }

    public void updateCallPlannerMonthStatus(String masterId, String status, String editable) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        values.put("editable", editable);
        // Matches on the local row id; an unknown id updates no row.
        db.update(MONTH_TABLE, values, "id = ?", new String[]{masterId});
    }

    public long insertCallPlanner(String masterId, String planDate, String startTime, String endTime, String remarks,
                                  String activityId, String doctorId, String empId) {
        return insert(PLAN_TABLE, masterId, planDate, startTime, endTime, remarks, activityId, doctorId, empId);
    }

    public void deleteCallPlanner(String masterId, String empId) {
        // Removes all of the month's entries for the employee; LoadOverAllData does this before
        // writing the server's events.
        db.delete(PLAN_TABLE, "masterId = ? AND empId = ?", new String[]{masterId, empId});
    }

    public void insertDoctor(String doctorId, String doctorName, String frequency, String month, String empId) {
        insert(DOCTOR_TABLE, doctorId, doctorName, frequency, month, empId);
    }

    public void deleteDoctors(String month, String empId) {
        // LoadPlanData clears a month with this before inserting that month's doctors again.
        db.delete(DOCTOR_TABLE, "month = ? AND empId = ?", new String[]{month, empId});
    }
}
