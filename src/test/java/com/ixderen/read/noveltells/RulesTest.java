/*
 * Checks three rules with Robolectric: a chapter splits into pages that together hold all its
 * text, with fewer pages at a smaller text size, and night mode lasts into a new reader; the
 * search history keeps each word once, newest first, and clears; and the store's "more" list of an
 * empty shelf shows its empty state. openReader opens book 1001 through ChapterManager.openBook,
 * closes any earlier reader and keeps the controller in reader, which drawn, line and pageNumber
 * read. Page turns are swipes followed by 300 ms of looper time, and pagesOfChapter1 walks a
 * chapter by the "n/N" page number drawn at the foot.
 */
package com.ixderen.read.noveltells;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dorretra.R;
import com.ixderen.read.noveltells.activity.ReaderNewActivity;
import com.ixderen.read.noveltells.activity.SearchActivity;
import com.ixderen.read.noveltells.activity.StoreMoreActivity;
import com.ixderen.read.noveltells.activity.db.DbDao;
import com.ixderen.read.noveltells.book.been.BaseBook;
import com.ixderen.read.noveltells.newreader.manager.ChapterManager;
import com.ixderen.read.noveltells.newreader.page.PageStyle;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas.TextHistoryEvent;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import server.State;

/** Rules the reader's pages, the search history and the store's "more" list rest on (issues 5, 6). */
public class RulesTest extends UiTestBase {

    private ActivityController<ReaderNewActivity> reader;

    /** The reader on chapter 1 of book 1001, opened as the shelf opens it (a running reader is closed first). */
    private View openReader() {
        if (reader != null) {
            reader.pause().stop().destroy();
        }
        BaseBook book = new BaseBook();
        book.setBook_id("1001");
        // Opening chapter "100101" starts the reader activity; next then takes its intent.
        ChapterManager.getInstance().openBook(book, "100101");
        reader = Robolectric.buildActivity(ReaderNewActivity.class, next(ReaderNewActivity.class)).setup().visible();
        // A page number is drawn only once the chapter is split into pages.
        waitFor("the chapter", () -> !pageNumber().isEmpty());
        return reader.get().findViewById(R.id.read_PageView);
    }

