/*
 * Drives the Mine tab's rows end to end against the fake server from UiTestBase. Each test opens
 * the tab with mineTab() and taps a row. It takes the intent that the tap started with next(...)
 * and builds its screen with open(...), then acts on the views and checks the server's recorded
 * state and calls. Server state, such as authors' followers, a feedback reply or the ad switches,
 * is set before or between taps so that the screens load it on their next request. waitFor polls
 * until an asynchronous result lands, so the assertions after it see settled state.
 */
package com.ixderen.read.noveltells;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorretra.R;
import com.ixderen.read.lib_admax.AdMaxCoreManager;
import com.ixderen.read.noveltells.activity.AboutUsActivity;
import com.ixderen.read.noveltells.activity.AppOpenAdActivity;
import com.ixderen.read.noveltells.activity.AuthorActivity;
import com.ixderen.read.noveltells.activity.FeedBackActivity;
import com.ixderen.read.noveltells.activity.FollowActivity;
import com.ixderen.read.noveltells.activity.SettingActivity;
import com.ixderen.read.noveltells.activity.SplashActivity;
import com.ixderen.read.noveltells.activity.WebViewActivity;
import com.ixderen.read.noveltells.utils.AppPrefs;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import server.State;

/** The Mine tab's rows (follows, feedback, settings and about, writer link) and the app-open ad. */
public class MineJobsTest extends UiTestBase {

