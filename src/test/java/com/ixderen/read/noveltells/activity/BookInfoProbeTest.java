package com.ixderen.read.noveltells.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixderen.read.noveltells.AppTestBase;
import com.ixderen.read.noveltells.Main2Activity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class BookInfoProbeTest extends AppTestBase {

    static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View r = find(((ViewGroup) v).getChildAt(i), text);
            if (r != null) return r;
        }
        return null;
    }

    @Test
    public void probe() {
        Main2Activity main = Robolectric.buildActivity(Main2Activity.class, launchApp()).setup().visible().get();
        waitFor("store", () -> visibleTexts(main).contains("Hot Picks"));
        System.out.println("TEXTS " + visibleTexts(main));
        String name = server().books.get("1001").name;
        View v = find(main.getWindow().getDecorView(), name);
        System.out.println("VIEW " + v);
        while (v != null && !v.hasOnClickListeners()) { v = (View) v.getParent(); }
        System.out.println("CLICK " + v);
        v.performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        System.out.println("NEXT " + next + " " + next.getExtras());
        BookInfoActivity info = Robolectric.buildActivity(BookInfoActivity.class, next).setup().visible().get();
        long end = System.currentTimeMillis() + 2000;
        waitFor("x", () -> System.currentTimeMillis() > end);
        System.out.println("INFO " + visibleTexts(info));
    }
}