    /** The texts the page draws, in order. */
    private List<TextHistoryEvent> drawn() {
        View page = reader.get().findViewById(R.id.read_PageView);
        Canvas canvas = new Canvas(Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888));
        page.draw(canvas);
        List<TextHistoryEvent> events = new ArrayList<>();
        for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
            events.add(shadowOf(canvas).getDrawnTextEvent(i));
        }
        return events;
    }

    /** The first drawn text holding part. */
    private TextHistoryEvent line(String part) {
        // Fails with a bare AssertionError when no drawn text holds part.
        return drawn().stream().filter(e -> e.text.contains(part)).findFirst().orElseThrow(AssertionError::new);
    }

    /** "n/N" at the foot of the page; empty while none shows. */
    private String pageNumber() {
        // Only a text made wholly of digits, a slash and digits counts, e.g. "3/7".
        return drawn().stream().map(e -> e.text).filter(t -> t.matches("\\d+/\\d+")).findFirst().orElse("");
    }

    /** A finger across the page (or a tap in its middle), then the slide's 250 ms. */
    private void swipe(View page, float from, float to) {
        long t = SystemClock.uptimeMillis();
        // Down at the from point, move and up at the to point, all with one time; from equal to to
        // is a tap.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            float at = action == MotionEvent.ACTION_DOWN ? from : to;
            page.dispatchTouchEvent(MotionEvent.obtain(t, t, action, page.getWidth() * at, page.getHeight() * at, 0));
        }
        // 300 ms covers the 250 ms slide.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** Turns back to the chapter's first page. */
    private void firstPage(View page) {
        // At most 30 swipes back; a longer chapter would stop short of page 1, and pagesOfChapter1
        // then fails its first check.
        for (int i = 0; i < 30 && !pageNumber().startsWith("1/"); i++) {
            swipe(page, 0.2f, 0.8f);
        }
    }

    /** Turns from the chapter's first page to its last; asserts the pages' lines are its text. */
    private int pagesOfChapter1(View page) {
        firstPage(page);
        // The text size of the chapter's first line marks body text, so page numbers and other
        // texts at other sizes are left out.
        float size = line("chapter 1.").paint.getTextSize();
        StringBuilder read = new StringBuilder();
        for (int n = 1; ; n++) {
            assertTrue(pageNumber().startsWith(n + "/"));
            // Lines are joined by single spaces, and the content's whitespace runs are collapsed
            // the same way, so "a\nb  c" compares as "a b c".
            drawn().stream().filter(e -> e.paint.getTextSize() == size).forEach(e -> read.append(' ').append(e.text));
            // A page number of "4/4" after three swipes returns 4.
            if (pageNumber().equals(n + "/" + n)) {
                assertEquals(server().chapters.get("100101").content.replaceAll("\\s+", " "), read.toString().trim());
                return n;
            }
            swipe(page, 0.8f, 0.2f);
        }
    }

    @Test
    public void aChapterSplitsIntoPagesHoldingAllItsTextByTheTextSizeAndNightModeOutlivesTheReader() {
        Robolectric.buildActivity(Main2Activity.class, launchApp()).setup();
        State.Chapter chapter = server().chapters.get("100101");
        // Four copies of the text, joined by newlines, make the chapter span several pages.
        chapter.content = String.join("\n", Collections.nCopies(4, chapter.content)); // a few pages long
        View page = openReader();
        int pages = pagesOfChapter1(page);
        swipe(page, 0.5f, 0.5f);
        // Turns on night mode, then opens the settings and lowers the text size eight times.
        tap(reader.get().findViewById(R.id.view_bottom_bk3));
        tap(reader.get().findViewById(R.id.view_bottom_bk2));
        for (int i = 0; i < 8; i++) {
            tap(reader.get().findViewById(R.id.tv_subtract));
        }
        swipe(page, 0.5f, 0.5f); // a touch closes the menus
        int smaller = pagesOfChapter1(page);
        // A smaller text fits more on each page, so the count must fall.
        assertTrue(smaller < pages);
        page = openReader();
        firstPage(page);
        // The new reader still draws with the night font colour.
        assertEquals(ContextCompat.getColor(page.getContext(), PageStyle.NIGHT.getFontColor()), line("chapter 1.").paint.getColor());
        reader.pause().stop().destroy();
    }

    @Test
    public void searchHistoryKeepsEachWordOnceNewestFirstAndDeletesAll() {
        SearchActivity search = open(SearchActivity.class, new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
        EditText box = search.findViewById(R.id.activity_search_keywords);
        for (String word : new String[]{"moon", "queen", "moon"}) {
            box.setText(word);
            box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        }
        DbDao history = new DbDao(search);
        // The second "moon" moves ahead of "queen" instead of adding a second entry.
        assertEquals(List.of("moon", "queen"), history.queryData(""));
        // Delete all asks first; only the confirm button clears the history and hides its section.
        search.findViewById(R.id.delete_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_text).performClick();
        assertEquals(List.of(), history.queryData(""));
        assertFalse(search.findViewById(R.id.layout_history).isShown());
    }

    @Test
    public void storeMoreListOfAShelfWithoutBooksShowsItsEmptyState() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreMoreActivity.class)
                .putExtra("recommend_id", "c99").putExtra("labelint", "Nothing yet");
        Activity more = open(StoreMoreActivity.class, intent);
        RecyclerView list = more.findViewById(R.id.categorylist_re);
        waitFor("the empty state", () -> {
            // Each poll also runs 50 ms of looper time, for the pull-to-refresh animation.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // the pull-to-refresh's animation
            return visibleTexts(more).contains("No books here yet");
        });
        // The empty-state row is the adapter's only item.
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
