/*
 * Checks the comment list, posting, liking, deleting and reply paging against the server() fake.
 * signIn launches the app with the device login, records that user as me and creates a second user
 * whose comments are written straight into server state. openCommentList walks from store to book
 * detail to "View all", and follow builds each screen from its queued start intent. Assertions
 * compare list rows, where row 0 is a title, and reply lines with the server's stored comments.
 * The main screen stays alive for the whole test, so the list can be opened again for another
 * book.
 */
package com.ixderen.read.noveltells.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.dorretra.R;
import com.ixderen.read.noveltells.AppTestBase;
import com.ixderen.read.noveltells.Main2Activity;
import com.ixderen.read.noveltells.config.ReaderApplication;
import com.ixderen.read.noveltells.view.comment.CommentReplyItemView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import server.State;

/** The comment list, posting, liking, deleting and expanding replies. */
public class CommentJobsTest extends AppTestBase {

    /**
     * Set by signIn, which every test calls first.
     */
    private Main2Activity main;
    private State.User me, other;

    @Test
    public void commentListOpensFromTheBookPageAndPagesInMore() {
        signIn();
        for (int i = 1; i <= 12; i++) {
            server().addComment("1001", "", other.uid, "0", "0", "Comment " + i);
        }
        CommentListActivity list = openCommentList("1001");
        RecyclerView rv = list.findViewById(R.id.recyclerview_comment);
        assertEquals(11, rv.getAdapter().getItemCount());
        assertTrue(visibleTexts(list).containsAll(Arrays.asList("All Comments", "Comment 12", "Comment 11")));
        loadMore(list.findViewById(R.id.refresh_layout_comment));
        await("the second page", () -> rv.getAdapter().getItemCount() == 13);

        // Book 1002 has no comments, so the empty view shows and the list is hidden.
        CommentListActivity empty = openCommentList("1002");
        waitFor("the empty view", () -> empty.findViewById(R.id.empty_view_comment).isShown());
        assertFalse(empty.findViewById(R.id.recyclerview_comment).isShown());
    }

    /**
     * Posts a top-level comment and a reply, then checks both the rows on screen and the server
     * record.
     */
    @Test
    public void postACommentAndAReplyThatShowInTheList() {
        signIn();
        State.Comment theirs = server().addComment("1001", "", other.uid, "0", "0", "Who is the heir?");
        CommentListActivity list = openCommentList("1001");

        list.findViewById(R.id.layout_send).performClick();
        SendCommentActivity page = follow(SendCommentActivity.class);
        send(page, "What a twist!");
        // The send page finishes only after a successful post.
        waitFor("the page to close", page::isFinishing);
        waitFor("my comment on top", () -> "What a twist!".equals(text(comment(list, 0), R.id.textview_content)));
        // The time label begins with the server's date for today.
        assertTrue(text(comment(list, 0), R.id.textview_time).startsWith(State.today()));
        State.Comment posted = latestComment();
        // A top-level comment is stored with pid "0" and the poster's uid.
        assertEquals(Arrays.asList("What a twist!", "0", me.uid), Arrays.asList(posted.content, posted.pid, posted.uid));

        // The new comment sits on top, so the other user's comment has moved to row 1.
        comment(list, 1).findViewById(R.id.layout_reply).performClick();
        SendCommentActivity reply = follow(SendCommentActivity.class);
        // The reply page's hint names the user being answered.
        assertEquals("Reply " + other.nickname, ((EditText) reply.findViewById(R.id.edittext_correct)).getHint().toString());
        send(reply, "The baker!");
        // A reply line reads "<me> reply <other> : <text>".
        waitFor("my reply under theirs", () -> replies(comment(list, 1)).contains(me.nickname + " reply " + other.nickname + " : The baker!"));
        posted = latestComment();
        // A reply to a top-level comment stores that comment's id as both pid and ppid.
        assertEquals(Arrays.asList("The baker!", theirs.id, theirs.id), Arrays.asList(posted.content, posted.pid, posted.ppid));
    }

    @Test
    public void anEmptyOrOfflineCommentIsNotSent() throws Exception {
        signIn();
        CommentListActivity list = openCommentList("1001");
        list.findViewById(R.id.layout_send).performClick();
        SendCommentActivity send = follow(SendCommentActivity.class);
        send(send, "   ");
        waitFor("the prompt", () -> "Please enter your comment.".equals(toast()));

        // With no active network info, the ConnectivityManager reports no connection.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // Lets the 200 ms guard pass before the second tap on send.
        sleep();
        send(send, "Hello");
        waitFor("the offline note", () -> toast().startsWith("No network available"));
        assertFalse(send.isFinishing());
        assertFalse(server().calls.contains("/comment/post"));
    }

