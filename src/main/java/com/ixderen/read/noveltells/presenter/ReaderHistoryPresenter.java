/*
 * Loads, deletes and opens entries of the user's reading history, with a ReaderHistoryUI supplying
 * the activity and lifecycle owner and receiving every result. Network calls build a JSON body
 * with ReaderParams and run on an io thread. Results come back on the main thread, and each
 * subscription is bound to this presenter's lifecycle scope. Deletion runs in two steps:
 * deleteAllAuthors joins the log ids, then synDeleteDataToServer sends them and hands the same
 * list back to the UI on success. Opening a history entry goes through ChapterManager with a
 * BaseBook taken from the local LitePal store, or built from the history row when none is stored.
 */
package com.ixderen.read.noveltells.presenter;

import com.ixderen.read.noveltells.book.been.BaseBook;
import com.ixderen.read.noveltells.book.been.ReadHistory;
import com.ixderen.read.noveltells.http.BaseObserver;
import com.ixderen.read.noveltells.http.ReaderParams;
import com.ixderen.read.noveltells.http.service.MineApiLibUtils;
import com.ixderen.read.noveltells.newreader.manager.ChapterManager;
import com.ixderen.read.noveltells.presenter.ui.ReaderHistoryUI;
import com.rxjava.rxlife.BaseScope;
import com.rxjava.rxlife.RxLife;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import ixderen.read.lib_common.net.BaseResponse;

import org.litepal.LitePal;

public class ReaderHistoryPresenter extends BaseScope {
    private ReaderHistoryUI historyUI;

    /**
     * Passing the UI's lifecycle owner to BaseScope is what lets RxLife.as(this) dispose pending
     * requests when that owner ends.
     */
    public ReaderHistoryPresenter(ReaderHistoryUI ui) {
        super(ui.getLifecycleOwner());
        this.historyUI = ui;
    }

    /**
     * The ids are sent as one "log_id" value. On success the same bookscs list goes to
     * deleteSuccess, so the UI removes exactly the rows whose ids were sent. On failure only a
     * toast is shown and nothing is removed. Both outcomes hide the loading dialog, which this
     * method does not show.
     */
    private void synDeleteDataToServer(String logIds,List<ReadHistory.ReadHistoryBook> bookscs) {
        ReaderParams params = new ReaderParams(historyUI.getActivity());
        params.putExtraParams("log_id",logIds);
        String json = params.generateParamsJson();
        MineApiLibUtils.getInstance().synDeleteRecordDataToServer(json)
                .subscribeOn(Schedulers.io())//订阅在子线程 网络请求是耗时操作 必须在线程中完成 不能放在主线程否则会报错
                .observeOn(AndroidSchedulers.mainThread())//界面刷新在主线程进行
                .as(RxLife.as(this))
                .subscribe(new BaseObserver<BaseResponse<List<Object>>>() {
                    @Override
                    protected void onError(Throwable e, String code, String msg) {
                        historyUI.hideLoaddingDialog();
                        historyUI.showToastMsg("Delete failed, please try again later");
                    }
                    @Override
                    protected void onSuccess(BaseResponse<List<Object>> response) {//网络请求成功返回回来的结果在这个方法
                        historyUI.hideLoaddingDialog();
                        historyUI.deleteSuccess(bookscs);
                    }
                });
    }

    /**
     * Each id is prefixed with a comma and the first character is then cut off. For ids 11, 12 and
     * 13 this gives ",11,12,13", which becomes "11,12,13". The list must hold at least one entry,
     * because substring(1) on an empty string throws.
     */
    public void deleteAllAuthors(List<ReadHistory.ReadHistoryBook> bookscs) {
        StringBuilder sb = new StringBuilder();
        for (ReadHistory.ReadHistoryBook dataBean: bookscs) {
            sb.append(","+dataBean.getLog_id());
        }
        synDeleteDataToServer(sb.toString().substring(1),bookscs);
    }


    /**
     * The page number is sent as the string "page_num". The loadding flag decides whether the
     * loading dialog is shown here, and both callbacks test it the same way, so the dialog is
     * hidden only if it was shown. finshRefersh runs on success and on error alike, so a
     * pull-to-refresh always stops.
     */
    public void requestReaderHistoryData(int pageNum, boolean loadding) {
        if (loadding) {
            historyUI.showLoaddingDialog("");
        }
        ReaderParams params = new ReaderParams(historyUI.getActivity());
        params.putExtraParams("page_num",""+pageNum);
        String json = params.generateParamsJson();
        MineApiLibUtils.getInstance().requestReaderHistoryData(json)
                .subscribeOn(Schedulers.io())//订阅在子线程 网络请求是耗时操作 必须在线程中完成 不能放在主线程否则会报错
                .observeOn(AndroidSchedulers.mainThread())//界面刷新在主线程进行
                .as(RxLife.as(this))
                .subscribe(new BaseObserver<BaseResponse<ReadHistory>>() {
                    @Override
                    protected void onError(Throwable e, String code, String msg) {
                        if (loadding) {
                            historyUI.hideLoaddingDialog();
                        }
                        historyUI.finshRefersh();
                    }
                    @Override
                    protected void onSuccess(BaseResponse<ReadHistory> response) {//网络请求成功返回回来的结果在这个方法
                        if (loadding) {
                            historyUI.hideLoaddingDialog();
                        }
                        historyUI.finshRefersh();
                        // The UI receives data only when both the response and its payload are
                        // non-null; otherwise the page is left as it was.
                        if (response != null) {
                            ReadHistory readHistory = response.getData();
                            if (readHistory != null) {
                                historyUI.setReaderHistoryData(readHistory);
                            }
                        }
                    }
                });
    }

    //跳转到阅读界面
    public void skipToInfoOrReaderPage(ReadHistory.ReadHistoryBook historyBean) {
        // When the book is stored locally, its current chapter and flags are overwritten with the
        // history values, so the reader opens at the chapter recorded in the history. The lookup
        // takes the first row whose book_id matches.
        BaseBook bookInfo = LitePal.where("book_id = ?", historyBean.getBook_id()).findFirst(BaseBook.class);
        if (bookInfo != null) {
            bookInfo.setCurrent_chapter_id(historyBean.chapter_id);
            bookInfo.setFlag(historyBean.getFlag());
            bookInfo.setFlag_type(historyBean.getFlag_type());
            ChapterManager.getInstance().openBook(bookInfo);
        } else {//本地没有这本书时新建一个BaseBook
            // This BaseBook is built only in memory and is passed straight to openBook; it is not
            // saved here.
            BaseBook book = new BaseBook();
            book.setBook_id(historyBean.getBook_id());
            book.setName(historyBean.getName());
            book.setCover(historyBean.getCover());
            book.setCurrent_chapter_id(historyBean.chapter_id);
            book.setDescription(historyBean.getDescription());
            book.setCurrent_chapter_id(historyBean.chapter_id);
            book.setFlag(historyBean.getFlag());
            book.setFlag_type(historyBean.getFlag_type());
            ChapterManager.getInstance().openBook(book);
        }
    }

    /**
     * Selection state lives in the UI; the presenter only forwards the request.
     */
    public void selectedAllItems(boolean select) {
        historyUI.setAllItemSelectStatus(select);
    }

    public void setItemSelectStatus(ReadHistory.ReadHistoryBook historyBook) {
        historyUI.setItemSelectStatus(historyBook);
    }
}
