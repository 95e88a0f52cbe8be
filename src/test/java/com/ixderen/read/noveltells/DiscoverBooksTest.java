/*
 * Robolectric tests of the store and the screens it leads to: shelves, banners, category lists,
 * search and author pages, checked against the server's books, categories and authors. until()
 * moves the main looper's clock forward and draws the window on every poll, and the tap() helpers
 * let 300 ms of that clock pass after each click. find(), count() and rows() inspect the view tree
 * and the lists. started() pops the next activity the app started and checks its class, so calls
 * must follow the order in which screens start; opened() turns a BookInfoActivity intent into the
 * book it shows.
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
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dorretra.R;
import com.ixderen.read.noveltells.activity.AuthorActivity;
import com.ixderen.read.noveltells.activity.BookInfoActivity;
import com.ixderen.read.noveltells.activity.ReaderNewActivity;
import com.ixderen.read.noveltells.activity.SearchActivity;
import com.ixderen.read.noveltells.activity.StoreCategoryListActivity;
import com.ixderen.read.noveltells.activity.StoreMoreActivity;
import com.ixderen.read.noveltells.activity.WebViewActivity;
import com.ixderen.read.noveltells.book.been.BaseBook;
import com.ixderen.read.noveltells.book.been.StroreBookcLable;
import com.ixderen.read.noveltells.config.ReaderApplication;
import com.ixderen.read.noveltells.view.store.StoreStyle1View;
import com.ixderen.read.noveltells.view.store.StoreStyle3View;
import com.ixderen.read.noveltells.view.store.StoreStyle7View;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.stx.xhb.androidx.XBanner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.State;

/** The Store tab, its shelves and banners, a shelf's "more" list, categories, search, authors. */
public class DiscoverBooksTest extends AppTestBase {

    /**
     * With loads false the method does not wait for the store, for a test whose first load is made
     * to fail.
     */
    private Main2Activity openStore(boolean loads) {
        ReaderApplication.storeReferenceTime = 0; // a new process: the store has never loaded
        Main2Activity main = Robolectric.buildActivity(Main2Activity.class, launchApp()).setup().visible().get();
        // A loaded store shows the Hot Picks shelf title.
        until(main, "the store", () -> !loads || visibleTexts(main).contains("Hot Picks"));
        return main;
    }