    @Test
    public void likeThenUnlikeAComment() throws Exception {
        signIn();
        State.Comment theirs = server().addComment("1001", "", other.uid, "0", "0", "Loved it");
        CommentListActivity list = openCommentList("1001");
        View row = comment(list, 0);
        row.findViewById(R.id.layout_zan).performClick();
        // Waits on the server's likes set, then checks the counter on the row went from 0 to 1.
        waitFor("the like", () -> theirs.likes.contains(me.uid));
        assertEquals("1", text(row, R.id.textview_zan));
        sleep();
        row.findViewById(R.id.layout_zan).performClick();
        waitFor("the unlike", () -> theirs.likes.isEmpty());
        assertEquals("0", text(row, R.id.textview_zan));
    }

    /**
     * Deleting a comment already removed on the server is refused and keeps its row. Deleting my
     * own comment removes its row, and deleting my reply hides its reply view.
     */
    @Test
    public void deleteMyCommentAndMyReplyAfterConfirming() {
        signIn();
        State.Comment theirs = server().addComment("1001", "", other.uid, "0", "0", "Great book");
        State.Comment myReply = server().addComment("1001", "", me.uid, theirs.id, theirs.id, "I agree");
        State.Comment gone = server().addComment("1001", "", me.uid, "0", "0", "Deleted elsewhere");
        State.Comment mine = server().addComment("1001", "", me.uid, "0", "0", "My comment");
        CommentListActivity list = openCommentList("1001");
        RecyclerView rv = list.findViewById(R.id.recyclerview_comment);

        // Removed only on the server, so the list still shows it at row 1: title, mine, gone,
        // theirs.
        server().comments.remove(gone.id);
        comment(list, 1).findViewById(R.id.layout_delete).performClick();
        confirm();
        waitFor("the refusal", () -> "Delete failed. Please try again.".equals(toast()));
        // The failed delete leaves all four items: the title and three comments.
        assertEquals(4, rv.getAdapter().getItemCount());

        comment(list, 0).findViewById(R.id.layout_delete).performClick();
        confirm();
        waitFor("the row to go", () -> rv.getAdapter().getItemCount() == 3);
        assertFalse(server().comments.containsKey(mine.id));

        // With mine gone, row 1 is now the other user's comment, and my reply is the first line
        // under it.
        View replyView = comment(list, 1).findViewById(R.id.reply_view);
        ViewGroup rows = replyView.findViewById(R.id.layout_reply);
        rows.getChildAt(0).findViewById(R.id.imageview_delete).performClick();
        confirm();
        // The reply view hides when its only reply is deleted.
        waitFor("the reply to go", () -> !replyView.isShown());
        assertFalse(server().comments.containsKey(myReply.id));
        assertTrue(server().comments.containsKey(theirs.id));
    }

    @Test
    public void expandTheRepliesPageByPage() throws Exception {
        signIn();
        State.Comment theirs = server().addComment("1001", "", other.uid, "0", "0", "Who is the heir?");
        List<String> all = new ArrayList<>();
        for (int i = 1; i <= 13; i++) {
            server().addComment("1001", "", other.uid, theirs.id, theirs.id, "Reply " + i);
            // Inserting at the front builds the expected order newest first.
            all.add(0, other.nickname + " reply " + other.nickname + " : Reply " + i);
        }
        CommentListActivity list = openCommentList("1001");
        View row = comment(list, 0);
        TextView more = row.findViewById(R.id.textview_reply_all);
        assertEquals(all.subList(0, 2), replies(row));
        assertEquals("View more replies", more.getText().toString());

        more.performClick();
        waitFor("ten more", () -> replies(row).size() == 12);
        assertEquals("View more replies", more.getText().toString());
        // Lets the 200 ms guard pass before tapping "View more replies" again.
        sleep();
        more.performClick();
        waitFor("the last one", () -> replies(row).size() == 13);
        assertEquals(all, replies(row));
        assertEquals("All replies loaded", more.getText().toString());
    }

    /** The app as the launcher starts it (the device login); another reader comments too. */
    private void signIn() {
        ReaderApplication.storeReferenceTime = 0; // a new process: the store has never loaded
        main = Robolectric.buildActivity(Main2Activity.class, launchApp()).setup().visible().get();
        // Read before newUser is called, because that call would make the other user the latest
        // one.
        me = server().latestUser();
        other = server().newUser("other-device");
        // Book 1002's name showing means the store list has loaded.
        waitFor("the store", () -> find(main.getWindow().getDecorView(), server().books.get("1002").name) != null);
    }

