package com.ixderen.read.noveltells;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StoreProbe10Test extends AppTestBase {
    @Test
    public void probe() {
        Main2Activity main = Robolectric.buildActivity(Main2Activity.class, launchApp()).setup().visible().get();
        waitFor("store", () -> visibleTexts(main).contains("Hot Picks"));
        System.out.println("TEXTS " + visibleTexts(main));
        System.out.println("CALLS " + server().calls);
    }
}
