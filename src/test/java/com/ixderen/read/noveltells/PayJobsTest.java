/*
 * Drives chapter unlocking and paying against the fake server state and the test BillingClient.
 * Each test signs in through launchApp(), then reaches a screen either from the Mine tab or by
 * opening the reader at a locked chapter. It taps as a user would and checks the user's coins,
 * unlocked chapters, orders and reported events on the server. next() builds started activities by
 * draining the application's started-intent queue until one for the wanted class appears. Dialogs
 * are found by fragment tag or as the latest shown dialog. The fields main, reader and user carry
 * the signed-in state between the helpers and each test, and plans carries the list found by
 * subscribePlans to the tap after it.
 */
package com.ixderen.read.noveltells;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.dorretra.R;
import com.ixderen.read.noveltells.activity.ConsumerRecordActivity;
import com.ixderen.read.noveltells.activity.ReaderNewActivity;
import com.ixderen.read.noveltells.activity.SendPayCalcelActivity;
import com.ixderen.read.noveltells.activity.SettingActivity;
import com.ixderen.read.noveltells.activity.SubscribeActivity;
import com.ixderen.read.noveltells.activity.TopUpActivity;
import com.ixderen.read.noveltells.activity.WebViewActivity;
import com.ixderen.read.noveltells.book.been.BaseBook;
import com.ixderen.read.noveltells.newreader.dialog.SubscribeDialog;
import com.ixderen.read.noveltells.newreader.manager.ChapterManager;
import com.ixderen.read.noveltells.newreader.manager.SubscribeDialogManager;
import com.ixderen.read.noveltells.pay.GooglePayUtil;
import com.ixderen.read.noveltells.pay.GooglePurchaseBean;
import com.ixderen.read.noveltells.utils.AppPrefs;
import com.ixderen.read.noveltells.view.common.PayDelayDialog;

import org.junit.Before;
import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.stream.IntStream;

import server.State;

/** Unlocking chapters and paying: coins, ads, bulk buy, top-up, Play billing, web checkout, subscriptions, records. */
public class PayJobsTest extends AppTestBase {

    /**
     * Kept so that a test can recreate the main screen, as a rotation would.
     */
    private ActivityController<Main2Activity> mainScreen;
    private Main2Activity main;
    /**
     * Set by openReader and read by drawn and the reader dialog lookups.
     */
    private ReaderNewActivity reader;
    /**
     * The server's record of the signed-in user. Tests set and read its coins and unlocked
     * chapters on it directly.
     */
    private State.User user;

    @Before
    public void signIn() {
        // The test billing client's purchases are cleared so that each test starts owning none.
        BillingClient.clearPurchases();
        // launchApp() gives the intent that the main screen is built from; it is set up, made
        // visible and kept.
        main = (mainScreen = Robolectric.buildActivity(Main2Activity.class, launchApp())).setup().visible().get();
        user = server().latestUser();
    }

    /** The reader at a chapter, opened as the shelf, details page and deep links open it. */
    private void openReader(String bookId, String chapterId) {
        // A bare book carrying only its id is enough for ChapterManager to open the reader at that
        // chapter. The reader intent it starts is then built.
        BaseBook book = new BaseBook();
        book.setBook_id(bookId);
        ChapterManager.getInstance().openBook(book, chapterId);
        reader = next(ReaderNewActivity.class);
    }

    /** A locked chapter in the reader asks for its purchase: the PurchaseDialog. */
    private View purchaseDialog(String bookId, String chapterId) {
        openReader(bookId, chapterId);
        return dialogView(reader, "PurchaseDialog");
    }

    /** Mine tab → one of its rows → the screen it starts. */
    private <T extends Activity> T fromMine(int id, Class<T> cls) {
        main.findViewById(R.id.tab_mine).performClick();
        // The row must be shown and not just present, since the tab switch lands later.
        waitFor("the Mine tab", () -> main.findViewById(id) != null && main.findViewById(id).isShown());
        main.findViewById(id).performClick();
        return next(cls);
    }

