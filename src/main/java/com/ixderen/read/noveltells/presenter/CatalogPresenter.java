/*
 * Drives a book's chapter catalog screen through the CatalogUI interface. loadChapters saves the
 * book and current chapter, replacing a chapter ID of "0" with the reading position stored by
 * LitePal, then asks ChapterManager for the chapter list and hands it to the UI. chapterClick and
 * skipToBookInfoPage both read the book saved by loadChapters, so loadChapters must run before
 * either of them. A chapter click first hides the catalog. It then uses the UI's info flag and the
 * app theme value to choose between opening the chapter once ChapterManager has it and showing a
 * purchase or subscription screen.
 */
package com.ixderen.read.noveltells.presenter;

import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.ixderen.read.noveltells.activity.BookInfoActivity;
import com.ixderen.read.noveltells.activity.SubscribeActivity;
import com.ixderen.read.noveltells.bean.ChapterItem;
import com.ixderen.read.noveltells.book.been.BaseBook;
import com.ixderen.read.noveltells.book.been.StroreBookcLable;
import com.ixderen.read.noveltells.newreader.bean.BookChapterCatalog;
import com.ixderen.read.noveltells.newreader.bean.GetBookChapterListCallBack;
import com.ixderen.read.noveltells.newreader.manager.ChapterManager;
import com.ixderen.read.noveltells.newreader.manager.PurchaseDialogManager;
import com.ixderen.read.noveltells.newreader.manager.SubscribeDialogManager;
import com.ixderen.read.noveltells.presenter.ui.CatalogUI;
import com.ixderen.read.noveltells.utils.InternetUtils;
import com.ixderen.read.noveltells.utils.LocalDataUploadUtils;
import com.ixderen.read.noveltells.utils.SystemSettingUtis;
import com.dorretra.R;

import java.util.ArrayList;

import ixderen.read.lib_common.utils.AppThemesUtils;

import org.litepal.LitePal;

public class CatalogPresenter {

    private CatalogUI catalogUI;

    /**
     * Current chapter ID and display order handed to the catalog list. They are set from
     * loadChapters' arguments and replaced by the stored reading position when the ID passed in is
     * "0".
     */
    private String currentChapterID;
    private int currentChapterOrder;
    /**
     * Book from the last loadChapters call. chapterClick passes it to the dialog managers and to
     * openBook, and skipToBookInfoPage copies its fields.
     */
    private BaseBook mBaseBook;

    public CatalogPresenter(CatalogUI catalogUI) {
        this.catalogUI = catalogUI;
    }

