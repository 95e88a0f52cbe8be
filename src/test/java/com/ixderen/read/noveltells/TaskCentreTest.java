/*
 * Tests the Rewards tab of the main screen and NewTaskCenterActivity against the test backend: the
 * check-in button's states, the task rows and their actions, and the check-in pop-up. Most tests
 * call rewardsTab, which launches the app and lets the test change the server's user before the
 * main screen loads. They then tap views, wait for texts, and read the user's coupons (silver)
 * back from the server. Every screen built with open is recorded and destroyed in reverse order
 * after the test. The h2000dp qualifier gives a tall screen, so the task RecyclerView can lay out
 * every row as a child; taskButton only searches those children.
 */
package com.ixderen.read.noveltells;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dorretra.R;
import com.ixderen.read.noveltells.activity.AccountInfoActivity;
import com.ixderen.read.noveltells.activity.BookInfoActivity;
import com.ixderen.read.noveltells.activity.NewTaskCenterActivity;
import com.ixderen.read.noveltells.activity.ReaderNewActivity;
import com.ixderen.read.noveltells.activity.TopUpActivity;
import com.ixderen.read.noveltells.book.been.StroreBookcLable;
import com.ixderen.read.noveltells.dialog.DayCheckInDialog;
import com.ixderen.read.noveltells.utils.PopManager;
import com.ixderen.read.noveltells.utils.SystemSettingUtis;
import com.ixderen.read.noveltells.view.taskcenter.FirstSignInDialog;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import server.State;

/** The task centre (Rewards tab, NewTaskCenterActivity) and the check-in pop-up, against the stand-in server. */
@Config(qualifiers = "h2000dp")
public class TaskCentreTest extends AppTestBase {

