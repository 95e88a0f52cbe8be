/*
 * Fetches subscription offers from the server, fills each offer's label template with prices from
 * Google Play, and shows the offers in a SubscribeDialog. There are two entry points.
 * mineShowSubscribeDialog always shows the dialog in day mode. showSubscriptionDialog first asks
 * whether a given book chapter can already be read, and shows the dialog in the reader's
 * night-mode setting only when it cannot. On both, a loading dialog is shown before the request
 * and hidden once a response or error comes back. The single shared manager keeps a reference to
 * the last dialog it created and dismisses it before showing a new one.
 */
package com.ixderen.read.noveltells.newreader.manager;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ixderen.read.noveltells.bean.ChapterItem;
import com.ixderen.read.noveltells.bean.GooglePayBean;
import com.ixderen.read.noveltells.bean.SubscribeDialogBean;
import com.ixderen.read.noveltells.bean.SubscriptionBean;
import com.ixderen.read.noveltells.book.been.BaseBook;
import com.ixderen.read.noveltells.config.AppManager;
import com.ixderen.read.noveltells.config.ReaderApplication;
import com.ixderen.read.noveltells.http.ReaderParams;
import com.ixderen.read.noveltells.newreader.dialog.SubscribeDialog;
import com.ixderen.read.noveltells.pay.GooglePaySubscripUtils;
import com.ixderen.read.noveltells.utils.HttpUtils;
import com.ixderen.read.noveltells.utils.LocalDataUploadUtils;
import com.ixderen.read.noveltells.utils.Utils;

import java.util.List;
import java.util.Map;

/**
 * Process-wide manager, created lazily by getInstance with no synchronization, so every caller
 * shares the same subscribeDialog field.
 */
public class SubscribeDialogManager {
    private static SubscribeDialogManager instance;
    /**
     * Last dialog created by handData or handReadData; it is dismissed if still added before a
     * replacement is shown, and reset to null when show throws, so a failed show is not dismissed
     * later.
     */
    private SubscribeDialog subscribeDialog;

    public static SubscribeDialogManager getInstance() {
        if (instance == null) {
            instance = new SubscribeDialogManager();
        }
        return instance;
    }

