/*
 * Robolectric tests of the shelf and the reading history. Each test seeds books into LitePal's
 * local database, opens Main2Activity, and then checks what the screens show and what the local
 * rows and the server state become. shelfBook() writes a shelf book together with its current
 * chapter, and tab() reads which pager page is showing. Books are seeded after launchApp() and
 * before Main2Activity is built.
 */
package com.ixderen.read.noveltells;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dorretra.R;
import com.ixderen.read.noveltells.activity.BookInfoActivity;
import com.ixderen.read.noveltells.activity.ReaderHistoryActivity;
import com.ixderen.read.noveltells.activity.ReaderNewActivity;
import com.ixderen.read.noveltells.bean.ChapterItem;
import com.ixderen.read.noveltells.book.been.BaseBook;
import com.ixderen.read.noveltells.config.ReaderApplication;
import com.ixderen.read.noveltells.newreader.manager.ChapterManager;

import org.junit.Test;
import org.litepal.LitePal;

import java.util.Calendar;
import java.util.GregorianCalendar;

import server.State;

/** The shelf, Main2Activity's first tab; reading history, from the Mine tab. */
public class BookshelfTest extends UiTestBase {

    /** A book the reader left on the shelf at chapterId, with its stored chapters. */
    private static void shelfBook(String id, String chapterId, long position) {
        BaseBook book = new BaseBook();
        book.setBook_id(id);
        book.setName("Book " + id);
        // isAddBookSelf = 1 marks a book as on the shelf; the tests count shelf rows by querying
        // that column.
        book.setIsAddBookSelf(1);
        // Sets the shelf position; in the first test the book given position 2 is the one the app
        // reopens on start.
        book.setBookselfPosition(position);
        book.setCurrent_chapter_id(chapterId);
        book.save();
        // A ChapterItem with the same book and chapter ids lets the reader open the book at its
        // saved chapter.
        ChapterItem chapter = new ChapterItem();
        chapter.setBook_id(id);
        chapter.setChapter_id(chapterId);
        chapter.save();
    }

    private static int tab(Main2Activity main) {
        // In these tests index 0 is the shelf and index 1 is the store.
        return ((ViewPager) main.findViewById(R.id.main_viewpager)).getCurrentItem();
    }

    @Test
    public void startContinuesTheLastBookAndTappingABookContinuesItWhereItWasLeft() {
        Intent start = launchApp();
        shelfBook("1001", "100103", 1);
        shelfBook("1002", "100202", 2);
        Main2Activity main = open(Main2Activity.class, start);
        assertEquals(0, tab(main));
        // The flag text comes from the server's copy of book 1002, so seeing it shows the shelf
        // has synced.
        waitFor("the server's mark on book 1002", () -> visibleTexts(main).contains(server().books.get("1002").flag));
        // With no openBook extra, the app opens the reader by itself for the last book.
        next(ReaderNewActivity.class);
        assertEquals("1002", ChapterManager.getInstance().mBaseBook.getBook_id());

        // Tapping 1001 reopens it at 100103, the chapter saved for it.
        tap(clickable(main, "Book 1001"));
        open(ReaderNewActivity.class, next(ReaderNewActivity.class));
        waitFor("chapter 3 of 1001", () -> ChapterManager.getInstance().mCurrentChapter != null
                && "100103".equals(ChapterManager.getInstance().mCurrentChapter.getChapter_id()));
    }

    @Test
    public void editModeDeletesTheSelectedBooksHereAndOnTheServerThenTheEmptyShelfLeadsToTheStore() {
        Intent start = launchApp();
        // The server's shelf holds both books as well, so the deletions can be checked there.
        server().latestUser().shelf.add("1001");
        server().latestUser().shelf.add("1002");
        shelfBook("1001", "100103", 1);
        shelfBook("1002", "100202", 2);
        // openBook=false keeps the app from going into the reader at start, which leaves the shelf
        // showing.
        start.putExtra("openBook", false);
        Main2Activity main = open(Main2Activity.class, start);
        View deleteBar = main.findViewById(R.id.layout_delete);
        TextView delete = main.findViewById(R.id.textview_delete);

        tap(main.findViewById(R.id.tv_editShelf));
        assertEquals(View.VISIBLE, deleteBar.getVisibility());
        tap(clickable(main, "Book 1001"));
        // The delete label counts the selected books: one selected gives Delete(1).
        assertEquals("Delete(1)", delete.getText().toString());
        tap(delete);
        assertEquals(View.GONE, deleteBar.getVisibility());
        // Only the local row of 1002 keeps isAddBookSelf = 1.
        assertEquals(1, LitePal.where("isAddBookSelf = ?", "1").find(BaseBook.class).size());
        waitFor("the server's shelf", () -> !server().latestUser().shelf.contains("1001"));
        // The deleted book's stored chapters are removed as well, though not at once, so the test
        // polls for them.
        waitFor("the chapters of 1001", () -> LitePal.where("book_id = ?", "1001").find(ChapterItem.class).isEmpty());
        assertTrue(server().latestUser().shelf.contains("1002"));

        clickable(main, "Book 1002").performLongClick();
        tap(clickable(main, "Book 1002"));
        tap(delete);
        View empty = main.findViewById(R.id.shelf_empty_view);
        // An emptied shelf shows its empty view, and that view's button moves the pager to the
        // store.
        assertEquals(View.VISIBLE, empty.getVisibility());
        tap(empty.findViewById(R.id.textview_oper));
        assertEquals(1, tab(main));
    }

