/*
 * Checks BaseActivity's click guard using a plain Application. ClickActivity inflates a library
 * layout and counts each onSingleClick. Two onClick calls in a row count once; after waiting
 * getClickIntervalMillis plus 50 ms, a third counts again.
 */
package ixderen.read.lib_common.activity;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import org.robolectric.RuntimeEnvironment;

import ixderen.read.lib_common.R;
import ixderen.read.lib_common.utils.AppThemesUtils;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseActivityTest {

    /**
     * Each init hook is left empty, so only the click handling of BaseActivity is exercised.
     */
    public static class ClickActivity extends BaseActivity {
        int clicks;

        @Override
        protected void initData() {
        }

        @Override
        protected void initView() {
        }

        @Override
        protected int getThemedLayoutId(int appTheme) {
            // Any layout from the library will do, since initView touches no views.
            return R.layout.loading_dialog;
        }

        @Override
        protected void onSingleClick(View v) {
            clicks++;
        }
    }

    @Test
    public void aSecondClickWithinTheIntervalIsDropped() throws Exception {
        // Called before setup because the plain Application set in @Config does not initialise it.
        AppThemesUtils.initApplication(RuntimeEnvironment.getApplication());
        ClickActivity activity = Robolectric.buildActivity(ClickActivity.class).setup().get();
        View view = new View(activity);

        activity.onClick(view);
        activity.onClick(view);
        assertEquals(1, activity.clicks);

        // The extra 50 ms makes the gap clearly longer than the interval.
        Thread.sleep(activity.getClickIntervalMillis() + 50);
        activity.onClick(view);
        assertEquals(2, activity.clicks);
    }
}