    /**
     * Requests the subscription center data, then either shows it directly or first looks up store
     * prices for the first offer group; each success path ends in hideLoadingDialog followed by
     * handData.
     */
    public void mineShowSubscribeDialog(final FragmentManager fragmentManager) {
        Utils.showLoadingDialog(AppManager.getCurrentActivity());
        ReaderParams readerParams = new ReaderParams(ReaderApplication.getAppContext());
        HttpUtils.getInstance()
                .sendRequestRequestParams3(
                        "https://api.reader-service.example/pay/subscribe-center",
                        readerParams.generateParamsJson(),
                        false,
                        new HttpUtils.ResponseListener() {
                            @Override
                            public void onResponse(final String response) {
                                // A null bean or a bean without a list still goes to handData,
                                // which reads getList() from the bean it is given.
                                final SubscribeDialogBean subscribeDialogBean = HttpUtils.getGson()
                                        .fromJson(response, SubscribeDialogBean.class);
                                if (subscribeDialogBean == null || subscribeDialogBean.getList() == null) {
                                    Utils.hideLoadingDialog();
                                    handData(fragmentManager, subscribeDialogBean);
                                    return;
                                }
                                // Only the first SubscriptionBean has its Google ids priced and
                                // its templates filled; any later entries in the list are shown
                                // with their templates unchanged.
                                final SubscriptionBean subscriptionBean = subscribeDialogBean.getList().get(0);
                                List<String> googleIds = subscriptionBean.getGoogleIds();
                                if (googleIds != null && googleIds.size() > 0) {
                                    // The price query answers asynchronously through queryResult
                                    // with a map keyed by Google product id, so the dialog is
                                    // built only inside that callback.
                                    GooglePaySubscripUtils.getInstance().queryDetailsList(googleIds, new GooglePaySubscripUtils.QueryListener() {
                                        @Override
                                        public void queryResult(Map<String, GooglePayBean> map) {
                                            // Without price details the dialog is still shown,
                                            // with the templates left unformatted.
                                            if (map == null) {
                                                Utils.hideLoadingDialog();
                                                handData(fragmentManager, subscribeDialogBean);
                                                return;
                                            }
                                            // For every product id that came back, both the
                                            // one-time and auto-renew lists are scanned; each item
                                            // whose google id equals the key is formatted, so
                                            // several items sharing one id are all filled.
                                            for (String key : map.keySet()) {
                                                GooglePayBean googlePayBean = map.get(key);
                                                List<SubscriptionBean.SubscriptionItem> once_goods = subscriptionBean.getOnce_goods();

                                                if (once_goods != null && once_goods.size() > 0) {
                                                    for (int i = 0; i < once_goods.size(); i++) {
                                                        SubscriptionBean.SubscriptionItem subscriptionItem = once_goods.get(i);
                                                        if (key.equals(subscriptionItem.getGoogle_id())) {
                                                            // A template holding the positional %2$s gets two
                                                            // arguments, introductory price then regular price.
                                                            // For example, "%1$s first month, then %2$s" with
                                                            // 0.99 and 4.99 becomes "0.99 first month, then
                                                            // 4.99". Any other template is formatted with the
                                                            // regular price alone.
                                                            if (subscriptionItem.getContent_label_tpl().contains("%2$s")) {
                                                                subscriptionItem.setContent_label_tpl(String.format(subscriptionItem.getContent_label_tpl(), googlePayBean.getIntroductoryPrice(), googlePayBean.getPrice()));
                                                            } else {
                                                                subscriptionItem.setContent_label_tpl(String.format(subscriptionItem.getContent_label_tpl(), googlePayBean.getPrice()));
                                                            }

                                                            // The template text is overwritten in place, and
                                                            // this flag records on the item that the overwrite
                                                            // happened.
                                                            subscriptionItem.setReplaceStr(true);
                                                        }
                                                    }
                                                }

                                                // Auto-renewing offers follow the same matching and
                                                // formatting rule as the one-time offers above.
                                                List<SubscriptionBean.SubscriptionItem> auto_renew_goods = subscriptionBean.getAuto_renew_goods();

                                                if (auto_renew_goods != null && auto_renew_goods.size() > 0) {
                                                    for (int i = 0; i < auto_renew_goods.size(); i++) {
                                                        SubscriptionBean.SubscriptionItem subscriptionItem = auto_renew_goods.get(i);
                                                        if (key.equals(subscriptionItem.getGoogle_id())) {
                                                            if (subscriptionItem.getContent_label_tpl().contains("%2$s")) {
                                                                subscriptionItem.setContent_label_tpl(String.format(subscriptionItem.getContent_label_tpl(), googlePayBean.getIntroductoryPrice(), googlePayBean.getPrice()));
                                                            } else {
                                                                subscriptionItem.setContent_label_tpl(String.format(subscriptionItem.getContent_label_tpl(), googlePayBean.getPrice()));
                                                            }

                                                            subscriptionItem.setReplaceStr(true);
                                                        }
                                                    }
                                                }
                                            }
                                            // Reached after all returned ids are processed, so the
                                            // dialog receives the fully formatted item objects.
                                            Utils.hideLoadingDialog();
                                            handData(fragmentManager, subscribeDialogBean);
                                        }
                                    });
                                } else {
                                    Utils.hideLoadingDialog();
                                    handData(fragmentManager, subscribeDialogBean);
                                }

                            }

                            // A failed request only hides the loading dialog; no dialog is shown.
                            @Override
                            public void onErrorResponse(final String error) {
                                Utils.hideLoadingDialog();
                            }
                        });

    }

    /**
     * Replaces any currently added dialog with a new SubscribeDialog built from the bean's list.
     * Exceptions from dismiss and show are swallowed so that a dialog problem does not propagate
     * to the response callback.
     */
    final void handData(FragmentManager fragmentManager, SubscribeDialogBean subscribeDialogBean) {
        if (subscribeDialog != null && subscribeDialog.isAdded()) {
            try {
                subscribeDialog.dismiss();
            } catch (Exception e) {
            }
        }
        Bundle bundle = new Bundle();
        // This entry point fixes night mode off, unlike handReadData, which reads the reader
        // setting.
        bundle.putBoolean("isNightMode", false);
        // The list is handed over as parcelable arguments, and it includes the item objects whose
        // templates were just formatted.
        bundle.putParcelableArrayList("subscriptionBeans", subscribeDialogBean.getList());
        subscribeDialog = new SubscribeDialog();
        subscribeDialog.setArguments(bundle);
        // Showing is skipped when the fragment manager is missing or destroyed. If show throws,
        // the field is cleared so the next call does not try to dismiss a dialog that never
        // attached.
        if (fragmentManager != null && !fragmentManager.isDestroyed()) {
            try {
                subscribeDialog.show(fragmentManager, null);
            } catch (Exception e) {
                subscribeDialog = null;
            }
        }
    }


