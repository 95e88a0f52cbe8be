/*
 * Drives the app under Robolectric against the test backend to check device login,
 * install-referrer attribution, push-notification clicks, and server pop-ups with their settings.
 * Tests build screens with Robolectric.buildActivity, then read what the app started from the
 * application shadow's queue of started activities through next, started and collect. The advance
 * helper moves the main looper's clock so delayed work runs. Server events are read while holding
 * the lock on server.StandInServer.class. The @After method restores the organic referrer, because
 * InstallReferrerClient.setReferrer is class-level state that would otherwise carry into the next
 * test.
 */
package com.ixderen.read.noveltells;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.installreferrer.api.InstallReferrerClient;
import com.dorretra.R;
import com.google.firebase.messaging.RemoteMessage;
import com.ixderen.read.noveltells.activity.BookInfoActivity;
import com.ixderen.read.noveltells.activity.ReaderNewActivity;
import com.ixderen.read.noveltells.activity.SplashActivity;
import com.ixderen.read.noveltells.activity.TopUpActivity;
import com.ixderen.read.noveltells.book.been.StroreBookcLable;
import com.ixderen.read.noveltells.dialog.DayCheckInDialog;
import com.ixderen.read.noveltells.dialog.ShowImageDialog;
import com.ixderen.read.noveltells.newreader.manager.ChapterManager;
import com.ixderen.read.noveltells.push.FCMReceiver;
import com.ixderen.read.noveltells.push.FCMService;
import com.ixderen.read.noveltells.utils.AppPrefs;
import com.ixderen.read.noveltells.view.common.BaseAlertDialog;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/** Device login, install attribution, push, server pop-ups and settings. */
public class SessionTest extends AppTestBase {

