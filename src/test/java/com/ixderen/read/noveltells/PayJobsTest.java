package com.ixderen.read.noveltells;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.billingclient.api.BillingClient;
import com.dorretra.R;
import com.ixderen.read.noveltells.activity.ReaderNewActivity;
import com.ixderen.read.noveltells.book.been.BaseBook;
import com.ixderen.read.noveltells.newreader.manager.ChapterManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import server.State;

/** Unlocking chapters and paying: coins, ads, bulk buy, top-up, Play billing, web checkout, records. */
public class PayJobsTest extends AppTestBase {

    private Main2Activity main;
    private State.User user;

    @Before
    public void signIn() {
        BillingClient.clearPurchases();
        main = Robolectric.buildActivity(Main2Activity.class, launchApp()).setup().visible().get();
        user = server().latestUser();
    }

    /** The reader opened at a chapter, as the shelf, details page and deep links open it (ChapterManager.openBook). */
    private ReaderNewActivity openReader(String bookId, String chapterId) {
        BaseBook book = new BaseBook();
        book.setBook_id(bookId);
        book.setName(server().books.get(bookId).name);
        ChapterManager.getInstance().openBook(book, chapterId);
        return Robolectric.buildActivity(ReaderNewActivity.class, next(ReaderNewActivity.class)).setup().visible().get();
    }

    static Intent next(Class<?> cls) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent[] found = new Intent[1];
        waitFor(cls.getSimpleName(), () -> {
            for (Intent i = app.getNextStartedActivity(); i != null && found[0] == null; i = app.getNextStartedActivity()) {
                if (cls.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T dialog(FragmentActivity activity, String tag) {
        Fragment[] found = new Fragment[1];
        waitFor(tag, () -> (found[0] = activity.getSupportFragmentManager().findFragmentByTag(tag)) != null
                && found[0].getView() != null);
        return (T) found[0];
    }

    @Test
    public void buyLockedChapterWithCoins() {
        user.gold = 100;
        ReaderNewActivity reader = openReader("1001", "100104");
        DialogFragment purchase = dialog(reader, "PurchaseDialog");
        purchase.getView().findViewById(R.id.purchase_dialog_buy_text).performClick();
        waitFor("the chapter unlocked", () -> ChapterManager.isReadable(ChapterManager.getInstance().getChapter("100104")));
        assertTrue(user.unlocked.contains("100104"));
        assertEquals(70, user.gold);
    }
}