    /**
     * Asks the pop-up endpoint about one chapter of a book. If the server says the chapter is
     * readable, the chapter is handled through ChapterManager and, when isOpen is true, the book
     * is opened at that chapter. Otherwise the offers are priced and shown through handReadData,
     * with the listener told whether a dialog was attempted.
     */
    public void showSubscriptionDialog(final FragmentManager fragmentManager, final boolean isOpen, final BaseBook baseBook, final String chapter_id, final SubscriptionDialogManagerListener subscriptionDialogManagerListener) {
        Utils.showLoadingDialog(AppManager.getCurrentActivity());
        ReaderParams readerParams = new ReaderParams(ReaderApplication.getAppContext());
        // The book and chapter ids go into the request so that the server's can_read answer refers
        // to this specific chapter.
        readerParams.putExtraParams("book_id", baseBook.getBook_id());
        readerParams.putExtraParams("chapter_id", chapter_id);
        HttpUtils.getInstance()
                .sendRequestRequestParams3(
                        "https://api.reader-service.example/pay/subscribe-pop-center",
                        readerParams.generateParamsJson(),
                        false,
                        new HttpUtils.ResponseListener() {
                            @Override
                            public void onResponse(final String response) {
                                // The loading dialog is hidden as soon as any response arrives,
                                // before the can_read decision is made.
                                Utils.hideLoadingDialog();
                                final SubscribeDialogBean subscribeDialogBean = HttpUtils.getGson()
                                        .fromJson(response, SubscribeDialogBean.class);
                                // A can_read value of 1 skips the dialog entirely, and the
                                // listener is told false right away without waiting for the
                                // chapter callback.
                                if (subscribeDialogBean.getCan_read() == 1) {
                                    ChapterItem chapterItem = ChapterManager.getInstance().getChapter(chapter_id);
                                    // openBook runs only inside the finish callback, so the book
                                    // opens after notfindChapter reports completion, and only when
                                    // isOpen is true.
                                    ChapterManager.getInstance().notfindChapter(true, false, 0, chapterItem, new ChapterManager.ChapterDownload() {
                                        @Override
                                        public void finish(boolean isDownload) {
                                            if (isOpen) {
                                                ChapterManager.getInstance().openBook(baseBook, chapter_id);
                                            }
                                        }
                                    });
                                    if (subscriptionDialogManagerListener != null) {
                                        subscriptionDialogManagerListener.subscriptionDislogIsShowed(false);
                                    }
                                    return;
                                }

                                // A missing list still goes to handReadData, which notifies the
                                // listener with true before reading the list.
                                if (subscribeDialogBean.getList() == null) {
                                    Utils.hideLoadingDialog();
                                    handReadData(subscriptionDialogManagerListener, fragmentManager, subscribeDialogBean);
                                    return;
                                }
                                // As in the other entry point, only the first offer group is
                                // priced; the matching and formatting below repeat that logic
                                // unchanged.
                                final SubscriptionBean subscriptionBean = subscribeDialogBean.getList().get(0);
                                List<String> googleIds = subscriptionBean.getGoogleIds();
                                if (googleIds != null && googleIds.size() > 0) {
                                    GooglePaySubscripUtils.getInstance().queryDetailsList(googleIds, new GooglePaySubscripUtils.QueryListener() {
                                        @Override
                                        public void queryResult(Map<String, GooglePayBean> map) {
                                            // With no price map, the offers are shown with their
                                            // raw templates.
                                            if (map == null) {
                                                Utils.hideLoadingDialog();
                                                handReadData(subscriptionDialogManagerListener, fragmentManager, subscribeDialogBean);
                                                return;
                                            }
                                            // Each returned product id is matched against both
                                            // item lists of the first group, and every matching
                                            // item gets its template filled with that product's
                                            // prices.
                                            for (String key : map.keySet()) {
                                                GooglePayBean googlePayBean = map.get(key);
                                                List<SubscriptionBean.SubscriptionItem> once_goods = subscriptionBean.getOnce_goods();

                                                if (once_goods != null && once_goods.size() > 0) {
                                                    for (int i = 0; i < once_goods.size(); i++) {
                                                        SubscriptionBean.SubscriptionItem subscriptionItem = once_goods.get(i);
                                                        if (key.equals(subscriptionItem.getGoogle_id())) {
                                                            // Two-placeholder templates receive the introductory
                                                            // price and then the regular price; any other
                                                            // template receives the regular price alone.
                                                            if (subscriptionItem.getContent_label_tpl().contains("%2$s")) {
                                                                subscriptionItem.setContent_label_tpl(String.format(subscriptionItem.getContent_label_tpl(), googlePayBean.getIntroductoryPrice(), googlePayBean.getPrice()));
                                                            } else {
                                                                subscriptionItem.setContent_label_tpl(String.format(subscriptionItem.getContent_label_tpl(), googlePayBean.getPrice()));
                                                            }

                                                            // The item is marked as already formatted once its
                                                            // template text has been replaced.
                                                            subscriptionItem.setReplaceStr(true);
                                                        }
                                                    }
                                                }

                                                List<SubscriptionBean.SubscriptionItem> auto_renew_goods = subscriptionBean.getAuto_renew_goods();

                                                if (auto_renew_goods != null && auto_renew_goods.size() > 0) {
                                                    for (int i = 0; i < auto_renew_goods.size(); i++) {
                                                        SubscriptionBean.SubscriptionItem subscriptionItem = auto_renew_goods.get(i);
                                                        if (key.equals(subscriptionItem.getGoogle_id())) {
                                                            if (subscriptionItem.getContent_label_tpl().contains("%2$s")) {
                                                                subscriptionItem.setContent_label_tpl(String.format(subscriptionItem.getContent_label_tpl(), googlePayBean.getIntroductoryPrice(), googlePayBean.getPrice()));
                                                            } else {
                                                                subscriptionItem.setContent_label_tpl(String.format(subscriptionItem.getContent_label_tpl(), googlePayBean.getPrice()));
                                                            }

                                                            subscriptionItem.setReplaceStr(true);
                                                        }
                                                    }
                                                }
                                            }
                                            // Runs after every key has been applied, so the pop-up
                                            // shows prices for all matched items.
                                            Utils.hideLoadingDialog();
                                            handReadData(subscriptionDialogManagerListener, fragmentManager, subscribeDialogBean);
                                        }
                                    });
                                } else {
                                    Utils.hideLoadingDialog();
                                    handReadData(subscriptionDialogManagerListener, fragmentManager, subscribeDialogBean);
                                }

                            }

                            // On error neither a dialog nor a listener callback happens; callers
                            // waiting on subscriptionDislogIsShowed receive nothing.
                            @Override
                            public void onErrorResponse(final String error) {
                                Utils.hideLoadingDialog();
                            }
                        });
    }

