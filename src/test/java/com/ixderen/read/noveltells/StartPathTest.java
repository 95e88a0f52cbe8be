package com.ixderen.read.noveltells;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ixderen.read.noveltells.activity.SplashActivity;
import com.ixderen.read.noveltells.utils.AppPrefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

public class StartPathTest extends AppTestBase {

    private Intent launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        Robolectric.buildActivity(SplashActivity.class, intent).setup();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent[] next = new Intent[1];
        waitFor("Main2Activity", () -> {
            Intent started = app.getNextStartedActivity();
            while (started != null && next[0] == null) {
                if (Main2Activity.class.getName().equals(started.getComponent().getClassName())) {
                    next[0] = started;
                }
                started = app.getNextStartedActivity();
            }
            return next[0] != null;
        });
        return next[0];
    }

    @Test
    public void firstRunLogsInByDeviceThenLaterRunsOpenTheMainScreen() {
        Intent first = launch();
        String token = AppPrefs.getSharedString(RuntimeEnvironment.getApplication(), "token");
        assertFalse(token.isEmpty());
        assertEquals(1, server().users.size());

        Main2Activity main = Robolectric.buildActivity(Main2Activity.class, first).setup().get();
        assertTrue(main.findViewById(com.dorretra.R.id.main_viewpager) != null);

        Intent second = launch();
        assertTrue(second.getBooleanExtra("openBook", false));
        assertEquals(token, AppPrefs.getSharedString(RuntimeEnvironment.getApplication(), "token"));
        assertEquals(1, server().users.size());
    }
}
