package com.ixderen.read.noveltells;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dorretra.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TaskCentreTest extends AppTestBase {

    private Main2Activity openRewardsTab() {
        Intent intent = launchApp();
        Main2Activity main = Robolectric.buildActivity(Main2Activity.class, intent).setup().visible().get();
        main.findViewById(R.id.tab_task).performClick();
        try {
            waitFor("the task list", () -> visibleTexts(main).contains("Read for 1 minute"));
        } catch (AssertionError e) {
            System.out.println("TEXTS " + visibleTexts(main));
            System.out.println("CALLS " + server().calls);
            throw e;
        }
        return main;
    }

    @Test
    public void rewardsTabShowsTheUsersTasks() {
        Main2Activity main = openRewardsTab();
        System.out.println(visibleTexts(main));
    }
}
