/*
 * View contract of the reader screen, the widest here. It exposes its lifecycle owner, the open
 * BaseBook and its PageLoader. It takes load status, end-of-book recommendations, recharge and
 * batch purchase dialogs, menu, catalog and extend-view toggles, a chapter like refresh, night
 * mode and the ad background colour for a PageStyle.
 */
package com.ixderen.read.noveltells.presenter.ui;

import androidx.lifecycle.LifecycleOwner;
import java.util.List;

import com.ixderen.read.noveltells.bean.BookFinishTipBean;
import com.ixderen.read.noveltells.bean.PurchaseDialogBean;
import com.ixderen.read.noveltells.book.been.BaseBook;
import com.ixderen.read.noveltells.newreader.bean.BulkPurchaseBean;
import com.ixderen.read.noveltells.newreader.page.PageLoader;
import com.ixderen.read.noveltells.newreader.page.PageStyle;

import ixderen.read.lib_common.presenter.BaseUI;

public interface ReaderUI extends BaseUI {

    LifecycleOwner getLifecycleOwner();

    void setLoadStatus(int loadStatus);

    void setRecommendBookDialog(List<BookFinishTipBean.BookItems> bookItems);

    boolean hideReadSetting();

    BaseBook getBaseBook();

    void showSetMenuView();

    void finshSelf();

    void setExtendViewStatus(boolean isShow);

    void showCatalogView();

    void showRechargeDialog(PurchaseDialogBean purchaseDialogBean);

    void referenceChapterLike();

    void modifyNightMode();

    void modifyAdBackColor(PageStyle pageStyle, boolean isNightMode);

    PageLoader getPageLoader();

    void showBatchPurchaseDialog(BulkPurchaseBean bulkPurchaseBean);
}