    /** Builds the next started activity of that class, as the system would. */
    private static <T extends Activity> T next(Class<T> cls) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent[] found = new Intent[1];
        // Each poll drains the queue, and intents for other classes are consumed and lost. So a
        // test must take screens in the order they start, and the first match is built as a
        // visible activity.
        waitFor(cls.getSimpleName(), () -> {
            for (Intent i = app.getNextStartedActivity(); i != null && found[0] == null; i = app.getNextStartedActivity()) {
                found[0] = cls.getName().equals(i.getComponent().getClassName()) ? i : null;
            }
            return found[0] != null;
        });
        return Robolectric.buildActivity(cls, found[0]).setup().visible().get();
    }

    private static View dialogView(FragmentActivity activity, String tag) {
        FragmentManager fm = activity.getSupportFragmentManager();
        // Waits for both the fragment and its view, since the fragment can be registered before
        // its view exists.
        waitFor(tag, () -> fm.findFragmentByTag(tag) != null && fm.findFragmentByTag(tag).getView() != null);
        return fm.findFragmentByTag(tag).getView();
    }

    /** Taps row `position` of the price list on pager page `page` (reader pay dialogs, top-up screen). */
    private static void tap(FragmentManager pages, int page, int position) {
        // Waits until the pager's fragment list reaches that page and its view exists. The page is
        // either itself a RecyclerView (reader dialogs) or holds topup_re (top-up screen). For
        // example, tap(fm, 1, 1) picks the second row of the second page.
        waitFor("page " + page, () -> pages.getFragments().size() > page && pages.getFragments().get(page).getView() != null);
        View view = pages.getFragments().get(page).getView();
        tap(view instanceof RecyclerView ? (RecyclerView) view : view.findViewById(R.id.topup_re), position);
    }

    private static void tap(RecyclerView list, int position) {
        // Rows are bound only after layout, so this waits for the holder at that adapter position.
        waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** A tap as a user makes it: screens drop taps within 200 ms (PurchaseDialog: 500 ms) of the last one. */
    private static void press(View view) throws InterruptedException {
        // 550 ms outlasts the longest of the debounce windows.
        Thread.sleep(550);
        view.performClick();
    }

    private static View find(View view, String text) {
        // Depth-first search for a TextView whose text equals the string exactly. Returns the
        // first such view in child order, or null.
        View found = view instanceof TextView && text.contentEquals(((TextView) view).getText()) ? view : null;
        for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = find(((ViewGroup) view).getChildAt(i), text);
        }
        return found;
    }

    /** The dialog on screen once it shows that text. */
    private static View dialogWith(String text) {
        // The latest dialog must be showing and must contain the text, so an older or closed
        // dialog does not match.
        waitFor(text, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null);
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static boolean readable(String chapterId) {
        // Reads the chapter from ChapterManager, so it reflects what the app holds rather than the
        // server's unlocked list.
        return ChapterManager.isReadable(ChapterManager.getInstance().getChapter(chapterId));
    }

    /** The reader's page draws that text: its chapter shows. */
    private boolean drawn(String text) {
        View page = reader.findViewById(R.id.read_PageView);
        // Draws the page view into an off-screen bitmap and searches the shadow canvas's recorded
        // text draws. The page must already have a size, since a zero width or height makes
        // createBitmap throw.
        Canvas canvas = new Canvas(Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888));
        page.draw(canvas);
        return IntStream.range(0, shadowOf(canvas).getTextHistoryCount()).anyMatch(i -> shadowOf(canvas).getDrawnTextEvent(i).text.contains(text));
    }

    @Test
    public void buyLockedChapterWithCoins() {
        // 100 coins cover the price. The dialog shows the balance as "100 Coins+0 Coupons", and
        // buying takes 30, leaving 70.
        user.gold = 100;
        View dialog = purchaseDialog("1001", "100104");
        assertNotNull(find(dialog, "100 Coins+0 Coupons"));
        dialog.findViewById(R.id.purchase_dialog_buy_text).performClick();
        waitFor("the chapter unlocked", () -> readable("100104"));
        assertTrue(user.unlocked.contains("100104"));
        assertEquals(70, user.gold);
    }

    @Test
    public void tooFewCoinsRechargeInTheReaderByGooglePlayThenTheChapterAutoUnlocks() {
        // Clicks the settings checkbox twice, ending where it began.
        CheckBox auto = fromMine(R.id.itemview_setting, SettingActivity.class).findViewById(R.id.auto_checkbox);
        auto.performClick();
        auto.performClick();

        // The user holds no coins here, so buy opens the top-up dialog tagged "tag" and unlocks
        // nothing.
        purchaseDialog("1001", "100104").findViewById(R.id.purchase_dialog_buy_text).performClick();
        dialogView(reader, "tag");
        assertTrue(user.unlocked.isEmpty());
        // The billing client answers the next purchase as paid. The first row of the dialog's
        // first pager page starts it.
        BillingClient.setNextPurchaseResult(BillingClient.BillingResponseCode.OK, Purchase.PurchaseState.PURCHASED);
        tap(reader.getSupportFragmentManager().findFragmentByTag("tag").getChildFragmentManager(), 0, 0);
        waitFor("the chapter unlocked", () -> readable("100104"));
        // The recharge brings 100 coins, and the chapter's 30 come off that.
        assertEquals(100 - 30, user.gold);
        // Nothing is left owned, so the purchase was consumed.
        assertTrue(BillingClient.ownedPurchases().isEmpty());
    }

    @Test
    public void cancelledGooglePurchaseGivesNoCoinsAndTheUserSaysWhy() throws Exception {
        purchaseDialog("1001", "100104").findViewById(R.id.purchase_dialog_buy_text).performClick();
        dialogView(reader, "tag");
        // No purchase result is set before this tap, so nothing is paid. Continue on the "Order in
        // progress" dialog opens the reason page.
        tap(reader.getSupportFragmentManager().findFragmentByTag("tag").getChildFragmentManager(), 0, 0);
        find(dialogWith("Order in progress"), "Continue").performClick();
        SendPayCalcelActivity why = next(SendPayCalcelActivity.class);
        assertEquals(0, user.gold);
        assertFalse(user.unlocked.contains("100104"));

        // Send with neither a tip nor text reports nothing.
        why.findViewById(R.id.textview_send).performClick();
        assertFalse(server().calls.contains("/pay/cancel-reason"));
        ((EditText) why.findViewById(R.id.edittext_sendcacel)).setText("Too expensive");
        // press waits out the page's tap debounce: first the second tip is picked, then the form
        // is sent.
        press(why.findViewById(R.id.layout_tips2));
        press(why.findViewById(R.id.textview_send));
        waitFor("the page closed", why::isFinishing);
        String tip = ((TextView) why.findViewById(R.id.textview_tips2)).getText().toString().trim();
        // The event data is fields joined by |: 3, the only order's id, an empty field, a comma
        // followed by the chosen tip, then the typed text.
        assertEquals("3|" + server().orders.keySet().iterator().next() + "||," + tip + "|Too expensive",
                server().events.get(server().events.size() - 1).get("data"));
    }

    @Test
    public void unlockByWatchingAds() throws Exception {
        // Book 1002's locked chapter unlocks after a single ad from the buy button.
        purchaseDialog("1002", "100204").findViewById(R.id.purchase_dialog_buy_text).performClick();
        waitFor("the chapter unlocked by one ad", () -> readable("100204"));

        View panel = purchaseDialog("1001", "100104").findViewById(R.id.layout_ad);
        TextView count = panel.findViewById(R.id.textview_ad_num);
        // Each of the first AD_WATCH_COUNT ads only advances the "(n/N)" label. If N were 3, the
        // label would go (1/3), (2/3), (3/3) with the chapter still locked.
        for (int n = 1; n <= State.AD_WATCH_COUNT; n++) {
            String shown = "(" + n + "/" + State.AD_WATCH_COUNT + ")";
            press(panel);
            waitFor("ad " + n + " counted", () -> count.getText().toString().equals(shown));
        }
        assertFalse(readable("100104"));
        // One more tap after the count is full unlocks the chapter, and no coins are spent.
        press(panel);
        waitFor("the chapter unlocked by the counted ads", () -> readable("100104"));
        assertEquals(0, user.gold);
    }

    @Test
    public void bulkBuyChapters() throws Exception {
        user.gold = 100;
        openReader("1001", "100101");
        // Waits until chapter 1 is drawn, so the reader is laid out and loaded before bulk buy
        // opens.
        waitFor("chapter 1 on the page", () -> drawn(server().books.get("1001").name + ", chapter"));
        reader.findViewById(R.id.pop_bulk_purchase_img).performClick();
        // The offers dialog lists 30 and 90 coin choices. "All remaining" is selected through its
        // parent row, then Unlock buys three chapters: 100 - 90 = 10.
        View offers = dialogWith("90 Coins");
        assertNotNull(find(offers, "30 Coins"));
        press((View) find(offers, "All remaining").getParent());
        press(find(offers, "Unlock"));
        waitFor("the chapters bought", () -> user.unlocked.size() == 3);
        assertEquals(10, user.gold);
    }

    @Test
    public void topUpByWebCheckoutCreditsNothingUntilPaid() {
        TopUpActivity topUp = fromMine(R.id.img_store, TopUpActivity.class);
        // Both pay methods must be listed before Card can be picked.
        waitFor("the pay methods", () -> visibleTexts(topUp).containsAll(Arrays.asList("Google Pay", "Card")));
        find(topUp.getWindow().getDecorView(), "Card").performClick();
        // Row 1 of page 1 makes an order for goods 102 with pay type 9, then starts the web view
        // screen.
        tap(topUp.getSupportFragmentManager(), 1, 1);
        WebView page = next(WebViewActivity.class).findViewById(R.id.mWebView);
        State.Order order = server().orders.values().iterator().next();
        assertEquals("102|9", order.goods.id + "|" + order.payType);
        // The checkout page loads the server's checkout address carrying the new order id.
        assertEquals(server().baseUrl + "/checkout?order_id=" + order.id, shadowOf(page).getLastLoadedUrl());

        // Feeding the pay-success address to the page's WebViewClient closes the top-up screen,
        // but no coins are added.
        shadowOf(page).getWebViewClient().onPageStarted(page, "https://api.novelpay.example/site/pay-success?order_id=" + order.id, null);
        assertTrue(topUp.isFinishing());
        assertEquals(0, user.gold);
    }

    @Test
    public void pendingPlayPurchasePaidLaterIsCreditedWhenTheAppStartsAgain() {
        TopUpActivity topUp = fromMine(R.id.img_store, TopUpActivity.class);
        // A pending purchase shows PayDelayDialog and reports an event whose data begins "2|GP".
        // Coins stay at 0.
        BillingClient.setNextPurchaseResult(BillingClient.BillingResponseCode.OK, Purchase.PurchaseState.PENDING);
        tap(topUp.getSupportFragmentManager(), 0, 0);
        waitFor("the pay-later notice", () -> ShadowDialog.getLatestDialog() instanceof PayDelayDialog);
        waitFor("the pending report", () -> server().events.stream().anyMatch(e -> e.get("data").startsWith("2|GP")));
        assertEquals(0, user.gold);

        // The billing client completes the purchase. With the stored token cleared, launchApp()
        // starts the app again, and that start must credit 100 coins and consume the purchase.
        BillingClient.completePendingPurchases();
        AppPrefs.putSharedString(RuntimeEnvironment.getApplication(), "token", "");
        launchApp();
        waitFor("the purchase credited", () -> user.gold == 100);
        assertTrue(BillingClient.ownedPurchases().isEmpty());
    }

    @Test
    public void playPurchaseLeftUnconsumedIsFinishedByTheNextStart() throws Exception {
        TopUpActivity topUp = fromMine(R.id.img_store, TopUpActivity.class);
        BillingClient.setNextPurchaseResult(BillingClient.BillingResponseCode.OK, Purchase.PurchaseState.PURCHASED);
        // The consume step fails, so the purchase stays owned, one GooglePurchaseBean row is saved
        // in LitePal and no coins arrive.
        BillingClient.failNextConsume();
        tap(topUp.getSupportFragmentManager(), 0, 0);
        waitFor("the purchase kept for a replay", () -> LitePal.count(GooglePurchaseBean.class) == 1);
        assertEquals(1, BillingClient.ownedPurchases().size());
        assertEquals(0, user.gold);

        // The app stops; the next start is a new process, where no pay screen has handed GooglePayUtil an activity.
        Field instance = GooglePayUtil.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        AppPrefs.putSharedString(RuntimeEnvironment.getApplication(), "token", "");
        main = Robolectric.buildActivity(Main2Activity.class, launchApp()).setup().visible().get();
        // Credited and finished: 100 coins, the saved row deleted and nothing left owned.
        waitFor("the purchase credited", () -> user.gold == 100 && LitePal.count(GooglePurchaseBean.class) == 0);
        assertTrue(BillingClient.ownedPurchases().isEmpty());
        main.findViewById(R.id.tab_mine).performClick();
        // The Mine tab shows the new balance.
        waitFor("the coins on the Mine tab", () -> visibleTexts(main).contains("100"));
        assertEquals(100, user.gold);
    }

    @Test
    public void subscribeFromTheMineTab() {
        SubscribeActivity subscribe = fromMine(R.id.vip_view, SubscribeActivity.class);
        RecyclerView plans = subscribe.findViewById(R.id.suscribe_recycler);
        // Both plans must load before one can be bought.
        waitFor("the plans", () -> plans.getAdapter() != null && plans.getAdapter().getItemCount() == 2);
        BillingClient.setNextPurchaseResult(BillingClient.BillingResponseCode.OK, Purchase.PurchaseState.PURCHASED);
        tap(plans, 0);
        // The user turns VIP on the server, then the page closes.
        waitFor("the subscription", () -> user.isVip());
        waitFor("the page closed", subscribe::isFinishing);
        // The Mine tab reloads the user's info, now a VIP's (its answer would otherwise land in the next test).
        await("the Mine tab's reload", () -> "1".equals(AppPrefs.getSharedString(RuntimeEnvironment.getApplication(), "user_vip")));
    }

    @Test
    public void subscriptionDialogStillSellsItsPlansAfterTheScreenTurns() {
        // Opens the subscription dialog on the main screen's fragment manager.
        SubscribeDialogManager.getInstance().mineShowSubscribeDialog(main.getSupportFragmentManager());
        waitFor("the plans", () -> subscribePlans(main) == 2);
        // recreate runs the activity through a configuration change. The restored dialog must list
        // its two plans again.
        main = mainScreen.recreate().get();
        waitFor("the plans again", () -> subscribePlans(main) == 2);
        BillingClient.setNextPurchaseResult(BillingClient.BillingResponseCode.OK, Purchase.PurchaseState.PURCHASED);
        // plans holds the list that the last subscribePlans call found, which lives in the
        // recreated dialog.
        tap(plans, 0);
        waitFor("the subscription", () -> user.isVip());
        await("the Mine tab's reload", () -> "1".equals(AppPrefs.getSharedString(RuntimeEnvironment.getApplication(), "user_vip")));
    }

    /**
     * Written only by subscribePlans, as a side effect each test then taps through.
     */
    private RecyclerView plans;

    /** How many auto-renew plans the shown subscription dialog lists (kept in plans); 0 until it is on screen. */
    private int subscribePlans(FragmentActivity activity) {
        // Walks every fragment and overwrites plans on each. After a 0 result plans is null; after
        // a count it holds the matched dialog's list.
        for (Fragment dialog : activity.getSupportFragmentManager().getFragments()) {
            plans = dialog instanceof SubscribeDialog && dialog.getView() != null
                    ? dialog.getView().findViewById(R.id.auto_subscribe_recycler) : null;
            if (plans != null && plans.getAdapter() != null) {
                return plans.getAdapter().getItemCount();
            }
        }
        return 0;
    }

    @Test
    public void transactionRecordsPageByPage() {
        // Twelve unlock records for one chapter on the server. The first page must show the last
        // one logged, "-12 Coins".
        for (int i = 1; i <= 12; i++) {
            server().log(user, 1, "-" + i + " Coins", "Unlock", server().chapters.get("100104"));
        }
        ConsumerRecordActivity records = fromMine(R.id.itemview_transaction, ConsumerRecordActivity.class);
        waitFor("page 1", () -> visibleTexts(records).containsAll(Arrays.asList("-12 Coins", "Chapter 4")));
        RecyclerView list = records.findViewById(R.id.coins_re);
        // The first page holds 10 of the 12.
        assertEquals(10, list.getAdapter().getItemCount());
        // Loading more must bring the list to at least 12 rows.
        loadMore(records.findViewById(R.id.coins_refreshCon));
        await("page 2", () -> list.getAdapter().getItemCount() >= 12);
    }
}
