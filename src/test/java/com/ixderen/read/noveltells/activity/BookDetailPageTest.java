/*
 * Exercises the book detail page through the real main screen and the server() fake. Each test
 * opens Main2Activity, waits for the store to list book 1001, taps its cell and builds
 * BookInfoActivity from the intent that the tap queued. From there it clicks through sharing,
 * gifts, fans, the catalogue and the reader. Screens are built by hand from intents taken off the
 * application's started-activity queue by next, so a screen exists only after the code that starts
 * it has run. Server changes go in the Runnable given to openDetails, which runs after the store
 * shows and before the book is tapped.
 */
package com.ixderen.read.noveltells.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.dorretra.R;
import com.facebook.login.LoginManager;
import com.ixderen.read.noveltells.AppTestBase;
import com.ixderen.read.noveltells.Main2Activity;
import com.ixderen.read.noveltells.config.ReaderApplication;
import com.ixderen.read.noveltells.newreader.manager.ChapterManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.Predicate;

import server.State;

/** The book detail page, reached as the user does: store → a book → BookInfoActivity. */
public class BookDetailPageTest extends AppTestBase {

    /** Each test starts the app as a new process would, so the store loads again. */
    @Before
    public void newProcess() {
        // The field is static and outlives each test's activities, so it is reset before every
        // test rather than once.
        ReaderApplication.storeReferenceTime = 0;
    }

    /**
     * The checks show the content pager and the header pager stay in step after a swipe, and that
     * the read button follows the page now on screen.
     */
    @Test
    public void detailsComeFromTheServerAndASwipeShowsTheNextBook() {
        // An empty Runnable leaves the seeded server state as it is.
        BookInfoActivity info = openDetails(() -> { });
        ViewPager2 content = info.findViewById(R.id.content_re);
        swipeLeft(content);
        // Page 1 is the second book's fragment; the wait ends when it shows text from that book's
        // description.
        await("the next book's details", () -> shows(page(info, 1), "set at the old castle"));
        assertEquals(1, content.getCurrentItem());
        assertEquals(1, ((ViewPager2) info.findViewById(R.id.vp_header)).getCurrentItem());
        // Only the book handed to ChapterManager is checked here; no reader activity is built.
        info.findViewById(R.id.textview_readding).performClick();
        assertEquals("1002", ChapterManager.getInstance().mBaseBook.getBook_id());
    }

    /**
     * With no account signed in, a share click makes no /task/finish call; after sign-in the same
     * click marks the user's novel_share task with state 1.
     */
    @Test
    public void aShareReportsTheShareTaskButACancelledOneDoesNot() {
        BookInfoActivity info = openDetails(() -> LoginManager.setSignInAccount(null, null, null, null));
        info.findViewById(R.id.share_img).performClick();
        // The condition is true at once, so this await only lets its wait step run before the call
        // log is read.
        await("the share to settle", () -> true);
        assertFalse(server().calls.contains("/task/finish"));
        LoginManager.setSignInAccount("fb-1", "token-1", "Ann", "ann@example.com");
        // Without this pause the second share click would fall inside the 200 ms guard and be
        // dropped.
        later();
        info.findViewById(R.id.share_img).performClick();
        await("the share task", () -> server().latestUser().tasks.stream().anyMatch(t -> t.action.equals("novel_share") && t.state == 1));
        // The account is held statically, so it is cleared to keep it from reaching later tests.
        LoginManager.setSignInAccount(null, null, null, null);
    }

