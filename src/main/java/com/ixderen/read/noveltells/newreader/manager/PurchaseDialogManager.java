/*
 * Decides whether a chapter needs the purchase dialog and, when it does, shows it with data
 * fetched from the server. A chapter that ChapterManager already holds, with is_preview other than
 * "1", needs no purchase: it is opened or skipped at once. Any other chapter, including one
 * ChapterManager does not hold, starts a purchase-info request for the book and chapter. The
 * request runs on the io scheduler and its answer comes back on the main thread, where the
 * PurchaseDialog is built from a Bundle of arguments. Each path through showPurchaseDialog reports
 * to the listener once, or not at all when the listener is null.
 */
package com.ixderen.read.noveltells.newreader.manager;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;

import com.blankj.utilcode.util.ToastUtils;
import com.ixderen.read.noveltells.bean.ChapterItem;
import com.ixderen.read.noveltells.bean.PurchaseDialogBean;
import com.ixderen.read.noveltells.book.been.BaseBook;
import com.ixderen.read.noveltells.http.BaseObserver;
import com.ixderen.read.noveltells.http.ReaderParams;
import com.ixderen.read.noveltells.http.service.StoreApiLibUtils;
import com.ixderen.read.noveltells.newreader.dialog.PurchaseDialog;
import com.ixderen.read.noveltells.utils.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import ixderen.read.lib_common.net.BaseResponse;

/**
 * Shows the purchase dialog of a locked chapter: the chapter's price and unlock options come from
 * the server first. A chapter this user can read already needs no dialog: it opens (when
 * isOpenChapter) instead.
 */
public class PurchaseDialogManager {

    /**
     * Created lazily and never replaced; it keeps no per-call state, since everything travels
     * through showPurchaseDialog's arguments and the observer's captured variables.
     */
    private static PurchaseDialogManager instance;

    /**
     * synchronized so that two threads making the first call still share one instance.
     */
    public static synchronized PurchaseDialogManager getInstance() {
        if (instance == null) {
            instance = new PurchaseDialogManager();
        }
        return instance;
    }

    /**
     * Told true when the dialog is shown, false when it is not.
     */
    public interface PurchaseDialogManagerListener {
        void purchaseDislogIsShowed(boolean isShow);
    }

    /**
     * book and activity must not be null, because book_id is read and a ReaderParams is built from
     * the activity; listener may be null.
     */
    public void showPurchaseDialog(Activity activity, FragmentManager fragmentManager, boolean isOpenChapter, BaseBook book, String chapterId, PurchaseDialogManagerListener listener) {
        ChapterItem chapter = ChapterManager.getInstance().getChapter(chapterId);
        // A missing chapter counts as possibly locked and goes to the server. A held chapter
        // counts as readable unless is_preview is exactly "1": "0" and null both skip the dialog.
        if (chapter != null && !"1".equals(chapter.getIs_preview())) {
            if (isOpenChapter) {
                ChapterManager.getInstance().openBook(book, chapterId);
            }
            if (listener != null) {
                listener.purchaseDislogIsShowed(false);
            }
            return;
        }

        // Hidden again in both onSuccess and onError, so no answer leaves the loading dialog on
        // screen.
        Utils.showLoadingDialog(activity);
        ReaderParams params = new ReaderParams(activity);
        params.putExtraParams("book_id", book.getBook_id());
        params.putExtraParams("chapter_id", chapterId);
        // Callbacks run on the main thread because they hide dialogs, show toasts and add a
        // fragment.
        StoreApiLibUtils.getInstance().requestPurchaseInfo(params.generateParamsJson())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseResponse<PurchaseDialogBean>>() {
                    @Override
                    protected void onSuccess(BaseResponse<PurchaseDialogBean> response) {
                        Utils.hideLoadingDialog();
                        PurchaseDialogBean purchaseDialogBean = response.getData();
                        // The activity or its FragmentManager may have gone while the request ran,
                        // so no dialog is added to them; a response without data is handled the
                        // same way.
                        if (purchaseDialogBean == null || activity.isFinishing() || fragmentManager.isDestroyed()) {
                            if (listener != null) {
                                listener.purchaseDislogIsShowed(false);
                            }
                            return;
                        }
                        // The dialog receives everything as arguments: the bean as a Parcelable,
                        // the book as a Serializable and the open flag, so it needs no reference
                        // back to this manager.
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("purchaseDialogBean", purchaseDialogBean);
                        bundle.putSerializable("book", book);
                        bundle.putBoolean("isOpenChapter", isOpenChapter);
                        PurchaseDialog purchaseDialog = new PurchaseDialog();
                        purchaseDialog.setArguments(bundle);
                        purchaseDialog.showDialog(fragmentManager, "PurchaseDialog");
                        if (listener != null) {
                            listener.purchaseDislogIsShowed(true);
                        }
                    }

                    @Override
                    protected void onError(Throwable e, String code, String msg) {
                        Utils.hideLoadingDialog();
                        // The server's message is toasted only when it has text; the listener
                        // hears false either way.
                        if (!TextUtils.isEmpty(msg)) {
                            ToastUtils.showShort(msg);
                        }
                        if (listener != null) {
                            listener.purchaseDislogIsShowed(false);
                        }
                    }
                });
    }
}
