/*
 * Drives the book reader end to end under Robolectric. Each test reaches a ReaderNewActivity the
 * way a store tap does, acts on the page view with synthetic touches and clicks, then checks what
 * the page draws and what the server state from server() recorded. openReader sets the shared
 * fields main, ctl and reader, which the drawing, touch and click helpers all read, so it must run
 * before them in each test. next consumes started-activity intents until one of the wanted classes
 * turns up. drawn re-renders the page view into a bitmap and reads the shadow canvas's text
 * history, and page, drawnText, tap and popMenu build on it.
 */
package com.ixderen.read.noveltells;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dorretra.R;
import com.facebook.login.LoginManager;
import com.ixderen.read.noveltells.activity.BookEndRecommendActivity;
import com.ixderen.read.noveltells.activity.BookInfoActivity;
import com.ixderen.read.noveltells.activity.CommentListActivity;
import com.ixderen.read.noveltells.activity.ReaderCorrectActivity;
import com.ixderen.read.noveltells.activity.ReaderNewActivity;
import com.ixderen.read.noveltells.activity.SendCommentActivity;
import com.ixderen.read.noveltells.book.been.BaseBook;
import com.ixderen.read.noveltells.book.been.StroreBookcLable;
import com.ixderen.read.noveltells.config.ReaderConfig;
import com.ixderen.read.noveltells.dialog.DayCheckInDialog;
import com.ixderen.read.noveltells.newreader.manager.ChapterManager;
import com.ixderen.read.noveltells.newreader.manager.ReadSettingManager;
import com.ixderen.read.noveltells.newreader.page.PageMode;
import com.ixderen.read.noveltells.newreader.page.PageStyle;
import com.ixderen.read.noveltells.utils.AppPrefs;
import com.ixderen.read.noveltells.utils.PopManager;
import com.ixderen.read.noveltells.utils.SystemSettingUtis;
import com.ixderen.read.noveltells.view.reader.ReaderClosedRecommendBookDialog;
import com.ixderen.read.noveltells.view.reader.TaskSkipDialog;

import org.junit.Before;
import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas.TextHistoryEvent;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.stream.Collectors;

import server.State;

/** The reader's jobs: a store tap on a book, its details page, "read", then the reader. */
public class ReaderTest extends AppTestBase {

    /**
     * Built by the first openReader of a test and reused by later calls, so a second book opens
     * from the same Main2Activity.
     */
    private Main2Activity main;
    /**
     * Controller and activity of the latest reader; each openReader replaces both, and tests use
     * ctl to pause or destroy it.
     */
    private ActivityController<ReaderNewActivity> ctl;
    private ReaderNewActivity reader;