    @Test
    public void readingABookFromTheStorePutsItOnTopOfTheShelf() {
        ReaderApplication.storeReferenceTime = 0; // the store of a new process, not the last test's
        Main2Activity main = open(Main2Activity.class, launchApp());
        // With nothing on the shelf, the app opens on the store page.
        assertEquals(1, tab(main));
        String name = server().books.get("1003").name;
        String category = server().categories.values().iterator().next();
        waitFor("the store's categories", () -> visibleTexts(main).contains(category));
        waitFor("the store's books", () -> clickable(main, name) != null);
        tap(clickable(main, name));
        BookInfoActivity info = open(BookInfoActivity.class, next(BookInfoActivity.class));
        // Starting to read from the details page adds the book to the shelf.
        tap(info.findViewById(R.id.textview_readding));
        next(ReaderNewActivity.class);
        tap(main.findViewById(R.id.tab_shelf));
        RecyclerView shelf = main.findViewById(R.id.recyclerview);
        waitFor("the shelf", () -> shelf.getAdapter().getItemCount() == 1);
        assertTrue(visibleTexts(main).contains(name));
        // There is exactly one local shelf row for 1003, so reading did not store the book twice.
        assertEquals(1, LitePal.where("isAddBookSelf = ? and book_id = ?", "1", "1003").find(BaseBook.class).size());
    }

    @Test
    public void historyPagesContinuesABookAndDeletesSomeThenAllOnTheServer() {
        Main2Activity main = mineTab();
        State.User user = server().latestUser();
        // Six records for books 1001 to 1006, each a day later than the one before at the same
        // hour, so 1006 is the newest; keyed by book id, one per book.
        for (int i = 1; i <= 6; i++) {
            State.History h = new State.History();
            h.logId = Integer.parseInt(server().nextId());
            h.book = server().books.get("100" + i);
            // The chapter index is i % 3: book 1006 gets index 0, its first chapter 100601, which
            // is checked later.
            h.chapter = h.book.chapters.get(i % 3);
            h.time = new GregorianCalendar(2026, Calendar.DECEMBER, i, 20, 30).getTimeInMillis();
            user.history.put(h.book.id, h);
        }
        tap(main.findViewById(R.id.itemview_reading));
        ReaderHistoryActivity history = open(ReaderHistoryActivity.class, next(ReaderHistoryActivity.class));
        RecyclerView list = history.findViewById(R.id.recyclerview_history);
        waitFor("the first page", () -> list.getAdapter().getItemCount() == State.PAGE_SIZE);
        // The newest record's time is on screen in yyyy-MM-dd HH:mm form.
        assertTrue(visibleTexts(history).contains("2026-12-06 20:30"));
        loadMore(history.findViewById(R.id.refresh_layout_history));
        await("the second page", () -> list.getAdapter().getItemCount() == 6 + 1); // + the end-of-list row

        String latest = server().books.get("1006").name;
        tap(clickable(history, latest));
        next(ReaderNewActivity.class);
        assertEquals("1006", ChapterManager.getInstance().mBaseBook.getBook_id());
        // Opening a book from the history resumes at the recorded chapter, 100601 for book 1006.
        assertEquals("100601", ChapterManager.getInstance().mBaseBook.getCurrent_chapter_id());

        tap(history.findViewById(R.id.textview_edit));
        tap(clickable(history, latest));
        tap(history.findViewById(R.id.textview_delete));
        // After one deletion the list holds the select-all row, five records and the end-of-list
        // row, 7 items in all.
        waitFor("one record deleted", () -> user.history.size() == 5 && list.getAdapter().getItemCount() == 1 + 5 + 1); // select-all row first
        assertFalse(user.history.containsKey("1006"));
        // Scrolling to the top and forcing a measure and layout pass gives position 0 a view;
        // findViewHolderForAdapterPosition returns null for a row that has none.
        list.scrollToPosition(0);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        tap(list.findViewHolderForAdapterPosition(0).itemView); // select all
        tap(history.findViewById(R.id.textview_delete));
        waitFor("all deleted", () -> user.history.isEmpty() && list.getAdapter().getItemCount() == 1); // the end-of-list row alone
        assertEquals(View.GONE, history.findViewById(R.id.textview_edit).getVisibility());
    }
}