    @Test
    public void theCopyrightDialogCopiesTheContactAddress() {
        BookInfoActivity info = openDetails(() -> { });
        info.findViewById(R.id.copyright_img).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.confirm_text).performClick();
        ClipboardManager clipboard = (ClipboardManager) info.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("copyright@reader.example", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aGiftIsSentForItsPriceAndRefusedWhenCoinsAreShort() {
        // Gold is set before the tap, so the detail page and its gift dialog start from 100 coins.
        BookInfoActivity info = openDetails(() -> server().latestUser().gold = 100);
        Dialog dialog = openGifts(info.findViewById(R.id.gift_img));
        // The dialog holds a single RecyclerView, so the first match is the gift list.
        RecyclerView gifts = find(dialog.getWindow().getDecorView(), RecyclerView.class, v -> true);
        assertEquals(3, gifts.getAdapter().getItemCount());
        // The gift at position 2 costs more than 100 coins and must be refused; nothing is
        // deducted and the dialog stays open.
        gifts.findViewHolderForAdapterPosition(2).itemView.performClick();
        shownText(dialog.getWindow().getDecorView(), "Send").performClick();
        await("the refusal", () -> "Not enough coins, please top up.".equals(ShadowToast.getTextOfLatestToast()));
        // This is the server's own record, so its gold is read live after the later send.
        State.User user = server().latestUser();
        assertEquals(100, user.gold);
        assertTrue(dialog.isShowing());

        gifts.findViewHolderForAdapterPosition(1).itemView.performClick();
        shownText(dialog.getWindow().getDecorView(), "Send").performClick();
        await("the gift to be sent", () -> !dialog.isShowing());
        // The gift at position 1 costs 50: gold goes from 100 to 50, and the book's fans map
        // records 50 for this user.
        assertEquals(50, user.gold);
        assertEquals(Integer.valueOf(50), server().books.get("1001").fans.get(user.uid));
    }

    @Test
    public void theFansListPagesAndItsGiftButtonOpensTheGifts() {
        BookInfoActivity info = openDetails(() -> {
            // Each fan is given 1000 - i, so amounts run from 999 down to 977 and the order is
            // fixed.
            for (int i = 1; i <= 23; i++) {
                server().books.get("1001").fans.put(server().newUser("fan" + i).uid, 1000 - i);
            }
        });
        page(info, 0).findViewById(R.id.layout_fans).performClick();
        // FansActivity is built from the intent the fans row queued.
        FansActivity fans = Robolectric.buildActivity(FansActivity.class, next(FansActivity.class)).setup().visible().get();
        RecyclerView list = fans.findViewById(R.id.recyclerview_fans);
        // With 23 fans the first page holds 20: the top three share one header item, and 17 rows
        // follow, giving 1 + 17 items.
        await("the first page of fans (top three + 17 rows)", () -> list.getAdapter().getItemCount() == 1 + 17);
        loadMore(fans.findViewById(R.id.refresh_layout_fans));
        // The second page adds the remaining 3 fans as rows, so the count becomes 1 + 20.
        await("the second page of fans", () -> list.getAdapter().getItemCount() == 1 + 20);
        // The gift button in the fans bottom bar opens the same three-gift dialog.
        Dialog dialog = openGifts(fans.findViewById(R.id.fans_bottom).findViewById(R.id.to_gifts));
        assertEquals(3, find(dialog.getWindow().getDecorView(), RecyclerView.class, v -> true).getAdapter().getItemCount());
    }

    /**
     * Chapter 3 is picked in the catalogue, and a new reader resumes there. Position 4, a locked
     * chapter, opens PurchaseDialog without unlocking anything on the server.
     */
    @Test
    public void theCatalogueJumpsToAChapterWhereReadingThenResumesAndALockedOneAsksForPayment() {
        BookInfoActivity info = openDetails(() -> { });
        // Position 2 is the third chapter, id 100103.
        openCatalogue(info).findViewHolderForAdapterPosition(2).itemView.performClick();
        ActivityController<ReaderNewActivity> reader = reader();
        await("chapter 3 in the reader", () -> "100103".equals(readChapter()));
        reader.pause().stop().destroy();

        info.findViewById(R.id.textview_readding).performClick();
        // A null current chapter here means the resumed 100103 below does not come from the reader
        // that was just destroyed.
        assertNull("a new reader opens", ChapterManager.getInstance().mCurrentChapter);
        reader = reader();
        await("the saved chapter 3", () -> "100103".equals(readChapter()));
        reader.pause().stop().destroy();

        openCatalogue(info).findViewHolderForAdapterPosition(4).itemView.performClick();
        // PurchaseDialog is found by its fragment tag on the detail page's fragment manager.
        await("the purchase dialog", () -> info.getSupportFragmentManager().findFragmentByTag("PurchaseDialog") != null);
        assertTrue(server().latestUser().unlocked.isEmpty());
    }

    @Test
    public void startReadingOpensANewBookAtItsFirstChapter() {
        BookInfoActivity info = openDetails(() -> { });
        info.findViewById(R.id.textview_readding).performClick();
        ActivityController<ReaderNewActivity> reader = reader();
        // The chapter and the history entry are awaited together, so the wait ends only when both
        // are in place.
        await("chapter 1 in the reader and the reading history", () -> "100101".equals(readChapter()) && server().latestUser().history.containsKey("1001"));
        assertEquals("100101", server().latestUser().history.get("1001").chapter.id);
        reader.pause().stop().destroy();
    }

    // ---- steps

    /** Taps the store's first book (1001 of the list 1001, 1002, …) and waits for its details. */
    private BookInfoActivity openDetails(Runnable beforeTap) {
        // Each call builds a fresh main screen from the launcher intent that launchApp supplies.
        Main2Activity main = Robolectric.buildActivity(Main2Activity.class, launchApp()).setup().visible().get();
        String name = server().books.get("1001").name;
        await("the store's books", () -> shownText(main.getWindow().getDecorView(), name) != null);
        // Changes made here come after the store has loaded and before the tap, so they reach the
        // detail page's requests.
        beforeTap.run();
        View book = shownText(main.getWindow().getDecorView(), name);
        // Climbs from the name's TextView to the first ancestor with a click listener, which is
        // the book cell.
        while (!book.hasOnClickListeners()) {
            book = (View) book.getParent();
        }
        book.performClick();
        BookInfoActivity info = Robolectric.buildActivity(BookInfoActivity.class, next(BookInfoActivity.class)).setup().visible().get();
        // The page-0 fragment shows text from book 1001's description once its details have
        // arrived.
        await("the book's details", () -> shows(page(info, 0), "set at the harbour"));
        return info;
    }

    private Dialog openGifts(View button) {
        button.performClick();
        // The wait ends only once the Send label shows, so the gift list is in place when the
        // caller searches the dialog.
        await("the gift dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && shownText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Send") != null);
        return ShadowDialog.getLatestDialog();
    }