    /**
     * The Robolectric application: its shadow holds the queue of started activities, and AppPrefs
     * reads the token and settings through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void resetStandIns() {
        InstallReferrerClient.setReferrer(InstallReferrerClient.ORGANIC_REFERRER);
    }

    /** The next started activity of that class (others are skipped). */
    static Intent next(Class<?> cls) {
        // A one-element array lets the lambda store its result, since a lambda can only capture
        // effectively final locals.
        Intent[] found = new Intent[1];
        waitFor(cls.getSimpleName(), () -> {
            // Each poll drains the queue until a start of the wanted class turns up; starts of
            // other classes are consumed and lost to later calls.
            for (Intent i; found[0] == null && (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                // On a mismatch the slot is set back to null, so the loop keeps draining.
                found[0] = cls.getName().equals(i.getComponent().getClassName()) ? i : null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Adds the screens started since to seen (the app's clock runs on while a test waits: starts can come in any order). */
    private List<Intent> collect(List<Intent> seen) {
        // Unlike next, nothing is dropped: every start is kept in seen, so started can look for
        // several classes in any order.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            seen.add(i);
        }
        return seen;
    }

    /** Waits until a screen of that class is among the starts seen. */
    private Intent started(List<Intent> seen, Class<?> cls) {
        Predicate<Intent> of = i -> cls.getName().equals(i.getComponent().getClassName());
        waitFor(cls.getSimpleName(), () -> collect(seen).stream().anyMatch(of));
        // findFirst takes the earliest match in seen, so asking twice for the same class returns
        // the same intent.
        return seen.stream().filter(of).findFirst().get();
    }

    static void advance(long millis) {
        // idleFor runs every main-looper task that falls due within the span; for example,
        // advance(2000) lets a task posted with a 2 s delay run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private boolean event(String name, String dataPart) {
        synchronized (server.StandInServer.class) {
            // Both parts must hold: for example, event("push-open", "p-77") needs that exact name
            // and data containing p-77.
            return server().events.stream().anyMatch(e -> e.get("name").equals(name) && e.get("data").contains(dataPart));
        }
    }

    @Test
    public void firstRunWithoutNetworkShowsTheRetryViewThatLogsIn() {
        // The old value is kept so it can be put back. Port 1 on the loopback address makes the
        // login requests fail, as the empty user list then confirms.
        String backend = System.getProperty("reader.backend");
        System.setProperty("reader.backend", "http://127.0.0.1:1");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View noNet = splash.findViewById(R.id.loadnonet);
        waitFor("the no-network view", () -> noNet.getVisibility() == View.VISIBLE);
        assertTrue(server().users.isEmpty());

        // The backend is restored before the click, so the retry reaches the working server.
        System.setProperty("reader.backend", backend);
        noNet.performClick();
        next(Main2Activity.class);
        assertEquals(View.GONE, noNet.getVisibility());
        // The token stored on the device is the one the server gave the user it just created.
        assertEquals(server().latestUser().token, AppPrefs.getSharedString(app, "token"));
    }

    @Test
    public void installReferrerOpensTheBookTheServerNames() {
        // The server will answer the attribution lookup with book 1003.
        server().referrerBookId = "1003";
        InstallReferrerClient.setReferrer("utm_source=facebook&utm_campaign=moon");
        Intent main = launchApp();
        // The default of true makes a missing extra fail: with the referrer, the book is opened
        // instead of the main page.
        assertFalse(main.getBooleanExtra("openBook", true));
        // Lets the delayed opening of the reader run.
        advance(300);
        next(ReaderNewActivity.class);
        assertEquals("1003", ChapterManager.getInstance().mBaseBook.getBook_id());
        waitFor("the attribution event", () -> event("yy_deeplink_fetched", "\"event_type\":\"4\""));
    }

    @Test
    public void firstLaunchWithAnEmptyReferrerStillReachesTheMainPage() {
        // The default of false means the assertion only passes if the launch really sets openBook.
        InstallReferrerClient.setReferrer("");
        assertTrue(launchApp().getBooleanExtra("openBook", false));
    }

    @Test
    public void pushClickReportsTheOpenAndRoutesItsLinkOnce() throws Exception {
        ActivityController<Main2Activity> main = Robolectric.buildActivity(Main2Activity.class, launchApp()).setup();
        // Main is paused and stopped, and the process is reported as cached, so the app is out of
        // the foreground when the message arrives.
        main.pause().stop();
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(process));
        Robolectric.setupService(FCMService.class).onMessageReceived(new RemoteMessage.Builder("app").setMessageId("m1").setData(Map.of(
                "title", "New chapter", "body", "Heir of Embers continues", "url", "nt://book?book_id=1002", "push_id", "p-77")).build());

        // The notification posted by onMessageReceived, the only one expected.
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("New chapter", shadowOf(notification).getContentTitle());
        // The notification's content intent targets FCMReceiver, which is built as an activity and
        // passes the click on to SplashActivity.
        Robolectric.buildActivity(FCMReceiver.class, shadowOf(notification.contentIntent).getSavedIntent()).setup();
        Robolectric.buildActivity(SplashActivity.class, next(SplashActivity.class)).setup();
        List<Intent> seen = new ArrayList<>(); // the link's 2 s can pass before the main screen is handed its intent
        Intent again = started(seen, Main2Activity.class);
        // The host's part: the manifest's launch mode decides whether the living main screen takes the intent.
        if (app.getPackageManager().getActivityInfo(again.getComponent(), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
            // With singleTask, the living main screen gets the intent through newIntent and comes
            // back to the front; otherwise a new instance is built with it.
            main.newIntent(again).restart().resume();
        } else {
            Robolectric.buildActivity(Main2Activity.class, again).setup();
        }
        waitFor("the push-open report", () -> event("push-open", "p-77"));
        // Lets the link's 2 s delay pass before looking for the book screen.
        advance(2000);
        // The book id comes from the url's book_id=1002.
        List<StroreBookcLable.Book> books = (ArrayList<StroreBookcLable.Book>) started(seen, BookInfoActivity.class).getSerializableExtra("bean");
        assertEquals("1002", books.get(0).getBook_id());
        // Another 100 ms, then every BookInfoActivity start seen so far is counted.
        advance(100);
        assertEquals("the link opens once", 1, collect(seen).stream().filter(i -> BookInfoActivity.class.getName().equals(i.getComponent().getClassName())).count());
    }

    @Test
    public void serverPopsAndSettingsArriveOnStartAndOnEveryReturn() {
        // A mutable HashMap copy, because the second half of the test edits the same map the
        // server returns.
        Map<String, Object> pop = new HashMap<>(Map.of("type", "system_notice", "id", "9", "active_id", 0, "url", "nt://recharge",
                "title", "Weekend bonus", "content", "Top up today for 20% more coins"));
        server().popMessage = pop;
        // The sign pop is kept off, so the notice is the only pop-up on start.
        server().signPopEnabled = false;
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        ActivityController<Main2Activity> main = Robolectric.buildActivity(Main2Activity.class, next(Main2Activity.class)).setup();
        // Destroying the splash leaves main as the only screen the pop can reach.
        splash.pause().stop().destroy();
        // The settings come with the pop reply; waiting on one of them shows that the reply has
        // been handled.
        waitFor("the pop's settings", () -> AppPrefs.getSharedInt(app, "ad_jlsp_count") == 5);
        assertEquals("free", AppPrefs.getSharedString(app, "ad_user_level"));
        // Gives the pop-up's delayed display time to run.
        advance(1000);
        BaseAlertDialog text = (BaseAlertDialog) ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof BaseAlertDialog).findFirst().get();
        assertTrue(texts(text.getWindow().getDecorView()).contains("Top up today for 20% more coins"));
        text.findViewById(R.id.confirm_text).performClick();
        next(TopUpActivity.class);

        pop.put("type", "system_image");
        pop.put("content", server().baseUrl + "/pop/9.png");
        pop.remove("url");
        // The shown record is cleared so that pop 9 can be served again; the sign pop is now on,
        // so the check-in dialog also appears.
        server().popShown.clear();
        server().signPopEnabled = true;
        // Going to the background and back triggers a second /user/pop request.
        main.pause().stop();
        main.restart().resume();
        waitFor("the image pop", () -> ShadowDialog.getLatestDialog() instanceof ShowImageDialog);
        Dialog image = ShadowDialog.getLatestDialog();
        image.findViewById(R.id.dialog_img).performClick(); // an image pop that links nowhere just closes
        assertFalse(image.isShowing());
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof DayCheckInDialog));
        // Exactly two requests: one on start and one on return.
        assertEquals(2, Collections.frequency(server().calls, "/user/pop"));
    }

    /**
     * Collects depth-first the text of every TextView, including subclasses such as buttons. Other
     * leaf views, and null, give an empty list, so a page that is not built yet simply fails a
     * containsAll check while waitFor keeps polling.
     */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