    /**
     * The listener hears true before any attempt to show, so it is notified even when the fragment
     * manager is null or destroyed, or when show throws.
     */
    final void handReadData(SubscriptionDialogManagerListener subscriptionDialogManagerListener, FragmentManager fragmentManager, SubscribeDialogBean subscribeDialogBean) {
        if (subscriptionDialogManagerListener != null) {
            subscriptionDialogManagerListener.subscriptionDislogIsShowed(true);
        }
        if (subscribeDialog != null && subscribeDialog.isAdded()) {
            try {
                subscribeDialog.dismiss();
            } catch (Exception e) {
            }
        }
        // Unlike handData, the dialog follows the reader's current night-mode setting.
        boolean isNightMode = ReadSettingManager.getInstance().isNightMode();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isNightMode", isNightMode);
        bundle.putParcelableArrayList("subscriptionBeans", subscribeDialogBean.getList());
        subscribeDialog = new SubscribeDialog();
        subscribeDialog.setArguments(bundle);
        if (fragmentManager != null && !fragmentManager.isDestroyed()) {
            try {
                subscribeDialog.show(fragmentManager, null);
                // The show_order event is sent only after show returns without throwing; an
                // exception in either call clears the dialog reference.
                LocalDataUploadUtils.uploadLocalYYEventToServer(subscribeDialog.getActivity(), "show_order", null);
            } catch (Exception e) {
                subscribeDialog = null;
            }
        }
    }

    /**
     * Callback for showSubscriptionDialog: false when the chapter is readable and no dialog is
     * needed, true when handReadData is about to show the subscription dialog.
     */
    public interface SubscriptionDialogManagerListener {
        public void subscriptionDislogIsShowed(boolean isShow);
    }
}