    /**
     * Set by rewardsTab or by a test that opens the main screen itself.
     */
    private Main2Activity main;
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** Builds a screen as the system would; @After closes it, so its EventBus subscribers don't outlive the test. */
    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup runs create through resume, and visible attaches the window so the views get laid
        // out and visibleTexts can find them.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup().visible();
        opened.add(controller);
        return controller.get();
    }

    @After
    public void closeScreens() {
        // Reverse order closes screens opened later before the ones beneath them.
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).pause().stop().destroy();
        }
    }

    private State.User user() {
        return server().latestUser();
    }

    /** Launch → Main2Activity → the Rewards tab with the server's tasks; change: the user on the server first. */
    private Main2Activity rewardsTab(Consumer<State.User> change) {
        Intent intent = launchApp();
        // The user exists only after launchApp's login, and the change must land before the main
        // screen's first load reads it.
        change.accept(user());
        main = open(Main2Activity.class, intent);
        main.findViewById(R.id.tab_task).performClick();
        // This task's label shows that the server's task list has arrived.
        waitFor("the task list", () -> visibleTexts(main).contains("Read for 1 minute"));
        return main;
    }

    /** A tap after the 200 ms double-tap guard of the screen or dialog the view is on. */
    private static void tapLater(View view) throws InterruptedException {
        // Thread.sleep passes real time rather than the looper's clock, so 250 ms clears the 200
        // ms guard.
        Thread.sleep(250);
        view.performClick();
    }

    private static TextView checkInButton(Activity page) {
        return page.findViewById(R.id.check_in_btn);
    }

    private static View taskButton(Activity page, String desc) {
        RecyclerView list = page.findViewById(R.id.task_recycler);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView d = list.getChildAt(i).findViewById(R.id.task_des);
            // contentEquals compares the String with the row's CharSequence text.
            if (d != null && desc.contentEquals(d.getText())) {
                return list.getChildAt(i).findViewById(R.id.task_center_btn);
            }
        }
        throw new AssertionError("no task row " + desc);
    }

    /** The latest toast's text (the app's toasts carry their own view). */
    private static String latestToast() {
        // Returns null when no toast was shown; otherwise it reads the message view inside the
        // toast's own view.
        return ShadowToast.getLatestToast() == null ? null : text(ShadowToast.getLatestToast().getView().findViewById(android.R.id.message));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The next started screen of that class (earlier launches are dropped). */
    private static Intent next(Class<?> cls) {
        Intent intent = nextStarted();
        // Starts without a component, such as the implicit market intent, are skipped as well.
        // There is no waiting: only starts already queued count.
        while (intent != null && (intent.getComponent() == null || !cls.getName().equals(intent.getComponent().getClassName()))) {
            intent = nextStarted();
        }
        assertNotNull(cls.getSimpleName() + " not started", intent);
        return intent;
    }

    private String claimText() {
        return "Claim 10 Coupons";
    }

    @Test
    public void rewardsTabAndMineRewardsRowShowTheUsersCheckInWeekAndTasks() throws InterruptedException {
        rewardsTab(u -> { });
        // The starting state: a seven-day check-in week, and no ad watched out of 5.
        assertTrue(visibleTexts(main).containsAll(Arrays.asList("Day1", "Day7", "Check in", "Watch ads", "Done (0/5)", "Share a novel")));
        assertEquals("Go", text(taskButton(main, "Share a novel")));

        // tab_task was just clicked in rewardsTab, so this tap waits past the guard.
        tapLater(main.findViewById(R.id.tab_mine));
        main.findViewById(R.id.itemview_rewards).performClick();
        NewTaskCenterActivity page = open(NewTaskCenterActivity.class, next(NewTaskCenterActivity.class));
        waitFor("the task centre page", () -> visibleTexts(page).contains("Link your account"));
    }

    @Test
    public void checkInCreditsTheDaysCouponsOnceAndOffersTheAd() {
        rewardsTab(u -> { });
        checkInButton(main).performClick();
        waitFor("the ad offer", () -> "Watch Ad Get 10 Coupons".equals(text(checkInButton(main))));
        // Checking in credits 5 coupons for day 1, through exactly one /user/sign call.
        assertEquals(5, user().silver);
        assertEquals("1", text(main.findViewById(R.id.check_days)));
        assertEquals("5 coupons", text(main.findViewById(R.id.textview_get_coupons)));
        assertEquals(1, Collections.frequency(server().calls, "/user/sign"));
        // Not opened from the reader: the fly-in, no first sign-in dialog.
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof FirstSignInDialog));
    }

    @Test
    public void checkInAdUnlocksTheBonusAndClaimingCreditsIt() throws InterruptedException {
        // A check-in dated today means the day is done, so the button opens with the ad offer.
        rewardsTab(u -> u.lastSignDate = State.today());
        waitFor("the ad offer", () -> "Watch Ad Get 10 Coupons".equals(text(checkInButton(main))));
        checkInButton(main).performClick();
        waitFor("the claim button", () -> claimText().equals(text(checkInButton(main))));
        assertTrue(user().signAdPlayed);
        tapLater(checkInButton(main));
        waitFor("the used-up button", () -> "Get more Coupons tomorrow".equals(text(checkInButton(main))));
        // The user had no coupons, so claiming the bonus credits 10.
        assertEquals(10, user().silver);
    }

    @Test
    public void aBonusClaimTheServerRefusesWith335ReloadsTheCheckIn() {
        rewardsTab(u -> {
            u.lastSignDate = State.today();
            u.signAdPlayed = true;
        });
        waitFor("the claim button", () -> claimText().equals(text(checkInButton(main))));
        user().signAdRewarded = true; // claimed meanwhile in the check-in pop-up
        checkInButton(main).performClick();
        waitFor("the reload", () -> "Get more Coupons tomorrow".equals(text(checkInButton(main))));
        // The refused claim shows the server's message, reloads the button and credits nothing.
        assertEquals("No check-in ad reward to claim", latestToast());
        assertEquals(0, user().silver);
    }

    @Test
    public void watchingTheTaskAdCountsTheAdTask() {
        rewardsTab(u -> { });
        main.findViewById(R.id.task_ad_view).findViewById(R.id.task_center_btn).performClick();
        waitFor("the counted ad", () -> visibleTexts(main).contains("Done (1/5)"));
        // The server's ad_explorer task records the one ad watched.
        assertEquals(1, user().tasks.stream().filter(t -> t.action.equals("ad_explorer")).findFirst().get().done);
    }

    @Test
    public void eachTaskActionOpensWhereItIsDone() throws InterruptedException {
        rewardsTab(u -> { });
        ViewPager pager = main.findViewById(R.id.main_viewpager);
        // Page 0 of the main pager is the shelf and page 1 is the store; each task jumps to one of
        // them.
        taskButton(main, "Report a typo").performClick(); // empty shelf → the store
        assertEquals(1, pager.getCurrentItem());
        // Returns to the Rewards tab after each jump, past the guard.
        tapLater(main.findViewById(R.id.tab_task));
        taskButton(main, "Read for 1 minute").performClick();
        assertEquals(0, pager.getCurrentItem());
        tapLater(main.findViewById(R.id.tab_task));
        taskButton(main, "Share a novel").performClick();
        assertEquals(1, pager.getCurrentItem());
        tapLater(main.findViewById(R.id.tab_task));
        taskButton(main, "First top up").performClick();
        next(TopUpActivity.class);
        // The top-up screen only queues a start, and main stays current, so its rows can be tapped
        // right away.
        taskButton(main, "Link your account").performClick();
        assertEquals(AccountInfoActivity.class.getName(), nextStarted().getComponent().getClassName());
        taskButton(main, "Rate the app").performClick();
        assertEquals("market://details?id=" + main.getPackageName(), nextStarted().getDataString());
        String url = server().baseUrl + "/follow-us";
        // Robolectric's package manager resolves no activity for a view intent unless one is
        // registered. This registers a browser for the follow-us url, so the app finds a handler
        // for it.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), browser);
        taskButton(main, "Follow us").performClick();
        assertEquals(url, nextStarted().getDataString());
        // Both are reported done a few seconds later, and the rows turn claimable.
        waitFor("the rating and the follow reported", () -> "Claim".equals(text(taskButton(main, "Rate the app")))
                && "Claim".equals(text(taskButton(main, "Follow us"))));
    }

    @Test
    public void claimingADoneTaskCreditsItsAwardOnce() {
        rewardsTab(u -> {
            // Both tasks are marked done on the server before loading, so their rows start
            // claimable.
            server().progress(u, "novel_share", 1);
            server().progress(u, "reading_1m", 1);
        });
        waitFor("the claimable task", () -> "Claim".equals(text(taskButton(main, "Share a novel"))));
        taskButton(main, "Share a novel").performClick();
        waitFor("the claimed task", () -> "Claimed".equals(text(taskButton(main, "Share a novel"))));
        assertEquals(10, user().silver);
        // The claimed award of 10 shows in the server's count and in the coupons label.
        assertEquals("10 coupons", text(main.findViewById(R.id.textview_get_coupons)));

        user().tasks.stream().filter(t -> t.action.equals("reading_1m")).findFirst().get().state = 2; // claimed elsewhere
        taskButton(main, "Read for 1 minute").performClick();
        // The server refuses the second claim; the coupon count stays at 10.
        waitFor("the refusal", () -> "Nothing to claim".equals(latestToast()));
        assertEquals(10, user().silver);
    }

    @Test
    public void firstCheckInFromTheReaderOffersTheFirstSignInDialog() {
        rewardsTab(u -> { });
        StroreBookcLable.Book book = new StroreBookcLable.Book();
        book.setBook_id("1001");
        // A one-book list routes to the details screen for book 1001, and reading it opens the
        // reader.
        SystemSettingUtis.getInstance().jumpToBookinfoOrRead(main, 0, new ArrayList<>(Collections.singletonList(book)));
        BookInfoActivity info = open(BookInfoActivity.class, next(BookInfoActivity.class));
        info.findViewById(R.id.textview_readding).performClick();
        ReaderNewActivity reader = open(ReaderNewActivity.class, next(ReaderNewActivity.class));
        // The reader's task icon opens the task centre, which counts as coming from the reader.
        reader.findViewById(R.id.task_img).performClick();
        NewTaskCenterActivity page = open(NewTaskCenterActivity.class, next(NewTaskCenterActivity.class));
        waitFor("the check-in button", () -> visibleTexts(page).contains("Link your account") && "Check in".equals(text(checkInButton(page))));
        checkInButton(page).performClick();
        waitFor("the first sign-in dialog", () -> ShadowDialog.getLatestDialog() instanceof FirstSignInDialog
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog reports the 5 coupons from the day-1 check-in.
        assertTrue(text(dialog.findViewById(R.id.textview_reward)).contains("You got 5 Coupons."));
        // "Continue reading": back to the shelf's first book (the one being read), and the page closes.
        dialog.findViewById(R.id.textview_reader).performClick();
        assertTrue(page.isFinishing());
        // Masking with FLAG_ACTIVITY_CLEAR_TOP checks that the reader start carries that flag,
        // whatever other flags are set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next(ReaderNewActivity.class).getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Test
    public void checkInPopUpChecksInAndClaimsTheAdBonus() throws InterruptedException {
        main = open(Main2Activity.class, launchApp());
        // The start's reply can reach the splash screen as it closes (a race in the app's start) and is
        // then dropped; coming back to the foreground asks again, as ReaderApplication.onFront does.
        long asked = System.currentTimeMillis() + 3000;
        // Waits until the pop-up shows or 3 s of wall time pass, whichever comes first.
        waitFor("the start's settings", () -> System.currentTimeMillis() > asked || checkInPopShown());
        if (!checkInPopShown()) {
            PopManager.getInstance().requestAndShowPop();
        }
        waitFor("the check-in pop-up", this::checkInPopShown);
        Dialog dialog = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof DayCheckInDialog).findFirst().get();
        TextView button = dialog.findViewById(R.id.check_in_btn);
        button.performClick();
        waitFor("the ad offer", () -> "Watch Ad Get 10 Coupons".equals(text(button)));
        assertEquals(5, user().silver);
        tapLater(button);
        waitFor("the claim button", () -> claimText().equals(text(button)));
        tapLater(button);
        waitFor("the used-up button", () -> "Get more Coupons tomorrow".equals(text(button)));
        // The total is 15: 5 for the check-in plus 10 for the ad bonus.
        assertEquals(15, user().silver);

        tapLater(dialog.findViewById(R.id.layout_more_bonus)); // "earn coupon": closes and opens the task centre
        assertFalse(dialog.isShowing());
        next(NewTaskCenterActivity.class);
        // Closing the pop-up makes the Rewards tab reload the check-in state.
        waitFor("the Rewards tab reloaded", () -> "Get more Coupons tomorrow".equals(text(checkInButton(main))));
    }

    /**
     * Passed as a method reference to waitFor, and also called directly to decide whether to ask
     * for the pop again.
     */
    private boolean checkInPopShown() {
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof DayCheckInDialog);
    }
}