    /** Taps the book in the store; on its detail page, "View all" in the comments opens the list. */
    private CommentListActivity openCommentList(String bookId) {
        View book = find(main.getWindow().getDecorView(), server().books.get(bookId).name);
        // Climbs from the name's TextView to the nearest ancestor with a click listener, which is
        // the book cell.
        while (!book.hasOnClickListeners()) {
            book = (View) book.getParent();
        }
        book.performClick();
        BookInfoActivity info = follow(BookInfoActivity.class);
        View[] all = new View[1];
        String description = server().books.get(bookId).description; // shown once /book/info has answered
        // The single-slot array lets the lambda keep the "View all >" view found in the same poll
        // that saw the description.
        waitFor("the book's details", () -> find(shownPage(info), description) != null && (all[0] = find(shownPage(info), "View all >")) != null);
        all[0].performClick();
        CommentListActivity list = follow(CommentListActivity.class);
        RecyclerView rv = list.findViewById(R.id.recyclerview_comment);
        // The first page counts as loaded once more than the title row is laid out or the empty
        // view shows.
        waitFor("the first page", () -> rv.getChildCount() > 1 || list.findViewById(R.id.empty_view_comment).isShown());
        return list;
    }

    /** The detail page on screen (the pager keeps its neighbours too). */
    private static View shownPage(BookInfoActivity info) {
        int position = ((ViewPager2) info.findViewById(R.id.content_re)).getCurrentItem();
        Fragment page = info.getSupportFragmentManager().findFragmentByTag("f" + position);
        // A blank View stands in while the page or its view is not yet created, so the search just
        // returns null.
        return page == null || page.getView() == null ? new View(info) : page.getView();
    }

    /**
     * Skips queued intents for other classes, then builds and shows the activity from the first
     * match.
     */
    private <T extends Activity> T follow(Class<T> cls) {
        Intent[] next = new Intent[1];
        waitFor(cls.getSimpleName(), () -> {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            while (i != null && !cls.getName().equals(i.getComponent().getClassName())) {
                i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            return (next[0] = i) != null;
        });
        return Robolectric.buildActivity(cls, next[0]).setup().visible().get();
    }

    private static void send(SendCommentActivity page, String text) {
        ((EditText) page.findViewById(R.id.edittext_correct)).setText(text);
        page.findViewById(R.id.imageview_send).performClick();
    }

    private State.Comment latestComment() {
        // Keeps the last value in the comments map's iteration order as the newest, which needs a
        // map that keeps insertion order.
        return server().comments.values().stream().reduce((a, b) -> b).get();
    }

    /** The n-th comment row (row 0 of the list is its title). */
    private static View comment(Activity list, int n) {
        // Adds 1 because adapter position 0 is the list title.
        return ((RecyclerView) list.findViewById(R.id.recyclerview_comment)).findViewHolderForAdapterPosition(n + 1).itemView;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static List<String> replies(View row) {
        ViewGroup rows = row.findViewById(R.id.reply_view).findViewById(R.id.layout_reply);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Only CommentReplyItemView children are reply lines; other children of the layout are
            // skipped.
            if (rows.getChildAt(i) instanceof CommentReplyItemView) {
                texts.add(text(rows.getChildAt(i), R.id.textview_reply_name));
            }
        }
        return texts;
    }

    private static void confirm() {
        // Presses confirm on the most recent dialog, the delete confirmation just opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_text).performClick();
    }

    /** The text of the latest toast (ToastUtils shows it in a view of its own). */
    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // Gives "" when there is no toast or no TextView in it, so callers can call equals or
        // startsWith directly.
        View text = toast == null ? null : find(toast.getView(), TextView.class::isInstance);
        return text == null ? "" : ((TextView) text).getText().toString();
    }

    private static View find(View v, String text) {
        return find(v, v1 -> v1 instanceof TextView && v1.isShown() && text.contentEquals(((TextView) v1).getText()));
    }

    private static View find(View v, Predicate<View> test) {
        // Tests the view first, then its children depth-first, and returns the first match.
        if (test.test(v)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Views take a second tap only 200 ms after the first. */
    private static void sleep() throws InterruptedException {
        // 250 ms clears the 200 ms guard with 50 ms to spare.
        Thread.sleep(250);
    }
}