    /**
     * 章节点击
     */
    public void chapterClick(ChapterItem item) {
        // The catalog is hidden before any branch runs, so it closes whether or not a dialog
        // follows.
        catalogUI.hideDriectSelf();
        // When the UI shows book info, the path depends on the app theme. Otherwise the purchase
        // dialog opens straight away for the tapped item, with no listener.
        if (catalogUI.isShowInfo()) {
            int appTheme = AppThemesUtils.getInstance().getAppTheme();
            // Theme 4 does not try to fetch the chapter and goes straight to the purchase dialog.
            // A chapter ID that ChapterManager does not know does nothing.
            if (appTheme == 4) {
                ChapterItem chapter = ChapterManager.getInstance().getChapter(item.getChapter_id());
                if (chapter != null) {
                    FragmentActivity fragmentActivity = catalogUI.getFragmentActivity();
                    if (fragmentActivity != null) {
                        PurchaseDialogManager.getInstance().showPurchaseDialog(fragmentActivity,
                                fragmentActivity.getSupportFragmentManager(), true, mBaseBook, chapter.getChapter_id(), new PurchaseDialogManager.PurchaseDialogManagerListener() {
                                    @Override
                                    public void purchaseDislogIsShowed(boolean purchase) {
                                        // Once the dialog is up, the UI is told to show its reader
                                        // purchase state.
                                        catalogUI.showReaderPurchase();
                                    }
                                });
                    }
                }
            } else if (appTheme == 5) {
                // Theme 5 first asks ChapterManager to fetch the chapter. On success the book
                // opens at it; on failure the user is sent to subscription instead of purchase.
                ChapterItem chapter = ChapterManager.getInstance().getChapter(item.getChapter_id());
                ChapterManager.getInstance().notfindChapter(true, false, 0,
                        chapter, new ChapterManager.ChapterDownload() {
                            @Override
                            public void finish(boolean success) {
                                if (success) {
                                    ChapterManager.getInstance().openBook(mBaseBook, chapter.getChapter_id());
                                } else {
                                    // When system settings are loaded and subscribeCheck is on, a
                                    // show_order event is uploaded and the full SubscribeActivity
                                    // opens. When the flag is off, or no settings exist, the
                                    // subscription dialog is shown instead.
                                    if (SystemSettingUtis.getInstance().getSystemSettings() != null) {
                                        if (SystemSettingUtis.getInstance().getSystemSettings().isSubscribeCheck()) {
                                            LocalDataUploadUtils.uploadLocalYYEventToServer(catalogUI.getActivity(), "show_order", null);
                                            catalogUI.getActivity().startActivity(new Intent(catalogUI.getActivity(), SubscribeActivity.class));
                                        } else {
                                            SubscribeDialogManager.getInstance().showSubscriptionDialog(catalogUI.getFragmentActivity().getSupportFragmentManager(),
                                                    true, mBaseBook, chapter.getChapter_id(), new SubscribeDialogManager.SubscriptionDialogManagerListener() {
                                                        @Override
                                                        public void subscriptionDislogIsShowed(boolean subscribe) {
                                                            catalogUI.showReaderPurchase();
                                                        }
                                                    });
                                        }
                                    } else {
                                        SubscribeDialogManager.getInstance().showSubscriptionDialog(catalogUI.getFragmentActivity().getSupportFragmentManager(),
                                                true, mBaseBook, chapter.getChapter_id(), new SubscribeDialogManager.SubscriptionDialogManagerListener() {
                                                    @Override
                                                    public void subscriptionDislogIsShowed(boolean subscribe) {
                                                        catalogUI.showReaderPurchase();
                                                    }
                                                });
                                    }
                                }
                            }
                        });
            } else {
                // All other themes fetch and open the chapter, and fall back to the purchase
                // dialog on failure. Nothing happens for a chapter ID that ChapterManager does not
                // know.
                final ChapterItem chapter = ChapterManager.getInstance().getChapter(item.getChapter_id());
                if (chapter != null) {
                    ChapterManager.getInstance().notfindChapter(true, false, 0,
                            chapter, new ChapterManager.ChapterDownload() {
                                @Override
                                public void finish(boolean success) {
                                    if (success) {
                                        ChapterManager.getInstance().openBook(mBaseBook, chapter.getChapter_id());
                                    } else {
                                        // The activity is read again inside the callback because
                                        // the download finishes later, and the dialog is skipped
                                        // if no activity is returned by then.
                                        FragmentActivity fragmentActivity = catalogUI.getFragmentActivity();
                                        if (fragmentActivity != null) {
                                            PurchaseDialogManager.getInstance().showPurchaseDialog(fragmentActivity,
                                                    fragmentActivity.getSupportFragmentManager(), true, mBaseBook, chapter.getChapter_id(), new PurchaseDialogManager.PurchaseDialogManagerListener() {
                                                        @Override
                                                        public void purchaseDislogIsShowed(boolean purchase) {
                                                            catalogUI.showReaderPurchase();
                                                        }
                                                    });
                                        }
                                    }
                                }
                            });
                }
            }
        } else {
            // This path uses the tapped item's own chapter ID without a ChapterManager lookup, and
            // passes no listener, so showReaderPurchase is not called.
            FragmentActivity fragmentActivity = catalogUI.getFragmentActivity();
            if (fragmentActivity != null) {
                PurchaseDialogManager.getInstance().showPurchaseDialog(fragmentActivity,
                        fragmentActivity.getSupportFragmentManager(), true, mBaseBook, item.getChapter_id(), null);
            }
        }
    }