    private RecyclerView openCatalogue(BookInfoActivity info) {
        // Catalogue opens often follow another click, so the 200 ms guard is let pass first.
        later();
        page(info, 0).findViewById(R.id.catalogue_view).performClick();
        View catalog = info.findViewById(R.id.catalogview);
        RecyclerView list = find(catalog, RecyclerView.class, v -> true);
        // The "6 Chapters" header and a bound holder at position 4 show that rows 0 to 4 are ready
        // for clicking.
        await("the catalogue", () -> shownText(catalog, "6 Chapters") != null && list.findViewHolderForAdapterPosition(4) != null);
        return list;
    }

    private static ActivityController<ReaderNewActivity> reader() {
        // The reader is set up but not made visible; the tests only read ChapterManager.
        return Robolectric.buildActivity(ReaderNewActivity.class, next(ReaderNewActivity.class)).setup();
    }

    private static String readChapter() {
        // Null while no chapter is current, so the awaits keep polling instead of throwing.
        return ChapterManager.getInstance().mCurrentChapter == null ? null : ChapterManager.getInstance().mCurrentChapter.getChapter_id();
    }

    private static View page(BookInfoActivity info, int position) {
        // ViewPager2's fragment adapter tags each page "f" plus its item id; here ids match
        // positions, and the page must already exist.
        return info.getSupportFragmentManager().findFragmentByTag("f" + position).getView();
    }

    /**
     * Drains the application's started-activity queue until an intent for cls turns up; intents
     * for other classes are used up and dropped.
     */
    private static Intent next(Class<? extends Activity> cls) {
        Intent[] found = new Intent[1];
        await(cls.getSimpleName(), () -> {
            // The found[0] == null test stops draining on a match, so later intents stay queued
            // for the next call.
            for (Intent i; found[0] == null && (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                found[0] = cls.getName().equals(i.getComponent().getClassName()) ? i : null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** A finger drag from right to left across 80% of the pager. */
    private static void swipeLeft(ViewPager2 pager) {
        long t = SystemClock.uptimeMillis();
        // For a pager 1000 px wide, the drag starts at x 900 with a step of 80 and ends at 900 -
        // 800 = 100 after ten moves.
        float y = pager.getHeight() / 2f, x = pager.getWidth() * 0.9f, step = pager.getWidth() * 0.08f;
        // Every event shares downTime t; moves come 10 ms apart, and the up arrives at 110 ms.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * step, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x - 10 * step, y, 0));
    }

    /** Lets the 200 ms double-tap guard of the app's views pass. */
    private static void later() {
        // idleFor moves the main looper's clock 300 ms and runs tasks due by then. The real sleep
        // passes 300 ms of wall time too, so the guard passes whichever clock it reads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static boolean shows(View root, String part) {
        // Matches visible text that contains part; a null root, such as a page with no view yet,
        // gives false.
        return root != null && find(root, TextView.class, v -> v.isShown() && v.getText().toString().contains(part)) != null;
    }

    private static TextView shownText(View root, String text) {
        // Needs an exact match; contentEquals compares against any CharSequence, including styled
        // text.
        return find(root, TextView.class, v -> v.isShown() && text.contentEquals(v.getText()));
    }

    /**
     * Searches depth-first, testing a view before its children, and returns the first match in
     * child order.
     */
    private static <T extends View> T find(View view, Class<T> cls, Predicate<T> test) {
        if (cls.isInstance(view) && test.test(cls.cast(view))) {
            return cls.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), cls, test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
