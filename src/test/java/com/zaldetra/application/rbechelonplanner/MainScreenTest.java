package com.zaldetra.application.rbechelonplanner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Before
    public void setUp() {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        application.getSharedPreferences("IciSfePlanner", Context.MODE_PRIVATE).edit().putString("empid", "E101").putString("username", "asha").commit();
    }

    @Test
    public void startShowsMonthStatusAndUser() {
        MainScreen mainScreen = Robolectric.buildActivity(MainScreen.class).setup().get();
        assertEquals(new SimpleDateFormat("MMMM - yyyy").format(new Date()), ((TextView) mainScreen.findViewById(R.id.monthYear)).getText().toString());
        assertEquals("Draft", ((TextView) mainScreen.findViewById(R.id.planStatus)).getText().toString());
        assertEquals("asha", ((TextView) mainScreen.findViewById(R.id.username)).getText().toString());
    }
}
