package com.zaldetra.application.rbechelonplanner;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vdesmet.lib.calendar.CalendarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import planserver.PlanServer;

/**
 * The app's start here, where Robolectric is its host (README): serves stubs/planserver/data.json on
 * the port of server_url, opens the launcher activity login, signs in as asha, grants the storage
 * permissions as the user would, and prints the texts that the main screen then shows. Not a test; run it with mvn test -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        PlanServer server = new PlanServer("stubs/planserver/data.json", 8765);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        login login = Robolectric.buildActivity(login.class).setup().get();
        shadowOf(login.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        login.username.setText("asha");
        login.password.setText("asha123");
        login.findViewById(R.id.loginButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MainScreen mainScreen = Robolectric.buildActivity(MainScreen.class, shadowOf(login).getNextStartedActivity()).setup().get();
        System.out.println("Main screen:\n" + texts(mainScreen.getWindow().getDecorView()) + "\nLast message: " + ShadowToast.getTextOfLatestToast());
        server.stop();
    }

    static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + " ";
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return view.getParent() instanceof CalendarView || view.getId() == R.id.header ? text + "\n" : text.toString();
    }
}
