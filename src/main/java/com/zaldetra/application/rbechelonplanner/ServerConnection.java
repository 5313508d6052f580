/*
 * Sends one HTTP request to the server_url base plus a path and returns the status code with the
 * body read as UTF-8 text. request blocks, so callers run it inside AsyncTask.doInBackground.
 * serverMonth converts the app's "MM-dd-yyyy" month strings to the server's form.
 */
package com.zaldetra.application.rbechelonplanner;

import android.content.Context;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** One JSON request to the planning server at the string resource server_url. */
class ServerConnection {

    final int code;
    final String body;

    private ServerConnection(int code, String body) {
        this.code = code;
        this.body = body;
    }

    /** Sends a GET when body is null, else a POST of body. */
    static ServerConnection request(Context context, String path, JSONObject body) throws IOException {
        // The path is appended as given, e.g. "login" or "plan?empid=...", with no separator
        // added.
        HttpURLConnection connection = (HttpURLConnection) new URL(context.getString(R.string.server_url) + path).openConnection();
        // Timeouts are in milliseconds: 10 s to connect and 20 s per read. Going past either
        // throws an IOException to the caller.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(20000);
        try {
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream outputStream = connection.getOutputStream()) {
                    outputStream.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = connection.getResponseCode();
            // For statuses of 400 and above the body is on the error stream. That stream may be
            // null, and the body is then "".
            InputStream inputStream = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (inputStream != null) {
                try (InputStream in = inputStream) {
                    byte[] buffer = new byte[4096];
                    // read returns -1 at the end of the stream, so the loop stops on any count
                    // that is not positive.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        bytes.write(buffer, 0, n);
                    }
                }
            }
            return new ServerConnection(code, bytes.toString("UTF-8"));
        } finally {
            // disconnect runs on every path, including when an exception is thrown.
            connection.disconnect();
        }
    }

    /** "MM-dd-yyyy" as the server's month, "yyyy-MM". */
    static String serverMonth(String monthDayYear) {
        // For example, "03-01-2024" gives "2024-03". Input shorter than 10 characters throws
        // StringIndexOutOfBoundsException.
        return monthDayYear.substring(6, 10) + "-" + monthDayYear.substring(0, 2);
    }
}