    /** Robolectric keeps statics between a class's tests: each starts with the singletons of a new process. */
    @Before
    public void freshProcess() throws Exception {
        // Clears each static field whose type is its own class, the singleton holder, so the next
        // getInstance builds a new object; static fields of other types keep their values.
        for (Class<?> c : new Class<?>[]{ChapterManager.class, SystemSettingUtis.class, PopManager.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        // Resets the sign-in account with nulls before each test; shareAPassageAsAnImage sets its
        // own after the reader is open.
        LoginManager.setSignInAccount(null, null, null, null);
    }

    /**
     * An unknown bookId gives a null b and fails on b.name; the list passed on holds just this one
     * book, at index 0.
     */
    private void openReader(String bookId) {
        if (main == null) {
            main = Robolectric.buildActivity(Main2Activity.class, launchApp()).setup().get();
        }
        State.Book b = server().books.get(bookId);
        StroreBookcLable.Book book = new StroreBookcLable.Book();
        book.setBook_id(bookId);
        book.setName(b.name);
        book.setFlag_type(b.flagType);
        SystemSettingUtis.getInstance().jumpToBookinfoOrRead(main, 0, new ArrayList<>(Collections.singletonList(book)));
        // Either class is accepted because jumpToBookinfoOrRead picks the details page or the
        // reader, going by the book's flag type.
        Intent next = next(BookInfoActivity.class, ReaderNewActivity.class);
        if (next.getComponent().getClassName().equals(BookInfoActivity.class.getName())) {
            Robolectric.buildActivity(BookInfoActivity.class, next).create().start().resume().get()
                    .findViewById(R.id.textview_readding).performClick();
            next = next(ReaderNewActivity.class);
        }
        ctl = Robolectric.buildActivity(ReaderNewActivity.class, next).setup();
        reader = ctl.get();
        // The text waited for is the book's name then ", chapter", e.g. "The Moonlit Contract,
        // chapter 1." for book 1001.
        waitFor("the chapter", () -> page().contains(b.name + ", chapter"));
    }

    /**
     * classes[0] only names the wait; intents for classes outside the list are taken from the
     * queue and dropped.
     */
    private static Intent next(Class<?>... classes) {
        // A one-element array, so the lambda can store the intent it finds.
        Intent[] found = new Intent[1];
        waitFor(classes[0].getSimpleName(), () -> {
            // The loop stops taking intents once one matches, so activities started after it stay
            // queued for the next call.
            for (Intent i; found[0] == null && (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                for (Class<?> c : classes) {
                    found[0] = c.getName().equals(i.getComponent().getClassName()) ? i : found[0];
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The texts the page draws. */
    private List<TextHistoryEvent> drawn() {
        // The page must be laid out: createBitmap throws on a zero width or height.
        View page = reader.findViewById(R.id.read_PageView);
        Canvas canvas = new Canvas(Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888));
        page.draw(canvas);
        List<TextHistoryEvent> events = new ArrayList<>();
        // A fresh canvas per call means the history holds only this draw's texts, in the order
        // they were drawn.
        for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
            events.add(shadowOf(canvas).getDrawnTextEvent(i));
        }
        return events;
    }

    private String page() {
        // Joined by newlines, so a contains check matches text within one drawn line, never across
        // two.
        return drawn().stream().map(e -> e.text).collect(Collectors.joining("\n"));
    }

    private TextHistoryEvent drawnText(String part) {
        // On a miss the error shows the whole drawn page, to see what was there instead.
        return drawn().stream().filter(e -> e.text.contains(part)).findFirst().orElseThrow(() -> new AssertionError(part + " not in\n" + page()));
    }

    /** A finger on the page from (x1, y1) to (x2, y2), down for holdMs. */
    private void touch(float x1, float y1, float x2, float y2, long holdMs) {
        View page = reader.findViewById(R.id.read_PageView);
        long t = SystemClock.uptimeMillis();
        // Down at the start point, then holdMs of looper time so delayed callbacks such as a long
        // press can fire; move and up then both go to the end point.
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMs));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + holdMs, MotionEvent.ACTION_MOVE, x2, y2, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + holdMs, MotionEvent.ACTION_UP, x2, y2, 0));
        // Runs what the up event posted before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tap(TextHistoryEvent text) {
        // Touches 2 px right of and 2 px above the text's drawing origin, which is on its
        // baseline, so the point falls inside the glyphs.
        touch(text.x + 2, text.y - 2, text.x + 2, text.y - 2, 10);
    }

    /** A swipe towards the top left turns on in either page mode; the other way, back. A tap in the middle: the menu. */
    private void swipe(float from, float to) {
        View page = reader.findViewById(R.id.read_PageView);
        // Both axes use the same fraction: on a 1000 by 2000 px page, swipe(0.8f, 0.2f) goes from
        // (800, 1600) to (200, 400).
        touch(page.getWidth() * from, page.getHeight() * from, page.getWidth() * to, page.getHeight() * to, 10);
    }

    /** Swipes on, chapter by chapter, to chapter n. */
    private void turnOnTo(int n) {
        for (int i = 2; i <= n; i++) {
            // The trailing period keeps "chapter 1." from matching "chapter 10." or later ones.
            String chapter = "chapter " + i + ".";
            swipe(0.8f, 0.2f);
            waitFor(chapter, () -> page().contains(chapter));
        }
    }

    /** A long press on the first paragraph, then an item of its pop menu. */
    private void popMenu(String item) {
        // Finds the first paragraph's line, which starts with the book's name and ", chapter 1.".
        TextHistoryEvent line = drawnText(", chapter 1.");
        // An 800 ms hold, above the platform's long-press timeout.
        touch(line.x + 5, line.y - 2, line.x + 5, line.y - 2, 800);
        // The item is searched in the content view of the latest popup window, which the long
        // press opened.
        click(findText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), item));
    }

    /** BaseViewGroup and BaseActivity take one click per 200 ms. */
    private static void click(View view) {
        // Waits 220 ms of real time, just over the 200 ms throttle, so two clicks in a row are not
        // dropped.
        LockSupport.parkNanos(220_000_000L);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        click(reader.findViewById(id));
    }