    /**
     * The Robolectric application: string resources, the cache directory, the clipboard, shared
     * prefs and the shadow that queues started activities all come from it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void followedAuthorsOpenAndUnfollowOneThenTheSelected() {
        // Before the list loads, the latest user is added as a follower of authors 1 to 3 on the
        // server, so the follow screen starts with three rows.
        Main2Activity main = mineTab();
        int uid = server().latestUser().uid;
        for (int id = 1; id <= 3; id++) {
            server().authors.get(id).followers.add(uid);
        }
        tap(main.findViewById(R.id.itemview_follow));
        FollowActivity follow = open(FollowActivity.class, next(FollowActivity.class));
        String first = server().authors.get(1).name;
        // clickable finds the row showing that author's name, and waiting on it covers the list's
        // network load.
        waitFor("the followed authors", () -> clickable(follow, first) != null);
        tap(clickable(follow, first));
        // Tapping a row starts the author page with the id as a string extra, "1" for the first
        // author.
        assertEquals("1", next(AuthorActivity.class).getStringExtra("authorId"));

        // The unfollow button inside one row drops only that author. The wait checks both the
        // server and that the row has left the list.
        tap(clickable(follow, first).findViewById(R.id.follow_unfollow));
        waitFor("author 1 unfollowed", () -> !server().authors.get(1).followers.contains(uid) && clickable(follow, first) == null);
        // Edit mode, then select all over the two remaining rows, then one bulk unfollow.
        tap(follow.findViewById(R.id.textview_edit));
        tap(follow.findViewById(R.id.textview_select_all));
        tap(follow.findViewById(R.id.textview_unfollow));
        waitFor("the rest unfollowed", () -> !server().authors.get(2).followers.contains(uid)
                && !server().authors.get(3).followers.contains(uid));
        // Once no follows are left, the list is empty and the edit button is hidden.
        waitFor("an empty list", () -> ((RecyclerView) follow.findViewById(R.id.recyclerview_follow)).getAdapter().getItemCount() == 0);
        assertEquals(View.GONE, follow.findViewById(R.id.textview_edit).getVisibility());
    }

    @Test
    public void feedbackWithAPictureIsSentUnlessEmptyAndItsReplyShows() throws Exception {
        Main2Activity main = mineTab();
        tap(main.findViewById(R.id.itemview_feedback));
        FeedBackActivity feedback = open(FeedBackActivity.class, next(FeedBackActivity.class));
        EditText text = feedback.findViewById(R.id.activity_feedback_content);
        View submit = feedback.findViewById(R.id.comment_titlebar_add_feedback);
        // Whitespace-only text counts as empty. A toast asks for content and no submit request
        // reaches the server.
        text.setText("   ");
        tap(submit);
        assertEquals(app.getString(R.string.FeedBackActivity_some),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText().toString());
        assertFalse(server().calls.contains("/feedback/submit"));

        RecyclerView pictures = feedback.findViewById(R.id.grid_view);
        // Tapping the first grid tile starts the picture picker. The test answers in the picker's
        // place through PictureSelectionConfig.listener with one real JPEG file.
        tap(pictures.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img));
        File shot = new File(app.getCacheDir(), "shot.jpg");
        // An 8x8 bitmap compressed to a real JPEG in the cache dir, so the page has a readable
        // picture file to send.
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        LocalMedia media = new LocalMedia();
        media.setPath(shot.getPath());
        media.setMimeType("image/jpeg");
        PictureSelectionConfig.listener.onResult(Collections.singletonList(media)); // the picker's answer
        // The counter shows one picked picture.
        assertEquals("1", ((TextView) feedback.findViewById(R.id.gris_num)).getText().toString());
        text.setText("Chapter 4 does not load");
        tap(submit);
        // A successful submit closes the page.
        waitFor("the page to close", feedback::isFinishing);
        State.User user = server().latestUser();
        assertEquals("Chapter 4 does not load", user.feedback.get(0).content);
        // The picture travels inline as a base64 JPEG data URI in the feedback's imgs field.
        assertTrue(user.feedback.get(0).imgs.startsWith("data:image/jpeg;base64,/9j/"));

        // The server adds a reply to that feedback. Reopening the page loads the history, which
        // must show one record carrying the reply text.
        server().replyFeedback(user, "Thanks, fixed in the next update.");
        tap(main.findViewById(R.id.itemview_feedback));
        FeedBackActivity again = open(FeedBackActivity.class, next(FeedBackActivity.class));
        RecyclerView records = again.findViewById(R.id.recyclerview_feedback);
        waitFor("the reply", () -> records.getChildCount() == 1 && "Thanks, fixed in the next update."
                .equals(((TextView) records.getChildAt(0).findViewById(R.id.reply_te)).getText().toString()));
    }

    @Test
    public void aboutShowsTheVersionOpensTermsAndPolicyAndCopiesTheAddress() {
        Main2Activity main = mineTab();
        tap(main.findViewById(R.id.itemview_setting));
        SettingActivity setting = open(SettingActivity.class, next(SettingActivity.class));
        tap(setting.findViewById(R.id.view_about));
        AboutUsActivity about = open(AboutUsActivity.class, next(AboutUsActivity.class));
        // The about page shows the version string.
        assertTrue(visibleTexts(about).contains("Version 1.2.7"));

        tap(about.findViewById(R.id.textview_terms));
        // The terms link starts the web view screen, which loads the terms address into its
        // WebView.
        WebViewActivity terms = open(WebViewActivity.class, next(WebViewActivity.class));
        assertEquals("https://terms.books-one.example/AppOne", shadowOf((WebView) terms.findViewById(R.id.mWebView)).getLastLoadedUrl());
        tap(about.findViewById(R.id.imageview_policy));
        // For the policy link only the started intent is checked: its address rides in the
        // "result" extra.
        assertEquals("https://privacy.books-one.example/AppOne", next(WebViewActivity.class).getStringExtra("result"));
        // Tapping the support address copies it to the system clipboard.
        tap(clickable(about, "support@books-two.example"));
        ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
        assertEquals("support@books-two.example", clipboard.getText().toString());
    }

    @Test
    public void becomeAWriterOpensTheWritingSite() {
        Main2Activity main = mineTab();
        tap(main.findViewById(R.id.itemview_ugc_writer));
        // A one-slot array lets the lambda keep the found intent across polls.
        Intent[] view = new Intent[1];
        waitFor("the writer link", () -> {
            // Drains started activities until an ACTION_VIEW intent turns up or the queue is
            // empty. A non-view intent sets the slot back to null, so the loop goes on and that
            // intent is consumed.
            for (Intent i; view[0] == null && (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                view[0] = Intent.ACTION_VIEW.equals(i.getAction()) ? i : null;
            }
            return view[0] != null;
        });
        // The writer row hands the site's address to an outside app through a view intent.
        assertEquals(Uri.parse("https://writing.example/"), view[0].getData());
    }

    /** The shipped theme (3) neither loads nor shows the app-open ad, even for a free user with it switched on. */
    @Test
    public void noAppOpenAdOnTheShippedThemeWhenTheAppComesBack() {
        // The server turns the app-open ad switch on and signPopEnabled off before the first
        // start.
        server().openAppAds = 1;
        server().signPopEnabled = false;
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        ActivityController<Main2Activity> main = Robolectric.buildActivity(Main2Activity.class, next(Main2Activity.class)).setup();
        // After a first start and close, the switch and the "free" ad level sit in shared prefs,
        // so the second start runs as a returning free user.
        splash.pause().stop().destroy();
        main.pause().stop().destroy();
        assertEquals(1, AppPrefs.getSharedInt(app, "sign_open_app_ads"));
        assertEquals("free", AppPrefs.getSharedString(app, "ad_user_level"));

        splash = Robolectric.buildActivity(SplashActivity.class).setup(); // a returning user
        main = Robolectric.buildActivity(Main2Activity.class, next(Main2Activity.class)).setup();
        splash.pause().stop().destroy();
        // Counts the pop requests made so far; bringing main back must add exactly one.
        int pops = Collections.frequency(server().calls, "/user/pop");
        main.pause().stop();
        // Stop, then restart and resume, as when the app comes back to the foreground.
        main.restart().resume();
        waitFor("the pop request on return", () -> Collections.frequency(server().calls, "/user/pop") == pops + 1);
        // Idles the main looper so that any activity start posted on return has happened before
        // the check.
        shadowOf(Looper.getMainLooper()).idle();
        // No started intent may target the app-open ad screen.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertFalse(i.getComponent() != null && AppOpenAdActivity.class.getName().equals(i.getComponent().getClassName()));
        }
        // Nor may the ad manager hold a loaded ad.
        assertFalse(AdMaxCoreManager.getInstance().isAdAvailable());
        main.pause().stop().destroy();
    }
}
