package com.ixderen.read.noveltells;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorretra.R;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Screens opened as the app starts them, taps as a user makes them. */
public abstract class UiTestBase extends AppTestBase {

    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** Builds and shows the screen; it is closed after the test (EventBus, reader state are app-wide). */
    protected <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup().visible();
        opened.add(controller);
        return controller.get();
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
    }

    /** The next started screen of that class (others are skipped). */
    protected static Intent next(Class<?> cls) {
        Intent[] found = new Intent[1];
        waitFor(cls.getSimpleName(), () -> {
            for (Intent i; found[0] == null && (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                found[0] = cls.getName().equals(i.getComponent().getClassName()) ? i : null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** A tap, apart from the last one by more than the app's 200 ms double-tap guard; the screen then redraws. */
    protected static void tap(View view) {
        try {
            Thread.sleep(250);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The tappable view on the screen (a book cell, a row) that shows that text; null when none. */
    protected static View clickable(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            View target = view;
            while (target != null && !target.hasOnClickListeners()) {
                target = (View) target.getParent();
            }
            return target != null && target.getGlobalVisibleRect(new Rect()) ? target : null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The main screen as the launcher opens it for the device-login user, on its Mine tab. */
    protected Main2Activity mineTab() {
        Main2Activity main = open(Main2Activity.class, launchApp().putExtra("openBook", false));
        tap(main.findViewById(R.id.tab_mine));
        return main;
    }
}