    /** Waits for the condition while the clock runs and the screen draws (page scrolls, refresh animations). */
    private static void until(Activity activity, String what, BooleanSupplier condition) {
        // The window is drawn onto a 1x1 bitmap, because only running the draw pass matters, not
        // its pixels.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        waitFor(what, () -> {
            // Each poll moves the clock 50 ms, so animations and delayed posts make progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            activity.getWindow().getDecorView().draw(canvas);
            return condition.getAsBoolean();
        });
    }

    private static void shows(Activity activity, String text) {
        until(activity, text, () -> visibleTexts(activity).contains(text));
    }

    /** The first view of that type (with that text) on the screen. */
    private static <T extends View> T find(View root, Class<T> type, String text) {
        // A match must be of the type, shown and partly on screen, and read the text when one is
        // given; a non-null text needs a TextView type, or the cast fails.
        if (type.isInstance(root) && root.isShown() && root.getGlobalVisibleRect(new Rect())
                && (text == null || text.contentEquals(((TextView) root).getText()))) {
            return type.cast(root);
        }
        // The search is depth-first in child order, so the first match in layout order wins; the
        // loop condition also stops at leaf views.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static <T extends View> T find(Activity activity, Class<T> type) {
        return find(activity.getWindow().getDecorView(), type, null);
    }

    /** Taps the text (or the nearest parent that takes taps). */
    private static void tap(Activity activity, View root, String text) {
        // The text must be on screen, because find returns null otherwise and the next line
        // throws.
        View view = find(root, TextView.class, text);
        // Climbs to the nearest ancestor with a click listener, so a tap on a row's text reaches
        // the row.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Lets 300 ms pass with the clock running, more than the 200 ms the title bar needs
        // between taps.
        long end = System.currentTimeMillis() + 300;
        until(activity, "the tap", () -> System.currentTimeMillis() > end);
    }

    private static void tap(Activity activity, String text) {
        tap(activity, activity.getWindow().getDecorView(), text);
    }

    private static Intent started(Class<?> screen) {
        // Pops the app's oldest unread started intent; it is null when nothing was started, and
        // the next line then throws.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Builds the screen the app has just started, from its intent. */
    private static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen, started(screen)).setup().visible().get();
    }

    /** The book BookInfoActivity opens on, of the list it pages through. */
    @SuppressWarnings("unchecked")
    private static StroreBookcLable.Book opened(Intent bookInfo) {
        // The bean extra holds the whole list, and position is the index of the opened book; a
        // missing position gives -1, and get then throws.
        return ((List<StroreBookcLable.Book>) bookInfo.getSerializableExtra("bean")).get(bookInfo.getIntExtra("position", -1));
    }

    /** Pulls up for the next page once the list has settled. */
    private static void loadMore(Activity activity, SmartRefreshLayout list) {
        until(activity, "the list to settle", () -> list.getState() == RefreshState.None);
        list.autoLoadMore();
    }

    /** How many shown TextViews under the root read exactly that text. */
    private static int count(View root, String text) {
        // Unlike find, this counts a shown match even when it is scrolled out of view.
        int n = root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText()) ? 1 : 0;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            n += count(((ViewGroup) root).getChildAt(i), text);
        }
        return n;
    }

    private static int rows(RecyclerView list) {
        // Returns -1 when there is no list or no adapter yet, so polling keeps going instead of
        // throwing.
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    @Test
    public void storeHomeShowsTheServersCategoriesAndSearchWordRetriesAFailedLoadAndLeadsToSearchAndRewards() throws InterruptedException {
        // The store index request fails at first, so the store shows its retry view.
        server().failing.add("/store/index");
        Main2Activity main = openStore(false);
        until(main, "the retry view", () -> main.findViewById(R.id.loadnonet).isShown());
        server().failing.clear();
        // With the failures cleared, tapping the retry view loads the store.
        main.findViewById(R.id.loadnonet).performClick();
        shows(main, "Hot Picks");
        assertTrue(visibleTexts(main).containsAll(server().categories.values()));
        assertTrue(visibleTexts(main).contains("Moon"));
        RecyclerView shelves = find(main, SmartRefreshLayout.class).findViewById(R.id.book_city_re);
        // Scrolling to position 2 makes the list create the New Arrivals shelf view.
        shelves.scrollToPosition(2);
        until(main, "New Arrivals", () -> find(main, StoreStyle3View.class) != null);
        assertEquals(1, count(find(main, StoreStyle3View.class), "Married to the CEO")); // its first book, then the row

        main.findViewById(R.id.se_te).performClick();
        started(SearchActivity.class);
        Thread.sleep(250); // the title bar takes one tap per 200 ms
        main.findViewById(R.id.earn_coupon).performClick();
        // The earn-coupon button switches the pager to index 2, the Rewards tab.
        until(main, "the Rewards tab", () -> ((ViewPager) main.findViewById(R.id.main_viewpager)).getCurrentItem() == 2);
    }

    @Test
    public void categoryTabShowsItsShelvesOpensBooksLoadsMoreAndRefreshes() {
        Main2Activity main = openStore(true);
        // Switching to the Romance category tab loads that tab's own shelves.
        tap(main, "Romance");
        shows(main, "Popular in Romance");
        tap(main, "Summer at Willow Lake");
        // A book tapped in a shelf opens BookInfoActivity with the shelf's list and the book's
        // position in it.
        assertEquals("Summer at Willow Lake", opened(started(BookInfoActivity.class)).getName());
        BaseBook reading = new BaseBook(); // a book being read on this device continues in the reader
        reading.setBook_id("1001");
        reading.setCurrent_chapter_id("100102");
        reading.save();
        // This title is book 1001, which now has a local record, so the reader starts instead of
        // the details page.
        tap(main, "The Moonlit Contract");
        started(ReaderNewActivity.class);

        tap(main, "Featured");
        SmartRefreshLayout page = find(main, SmartRefreshLayout.class);
        // Loading more appends a page to the bottom shelf; refreshing afterwards brings it back to
        // one page.
        loadMore(main, page);
        until(main, "page 2 in the last shelf", () -> lastShelfSize(page) == 2 * State.PAGE_SIZE);
        until(main, "load-more to end", () -> page.getState() == RefreshState.None);
        page.autoRefresh();
        until(main, "page 1 again", () -> lastShelfSize(page) == State.PAGE_SIZE);
    }

    /** Books in the bottom shelf (style 1) of a store page. */
    private static int lastShelfSize(SmartRefreshLayout page) {
        RecyclerView shelves = page.findViewById(R.id.book_city_re);
        // Scrolling to the last shelf makes the list create that shelf's view; until then the
        // method returns -1.
        shelves.scrollToPosition(shelves.getAdapter().getItemCount() - 1);
        StoreStyle1View shelf = find(page, StoreStyle1View.class, null);
        return shelf == null ? -1 : rows(shelf.findViewById(R.id.fragment_store_ListView));
    }

    @Test
    public void storeBannersOpenABookAnAppLinkAndAWebPage() {
        Main2Activity main = openStore(true);
        XBanner banner = find(main, XBanner.class);
        // The banner pages through a ViewPager inside it, and the first visible image is the one
        // on the showing page.
        ViewPager pages = find(banner, ViewPager.class, null);
        find(banner, ImageView.class, null).performClick();
        Intent details = started(BookInfoActivity.class);
        assertEquals(server().books.get("1002").name, opened(details).getName());
        BookInfoActivity info = Robolectric.buildActivity(BookInfoActivity.class, details).setup().visible().get();
        shows(info, server().authors.get(server().books.get("1002").authorId).name);
        // Pages switch without animation, and the wait lets the new page's image appear.
        pages.setCurrentItem(1, false);
        until(main, "the app link", () -> find(banner, ImageView.class, null) != null);
        find(banner, ImageView.class, null).performClick();
        // The second banner is an app link that opens book 1004's details.
        assertEquals("1004", opened(started(BookInfoActivity.class)).getBook_id());
        pages.setCurrentItem(2, false);
        until(main, "the web page", () -> find(banner, ImageView.class, null) != null);
        find(banner, ImageView.class, null).performClick();
        // The third banner opens a web page whose address is in the result extra.
        String url = started(WebViewActivity.class).getStringExtra("result");
        // The address is built from the server's base, the event id 7, the OS type and the user's
        // token.
        assertTrue(url.startsWith(server().baseUrl + "/event?id=7&osType="));
        assertTrue(url.contains("&token=" + server().latestUser().token + "&"));
    }

    @Test
    public void shelfMoreListsAllItsBooksPageByPageAndOpensOne() {
        Main2Activity main = openStore(true);
        // find picks the first visible More, so the tap goes to the first shelf that has one.
        tap(main, "More");
        StoreMoreActivity more = open(StoreMoreActivity.class);
        RecyclerView list = more.findViewById(R.id.categorylist_re);
        // The More list starts with one page and grows to all of the server's books after one
        // load-more.
        until(more, "page 1", () -> rows(list) == State.PAGE_SIZE);
        assertTrue(visibleTexts(more).contains("Hot Picks"));
        loadMore(more, more.findViewById(R.id.refreshCon));
        until(more, "page 2", () -> rows(list) == server().books.size());
        tap(more, "Heir of Embers");
        assertEquals("Heir of Embers", opened(started(BookInfoActivity.class)).getName());
    }

    @Test
    public void categoriesShowEachCategorysBooksPageByPageAndOpenOne() {
        for (State.Book book : server().books.values()) {
            book.cid = 2; // Fantasy gets two pages of books
        }
        Main2Activity main = openStore(true);
        RecyclerView shelves = find(main, SmartRefreshLayout.class).findViewById(R.id.book_city_re);
        // The categories shelf is second to last, and scrolling there creates its view.
        shelves.scrollToPosition(shelves.getAdapter().getItemCount() - 2);
        until(main, "the categories shelf", () -> find(main, StoreStyle7View.class) != null);
        tap(main, find(main, StoreStyle7View.class), "More");
        // The shelf's More opens the category list with no cid, while a named category passes its
        // id as a string cid.
        assertFalse(started(StoreCategoryListActivity.class).hasExtra("cid"));
        tap(main, find(main, StoreStyle7View.class), "Fantasy");
        Intent intent = started(StoreCategoryListActivity.class);
        assertEquals("2", intent.getStringExtra("cid"));

        StoreCategoryListActivity list = Robolectric.buildActivity(StoreCategoryListActivity.class, intent).setup().visible().get();
        until(list, "Fantasy's first page", () -> rows(find(list, RecyclerView.class)) == State.PAGE_SIZE);
        // The category list also shows a tab for every server category.
        assertTrue(visibleTexts(list).containsAll(server().categories.values()));
        loadMore(list, find(list, SmartRefreshLayout.class));
        until(list, "Fantasy's second page", () -> rows(find(list, RecyclerView.class)) == server().books.size());
        tap(list, "Heir of Embers");
        assertEquals("Heir of Embers", opened(started(BookInfoActivity.class)).getName());
    }

    @Test
    public void searchShowsHotWordsFindsBooksKeepsAndDeletesHistoryAndOffersHotWordsWhenNothingIsFound() {
        Main2Activity main = openStore(true);
        main.findViewById(R.id.se_te).performClick();
        SearchActivity search = open(SearchActivity.class);
        shows(search, "Alpha");
        EditText box = search.findViewById(R.id.activity_search_keywords);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH); // an empty box searches nothing
        box.setText("queen");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shows(search, "Queen of Thorns");
        // Only one search request reached the server, so the empty search sent none.
        assertEquals(1, server().calls.stream().filter("/search/books"::equals).count());
        tap(search, "Queen of Thorns");
        assertEquals("Queen of Thorns", opened(started(BookInfoActivity.class)).getName());

        box.setText("zzz");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A search with no results shows the empty view, which offers hot words to tap.
        until(search, "nothing found", () -> search.findViewById(R.id.search_empty_view).isShown());
        tap(search, "Billionaire");
        shows(search, "The Billionaire's Secret Wife");

        // Clearing the box brings back the search history, where zzz was kept.
        search.findViewById(R.id.close_et).performClick();
        shows(search, "zzz");
        // Each history row holds its keyword and, in the same parent, its delete button.
        View queen = find(search.getWindow().getDecorView(), TextView.class, "queen");
        ((View) queen.getParent()).findViewById(R.id.layout_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_text).performClick();
        until(search, "the deleted keyword gone", () -> !visibleTexts(search).contains("queen"));
        // A new SearchActivity still shows the kept history, without the deleted word.
        SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().visible().get();
        shows(again, "zzz"); // the history is kept
        assertFalse(visibleTexts(again).contains("queen"));
    }

    @Test
    public void authorPageShowsTheAuthorAndTheirBooksFollowsAndOpensABook() {
        Main2Activity main = openStore(true);
        tap(main, "Romance");
        shows(main, "The Moonlit Contract");
        tap(main, "The Moonlit Contract");
        BookInfoActivity info = open(BookInfoActivity.class);
        State.Author writer = server().authors.get(server().books.get("1001").authorId);
        for (int i = 1; i <= 9; i++) { // 11 books: two pages
            State.Book more = new State.Book();
            more.id = String.valueOf(2000 + i);
            more.name = "Volume " + i;
            more.authorId = writer.id;
            server().books.put(more.id, more);
        }
        String details = server().books.get("1001").description; // the author's link comes with the details
        until(info, "the book's details", () -> SessionTest.texts(info.getWindow().getDecorView()).contains(details));
        tap(info, writer.name);
        AuthorActivity author = open(AuthorActivity.class);
        shows(author, "Queen of Thorns");
        // (11) is the author's book count, the two original books plus the nine added.
        assertTrue(visibleTexts(author).containsAll(List.of(writer.name, writer.description, "Follow", "(11)")));
        tap(author, "Queen of Thorns");
        assertEquals("Queen of Thorns", opened(started(BookInfoActivity.class)).getName());

        RecyclerView works = author.findViewById(R.id.author_works_list);
        loadMore(author, author.findViewById(R.id.author_refreshLayout));
        // The second page brings the list up to all 11 books.
        until(author, "page 2", () -> rows(works) == 11);
        // Following turns the button into Followed and adds the user's uid to the author's
        // followers on the server.
        tap(author, "Follow");
        shows(author, "Followed");
        assertTrue(writer.followers.contains(server().latestUser().uid));
        // After the follow the works reload from the first page, 10 rows, and load-more still
        // brings the second page.
        until(author, "page 1 again", () -> rows(works) == 10);
        loadMore(author, author.findViewById(R.id.author_refreshLayout));
        until(author, "page 2 after the follow", () -> rows(works) == 11);
    }
}
