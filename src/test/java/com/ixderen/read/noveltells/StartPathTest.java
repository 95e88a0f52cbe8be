/*
 * Checks the start path: the first run registers one device user and stores its token, and later
 * runs reuse it and head to the main screen. It also checks that a new user sees the
 * recommended-books screen once, and that its read button opens the chosen book in the reader.
 * Screens are built with open from the base class, and started screens are taken from the
 * application's started-activity queue.
 */
package com.ixderen.read.noveltells;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.dorretra.R;
import com.ixderen.read.noveltells.activity.ReaderNewActivity;
import com.ixderen.read.noveltells.activity.UserRecommendActivity;
import com.ixderen.read.noveltells.newreader.manager.ChapterManager;
import com.ixderen.read.noveltells.utils.AppPrefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import server.State;

public class StartPathTest extends UiTestBase {

    @Test
    public void firstRunLogsInByDeviceThenLaterRunsOpenTheMainScreen() {
        Intent first = launchApp();
        String token = AppPrefs.getSharedString(RuntimeEnvironment.getApplication(), "token");
        // Login stored a token and created exactly one server user.
        assertFalse(token.isEmpty());
        assertEquals(1, server().users.size());

        Main2Activity main = Robolectric.buildActivity(Main2Activity.class, first).setup().visible().get();
        // The first category name the server holds must show on the main screen once the store has
        // loaded.
        String category = server().categories.values().iterator().next();
        waitFor("the store's categories", () -> visibleTexts(main).contains(category));

        Intent second = launchApp();
        // The second launch reuses the stored token and registers no second user.
        assertTrue(second.getBooleanExtra("openBook", false));
        assertEquals(token, AppPrefs.getSharedString(RuntimeEnvironment.getApplication(), "token"));
        assertEquals(1, server().users.size());
    }

    /** A new user (organic install, the stand-in referrer's default) is shown the recommended books once. */
    @Test
    public void firstRunShowsTheNewUserRecommendationsWhoseReadOpensTheBook() {
        open(Main2Activity.class, launchApp());
        UserRecommendActivity screen = open(UserRecommendActivity.class, next(UserRecommendActivity.class));
        ViewPager2 pages = screen.findViewById(R.id.vp_recommend);
        List<State.Book> books = new ArrayList<>(server().books.values()).subList(0, 4); // the stand-in's picks for no book
        // The adapter is created only once the server's answer arrives, hence the null check
        // before counting pages.
        waitFor("the recommended books", () -> pages.getAdapter() != null && pages.getAdapter().getItemCount() == 4);
        for (int i = 0; i < books.size(); i++) {
            State.Book book = books.get(i);
            // A final copy of i for the lambda; setCurrentItem with false skips the animation, so
            // the page is created without running it.
            int position = i;
            pages.setCurrentItem(position, false);
            // Each page must show its book's name and description, plus the title and text of its
            // first chapter.
            waitFor(book.name + "'s details", () -> SessionTest.texts(page(screen, position)).containsAll(List.of(book.name, book.description,
                    book.chapters.get(0).title, book.chapters.get(0).content)));
        }

        // Page 1's read button should open books.get(1) in the reader and report
        // new_user_book_read with that id.
        tap(page(screen, 1).findViewById(R.id.textview_readding));
        next(ReaderNewActivity.class);
        String id = books.get(1).id;
        assertEquals(id, ChapterManager.getInstance().mBaseBook.getBook_id());
        waitFor("the read event", () -> {
            synchronized (server.StandInServer.class) {
                return server().events.stream().anyMatch(e -> e.get("name").equals("new_user_book_read")
                        && e.get("data").contains("\"id\":\"" + id + "\""));
            }
        });

        open(Main2Activity.class, launchApp());
        // Drains every start after the second launch; none may be the recommendation screen.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertFalse(UserRecommendActivity.class.getName().equals(i.getComponent().getClassName()));
        }
    }

    private static View page(UserRecommendActivity screen, int position) {
        // FragmentStateAdapter tags its fragments "f" plus the item id, which by default equals
        // the position. A page not yet created gives null.
        Fragment page = screen.getSupportFragmentManager().findFragmentByTag("f" + position);
        return page == null ? null : page.getView();
    }
}
