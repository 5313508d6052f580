/*
 * Signs in at the server and opens MainScreen. It collects a username and password and posts them
 * as JSON to "login" in a background task. On a 200 reply it stores the account's username, empid
 * and currentDate in the "IciSfePlanner" preferences, then opens MainScreen. The other screens
 * read empid from those preferences, so it is saved before MainScreen starts.
 */
package com.zaldetra.application.rbechelonplanner;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONObject;

/** Signs in at the planning server and opens MainScreen. */
public class login extends AppCompatActivity {

    EditText username, password;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.login);
        username = findViewById(R.id.username);
        password = findViewById(R.id.password);
        findViewById(R.id.loginButton).setOnClickListener(view -> {
            // Only the username is trimmed; the password is sent as typed. Empty fields never
            // reach the server.
            String user = username.getText().toString().trim();
            String pass = password.getText().toString();
            if (user.isEmpty() || pass.isEmpty()) {
                Toast.makeText(login.this, "Please enter username and password", Toast.LENGTH_LONG).show();
                return;
            }
            new SignIn(user, pass).execute();
        });
    }

    /**
     * An inner class, so its callbacks can use the activity; the request itself runs off the UI
     * thread.
     */
    private class SignIn extends AsyncTask<Void, Void, ServerConnection> {

        private final String user, pass;

        SignIn(String user, String pass) {
            this.user = user;
            this.pass = pass;
        }

        @Override
        protected ServerConnection doInBackground(Void... voids) {
            try {
                // Any exception, such as an unreachable server or a JSON error, becomes null.
                return ServerConnection.request(login.this, "login", new JSONObject().put("username", user).put("password", pass));
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(ServerConnection response) {
            if (response == null) {
                Toast.makeText(login.this, "Server not reachable", Toast.LENGTH_LONG).show();
            } else if (response.code != 200) {
                Toast.makeText(login.this, "Invalid username or password", Toast.LENGTH_LONG).show();
            } else {
                try {
                    JSONObject account = new JSONObject(response.body);
                    // commit() writes synchronously, so the values are saved before MainScreen
                    // starts and reads them. If any of the three fields is missing, getString
                    // throws before commit, nothing is saved, and the failure is shown as "Server
                    // not reachable".
                    getSharedPreferences("IciSfePlanner", Context.MODE_PRIVATE).edit()
                            .putString("username", account.getString("username"))
                            .putString("empid", account.getString("empid"))
                            .putString("currentDate", account.getString("currentDate")).commit();
                    startActivity(new Intent(login.this, MainScreen.class));
                    // finish() takes login off the back stack, so pressing back in MainScreen does
                    // not return to it.
                    finish();
                } catch (Exception e) {
                    Toast.makeText(login.this, "Server not reachable", Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
