/*
 * View contract of the chapter catalog: it exposes a FragmentActivity, not a lifecycle owner, and
 * receives book catalog data plus the chapter list with the current chapter's id and order.
 */
package com.ixderen.read.noveltells.presenter.ui;

import androidx.fragment.app.FragmentActivity;
import java.util.List;

import com.ixderen.read.noveltells.bean.ChapterItem;
import com.ixderen.read.noveltells.newreader.bean.BookChapterCatalog;

import ixderen.read.lib_common.presenter.BaseUI;

public interface CatalogUI extends BaseUI {

    void hideDriectSelf();

    boolean isShowInfo();

    FragmentActivity getFragmentActivity();

    void showReaderPurchase();

    void setBookInfoData(BookChapterCatalog bookChapterCatalog);

    void setChapterInfoData(List<ChapterItem> chapters, String currentChapterId, int currentChapterOrder);
}
