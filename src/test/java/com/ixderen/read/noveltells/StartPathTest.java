package com.ixderen.read.noveltells;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ixderen.read.noveltells.utils.AppPrefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartPathTest extends AppTestBase {

    @Test
    public void firstRunLogsInByDeviceThenLaterRunsOpenTheMainScreen() {
        Intent first = launchApp();
        String token = AppPrefs.getSharedString(RuntimeEnvironment.getApplication(), "token");
        assertFalse(token.isEmpty());
        assertEquals(1, server().users.size());

        Main2Activity main = Robolectric.buildActivity(Main2Activity.class, first).setup().visible().get();
        String category = server().categories.values().iterator().next();
        waitFor("the store's categories", () -> visibleTexts(main).contains(category));

        Intent second = launchApp();
        assertTrue(second.getBooleanExtra("openBook", false));
        assertEquals(token, AppPrefs.getSharedString(RuntimeEnvironment.getApplication(), "token"));
        assertEquals(1, server().users.size());
    }
}