    /** The clickable view that shows text. */
    private static View findText(View view, String text) {
        // Matches the whole text exactly and returns the nearest ancestor with a click listener;
        // if none has one, the topmost View ancestor.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            return view;
        }
        View found = null;
        // Depth first: the first match in child order wins; null if no view in the tree shows the
        // text.
        for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = findText(((ViewGroup) view).getChildAt(i), text);
        }
        return found;
    }

    private State.User me() {
        return server().latestUser();
    }

    private String event(String name) {
        // The data of the first recorded event with this name, or null while none has come.
        return server().events.stream().filter(e -> name.equals(e.get("name"))).map(e -> e.get("data")).findFirst().orElse(null);
    }

    @Test
    public void readsChapterAfterChapterAndALockedOneGoesToPurchase() {
        // Book 1001: chapters 1 to 3 open, chapter 4 is locked.
        openReader("1001");
        swipe(0.8f, 0.2f);
        waitFor("chapter 2", () -> page().contains("The Moonlit Contract, chapter 2."));
        swipe(0.2f, 0.8f);
        waitFor("chapter 1", () -> page().contains("The Moonlit Contract, chapter 1."));
        turnOnTo(4);
        // Turning onto the locked chapter opens the purchase dialog instead of unlocking it.
        waitFor("the purchase dialog", () -> reader.getSupportFragmentManager().findFragmentByTag("PurchaseDialog") != null);
        assertTrue(page().contains("This chapter is locked."));
        assertTrue(me().unlocked.isEmpty());
        // The reading position and shelf flag are checked only after pause, which stores them.
        ctl.pause();
        BaseBook stored = LitePal.where("book_id = ?", "1001").findFirst(BaseBook.class);
        assertEquals(1, stored.getIsAddBookSelf());
        // Chapter ids are the book id plus a two-digit number: 1001 and chapter 4 give "100104".
        assertEquals("100104", stored.getCurrent_chapter_id());
        assertTrue(me().shelf.contains("1001"));
    }

    @Test
    public void catalogueJumpsToAChapterAndALockedOneGoesToPurchase() {
        openReader("1001");
        View catalog = reader.findViewById(R.id.catalogview_reader);
        // Each round opens the menu with a centre tap, then the catalogue; chapter 3 opens, and
        // chapter 5 is locked, so the page stays on chapter 3.
        for (String chapter : new String[]{"Chapter 3", "Chapter 5"}) {
            swipe(0.5f, 0.5f);
            click(R.id.view_bottom_bk1);
            waitFor("the catalogue", () -> findText(catalog, chapter) != null);
            click(findText(catalog, chapter));
            // Choosing an entry hides the catalogue again.
            assertEquals(View.GONE, catalog.getVisibility());
        }
        waitFor("the purchase dialog", () -> reader.getSupportFragmentManager().findFragmentByTag("PurchaseDialog") != null);
        assertTrue(page().contains("chapter 3."));
        assertTrue(me().unlocked.isEmpty());
    }

    @Test
    public void settingsChangeThePageAndStay() {
        openReader("1001");
        // Text size before any setting, to compare with after.
        float size = drawnText("chapter 1.").paint.getTextSize();
        int bg3 = ContextCompat.getColor(reader, PageStyle.BG_3.getFontColor());
        swipe(0.5f, 0.5f);
        click(R.id.view_bottom_bk2);
        waitFor("the settings", () -> visibleTexts(reader).contains("A+"));
        // Exactly one visible "A+" shows the settings panel came up once.
        assertEquals(1, Collections.frequency(visibleTexts(reader), "A+"));
        click(UiTestBase.clickable(reader, "Serif"));
        assertEquals(Typeface.SERIF, drawnText("chapter 1.").paint.getTypeface());
        click(UiTestBase.clickable(reader, "Slide"));
        assertEquals(PageMode.SLIDE, ReadSettingManager.getInstance().getPageMode());
        click(UiTestBase.clickable(reader, "Scroll"));
        assertEquals(PageMode.SCROLL, ReadSettingManager.getInstance().getPageMode());
        // A larger text, the monospace face, slide mode and background 3; each is checked again
        // after the reader is reopened.
        for (int id : new int[]{R.id.tv_add, R.id.metal_te, R.id.tv_slide, R.id.iv_bg_3_select}) {
            click(id);
        }
        assertTrue(drawnText("chapter 1.").paint.getTextSize() > size);
        assertEquals(bg3, drawnText("chapter 1.").paint.getColor());

        // A new reader after destroying this one shows which settings were stored rather than held
        // in memory.
        ctl.pause().stop().destroy();
        openReader("1001");
        TextHistoryEvent line = drawnText("chapter 1.");
        assertTrue(line.paint.getTextSize() > size);
        assertEquals(Typeface.MONOSPACE, line.paint.getTypeface());
        assertEquals(bg3, line.paint.getColor());
        assertEquals(PageMode.SLIDE, ReadSettingManager.getInstance().getPageMode());
        assertTrue(reader.findViewById(R.id.iv_bg_3_select).isSelected());
    }

    @Test
    public void nightModeOnAndOff() {
        openReader("1001");
        int day = drawnText("chapter 1.").paint.getColor();
        swipe(0.5f, 0.5f);
        waitFor("the menu", () -> visibleTexts(reader).contains("Night"));
        // The day-mode menu shows one "Night" label; the button flips it to "Day" and back.
        assertEquals(1, Collections.frequency(visibleTexts(reader), "Night"));
        click(R.id.view_bottom_bk3);
        assertTrue(visibleTexts(reader).contains("Day"));
        assertEquals(ContextCompat.getColor(reader, PageStyle.NIGHT.getFontColor()), drawnText("chapter 1.").paint.getColor());
        click(R.id.view_bottom_bk3);
        assertTrue(visibleTexts(reader).contains("Night"));
        assertEquals(day, drawnText("chapter 1.").paint.getColor());
        assertFalse(ReadSettingManager.getInstance().isNightMode());
    }

    @Test
    public void likeAChapter() {
        openReader("1001");
        // The chapter's like count drawn on the page: an outline heart and 0, which turns into a
        // filled heart and 1.
        tap(drawnText("\u2661 0"));
        waitFor("the like", () -> page().contains("\u2665 1"));
        assertTrue(server().chapters.get("100101").likes.contains(me().uid));
    }

    @Test
    public void commentOnTheChapterFromTheReader() {
        openReader("1001");
        // The page's "Comments" text starts the comment list for this chapter.
        tap(drawnText("Comments"));
        assertEquals("100101", next(CommentListActivity.class).getStringExtra("chapter_id"));
        // The pop menu's Comment item opens the page for writing one.
        popMenu("Comment");
        SendCommentActivity send = Robolectric.buildActivity(SendCommentActivity.class, next(SendCommentActivity.class)).setup().get();
        ((EditText) send.findViewById(R.id.edittext_correct)).setText("Loved this chapter");
        click(send.findViewById(R.id.imageview_send));
        waitFor("the comment", () -> server().comments.values().stream()
                .anyMatch(c -> c.content.equals("Loved this chapter") && "100101".equals(c.chapterId)));
    }

    @Test
    public void shareAPassageAsAnImage() {
        openReader("1001");
        // Signed in after the reader is open, before Share is chosen.
        LoginManager.setSignInAccount("fb-1", "fb-token", "Ann", "ann@example.com");
        popMenu("Share");
        // Sharing completes the novel_share task (state 1) of the server user.
        waitFor("the share task", () -> me().tasks.stream().anyMatch(t -> "novel_share".equals(t.action) && t.state == 1));
    }

    /** The reader has the answer that brings the correction tags (and, with them, the books it offers on leaving). */
    private boolean hasClosingData() {
        try {
            Field dialog = ReaderNewActivity.class.getDeclaredField("recommendBookDialog");
            dialog.setAccessible(true);
            return dialog.get(reader) != null;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void reportATextError() {
        openReader("1001");
        // The correction page needs its tags, so the test waits for that answer first.
        waitFor("the correction tags", this::hasClosingData);
        popMenu("Correct");
        ReaderCorrectActivity correct = Robolectric.buildActivity(ReaderCorrectActivity.class, next(ReaderCorrectActivity.class)).setup().get();
        View root = correct.getWindow().getDecorView();
        waitFor("the tags", () -> findText(root, "Typos") != null);
        click(findText(root, "Typos"));
        ((EditText) correct.findViewById(R.id.edittext_correct)).setText("A word is missing");
        click(correct.findViewById(R.id.textview_submit));
        waitFor("the report accepted", correct::isFinishing);
        // The event data joins the chapter id, the chosen tag, the passage starting at the first
        // paragraph and the typed note with "|".
        assertTrue(event("correct").startsWith("100101|Typos|The Moonlit Contract, chapter 1."));
        assertTrue(event("correct").endsWith("|A word is missing"));
    }

    @Test
    public void readingTimeIsReportedEveryMinuteWhileReading() {
        openReader("1001");
        // 60 s of looper time makes the reader report one minute; the server then counts it and
        // finishes the reading_1m task.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        waitFor("a minute", () -> {
            synchronized (server.StandInServer.class) { // the server counts the minute and its task in one step
                return me().readSecondsToday == 60;
            }
        });
        assertTrue(me().tasks.stream().anyMatch(t -> "reading_1m".equals(t.action) && t.state == 1));
        ctl.pause();
        // After pause, 120 more seconds must add nothing: the count stays at 60.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
        // Real time for any report already sent to reach the server before the count is read.
        LockSupport.parkNanos(300_000_000L);
        assertEquals(60, me().readSecondsToday);
    }

    @Test
    public void endOfTheBookOffersAnotherBookToRead() {
        // Book 1006 ends after chapter 6; one more swipe past its end opens the end page.
        openReader("1006");
        turnOnTo(6);
        swipe(0.8f, 0.2f);
        Intent end = next(BookEndRecommendActivity.class);
        assertEquals("1006", end.getStringExtra("bookId"));
        BookEndRecommendActivity endPage = Robolectric.buildActivity(BookEndRecommendActivity.class, end).setup().get();
        waitFor("the recommendations", () -> visibleTexts(endPage).contains("The Moonlit Contract"));
        click(endPage.findViewById(R.id.activity_book_info_start_read));
        next(ReaderNewActivity.class);
        // Reading the recommended book opens the reader on book 1001.
        assertEquals("1001", ChapterManager.getInstance().mBaseBook.getBook_id());
    }

    @Test
    public void leavingShowsTheTaskTipOnceThenBooksToReadTwicePerFiveMinutes() {
        // The first reader is only opened so that me() has a user whose first task can be set to
        // state 1 before the tested reader opens.
        openReader("1003");
        me().tasks.get(0).state = 1;
        openReader("1001");
        // Waits until the server settings allow the task tip.
        waitFor("the exit data", () -> SystemSettingUtis.getInstance().getSystemSettings().getShow_pop_task() == 1);
        click(R.id.activity_read_top_back_img);
        // The first back press shows the task tip instead of leaving.
        assertTrue(ShadowDialog.getLatestDialog() instanceof TaskSkipDialog);
        // The next two back presses each offer books and keep the reader open; the third one
        // leaves.
        for (int exit = 1; exit <= 2; exit++) {
            click(R.id.activity_read_top_back_img);
            assertTrue(ShadowDialog.getLatestDialog() instanceof ReaderClosedRecommendBookDialog);
            waitFor("the books", () -> findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Summer at Willow Lake") != null);
            assertFalse(reader.isFinishing());
        }
        click(R.id.activity_read_top_back_img);
        assertTrue(reader.isFinishing());
    }

    @Test
    public void bannerAdShowsByTheBooksFlagAndTheServersSetting() {
        // Book 1002 shows the banner layout and sends banner_ad_show; book 1001 hides it.
        openReader("1002");
        assertEquals(View.VISIBLE, reader.findViewById(R.id.layout_adview).getVisibility());
        waitFor("the banner", () -> event("banner_ad_show") != null);
        openReader("1001");
        assertEquals(View.GONE, reader.findViewById(R.id.layout_adview).getVisibility());
    }

    @Test
    public void checkInPopsUpInTheReaderWhenTheAppStartsThere() {
        // Stores intoActivity as 1 before the app starts.
        AppPrefs.putSharedInt(RuntimeEnvironment.getApplication(), ReaderConfig.intoActivity, 1);
        Intent start = launchApp();
        // The main activity is built only after the server's sign_pop_show setting is loaded.
        waitFor("the settings", () -> SystemSettingUtis.getInstance().getSystemSettings().getSign_pop_show() == 1);
        main = Robolectric.buildActivity(Main2Activity.class, start).setup().get();
        // The check-in dialog does not show on the main page but does once the reader opens.
        assertFalse(ShadowDialog.getLatestDialog() instanceof DayCheckInDialog);
        openReader("1001");
        assertTrue(ShadowDialog.getLatestDialog() instanceof DayCheckInDialog && ShadowDialog.getLatestDialog().isShowing());
        waitFor("the event", () -> event("sign_pop_show") != null);
    }

    @Test
    public void firstUsePromptShowsOnce() {
        openReader("1001");
        // The overlay shows on the first reader; its button hides it, and a reader for another
        // book does not show it again.
        View overlay = reader.findViewById(R.id.layout_show);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        click(findText(overlay, reader.getString(R.string.str_reader_promptbtn)));
        assertEquals(View.GONE, overlay.getVisibility());
        openReader("1003");
        assertEquals(View.GONE, reader.findViewById(R.id.layout_show).getVisibility());
    }
}