    /**
     * Saves the book and chapter position and shows a loading dialog, then loads the chapter list
     * asynchronously. Both callbacks hide the dialog first, so it closes even when the catalog
     * comes back null.
     */
    public void loadChapters(BaseBook baseBook, String cChapterID, int cChapterOrder) {
        this.mBaseBook = baseBook;
        this.currentChapterID = cChapterID;
        this.currentChapterOrder = cChapterOrder;
        catalogUI.showLoaddingDialog("");

        try {
            // Looks up the stored copy of the book to recover its reading position. Any exception
            // in this block is swallowed, and loading goes on with the values passed in.
            BaseBook baseBook1 = LitePal.where("book_id = ?", baseBook.getBook_id()).findFirst(BaseBook.class);
            // "0" means no chapter given: fall back to the stored reading position
            if (this.currentChapterID.equals("0")) {
                if (baseBook1 != null) {
                    this.currentChapterOrder = baseBook1.getCurrent_chapter_displayOrder();
                    this.currentChapterID = baseBook1.getCurrent_chapter_id();
                }
                // The passed book is updated even when no stored copy exists, and then keeps ID
                // "0" and the order given. Example: passing "0" for a book stored at order 12 and
                // ID "c12" sets both fields, and setChapterInfoData later receives "c12" and 12.
                baseBook.setCurrent_chapter_displayOrder(this.currentChapterOrder);
                baseBook.setCurrent_chapter_id(this.currentChapterID);
            }
        } catch (Exception ex) {

        }

        // With book info shown, the list is requested with false as the first flag, and missing
        // catalog fields are filled from the local book. Otherwise it is requested with true and
        // the catalog is used as returned.
        if (catalogUI.isShowInfo()) {
            ChapterManager.getInstance().loadChapterList(false, baseBook.getBook_id(), new GetBookChapterListCallBack() {
                @Override
                public void getBookChapterList(BookChapterCatalog bookChapterCatalog) {
                    catalogUI.hideLoaddingDialog();
                    if (bookChapterCatalog == null) {
                        return;
                    }
                    if (TextUtils.isEmpty(bookChapterCatalog.cover)) {
                        bookChapterCatalog.cover = baseBook.getCover();
                    }
                    if (TextUtils.isEmpty(bookChapterCatalog.name)) {
                        bookChapterCatalog.name = baseBook.getName();
                    }
                    // A count of zero or less is treated as missing. For example, 0 from the
                    // catalog with 250 in the local book gives 250.
                    if (bookChapterCatalog.chapter_count <= 0) {
                        bookChapterCatalog.chapter_count = baseBook.getTotal_Chapter();
                    }
                    catalogUI.setBookInfoData(bookChapterCatalog);
                    if (bookChapterCatalog.chapter_list == null) {
                        // A catalog without a chapter list shows an updating message when the
                        // device is online and a network error when it is not. The chapter ID and
                        // order used are the fields as they stand when the callback runs.
                        catalogUI.showToastMsg(InternetUtils.internet(catalogUI.getActivityContext()) ? R.string.chapterupdateing : R.string.net_error);
                    } else {
                        catalogUI.setChapterInfoData(bookChapterCatalog.chapter_list, currentChapterID, currentChapterOrder);
                    }
                }
            });
        } else {
            ChapterManager.getInstance().loadChapterList(true, baseBook.getBook_id(), new GetBookChapterListCallBack() {
                @Override
                public void getBookChapterList(BookChapterCatalog bookChapterCatalog) {
                    catalogUI.hideLoaddingDialog();
                    if (bookChapterCatalog == null) {
                        return;
                    }

                    catalogUI.setBookInfoData(bookChapterCatalog);
                    if (bookChapterCatalog.chapter_list == null) {
                        catalogUI.showToastMsg(InternetUtils.internet(catalogUI.getActivityContext()) ? R.string.chapterupdateing : R.string.net_error);
                    } else {
                        catalogUI.setChapterInfoData(bookChapterCatalog.chapter_list, currentChapterID, currentChapterOrder);
                    }
                }
            });
        }
    }

    /**
     * 跳转到书籍详情页面
     */
    public void skipToBookInfoPage() {
        // Wraps the saved book in a one-element list of store book records and opens
        // BookInfoActivity at position 0 of that list. It relies on loadChapters having set
        // mBaseBook.
        catalogUI.hideDriectSelf();
        StroreBookcLable.Book book = new StroreBookcLable.Book();
        book.setBook_id(mBaseBook.getBook_id());
        book.setCover(mBaseBook.getCover());
        book.setName(mBaseBook.getName());
        book.setAuthor(mBaseBook.getAuthor());
        book.setFlag_type(mBaseBook.getFlag_type());
        book.setFlag(mBaseBook.getFlag());
        ArrayList<StroreBookcLable.Book> booksList = new ArrayList<>();
        booksList.add(book);
        Intent intent = new Intent(catalogUI.getActivityContext(), BookInfoActivity.class);
        intent.putExtra("position", 0);
        intent.putExtra("bean", booksList);
        catalogUI.getActivity().startActivity(intent);
    }
}
