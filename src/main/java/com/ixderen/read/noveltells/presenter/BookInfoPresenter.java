/*
 * Presenter for a set of book detail pages the user can move between. It takes a book list and a
 * start index from the launching Intent and tracks which book is in view. For that book it handles
 * the page's actions: gifts, Facebook sharing with a task-completion report, the catalog, the fans
 * list and opening the reader. Each network call runs on the IO scheduler, returns on the main
 * thread and is bound to the UI's lifecycle with RxLife. The actions that index bookList need
 * getBookDatas to have run first.
 */
package com.ixderen.read.noveltells.presenter;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.google.gson.Gson;
import com.ixderen.read.noveltells.activity.FansActivity;
import com.ixderen.read.noveltells.bean.BookEndAuthorBean;
import com.ixderen.read.noveltells.bean.GiftsListBean;
import com.ixderen.read.noveltells.bean.InfoBook;
import com.ixderen.read.noveltells.book.been.BaseBook;
import com.ixderen.read.noveltells.book.been.StroreBookcLable;
import com.ixderen.read.noveltells.eventbus.MineMessage;
import com.ixderen.read.noveltells.http.BaseObserver;
import com.ixderen.read.noveltells.http.ReaderParams;
import com.ixderen.read.noveltells.http.service.ShelfApiLibUtils;
import com.ixderen.read.noveltells.newreader.manager.ChapterManager;
import com.ixderen.read.noveltells.presenter.ui.BookInfoUI;
import com.ixderen.read.noveltells.utils.ShareLinkContentUtis;
import com.ixderen.read.noveltells.utils.Utils;
import com.rxjava.rxlife.BaseScope;
import com.rxjava.rxlife.RxLife;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import ixderen.read.lib_common.eventbus.EventBusUtils;
import ixderen.read.lib_common.net.BaseResponse;

import org.litepal.LitePal;

public class BookInfoPresenter extends BaseScope {

    /**
     * infoUI and currentBookId are protected so that BookEndPresenter can use them. currentBookId
     * follows the list item at currentPosition.
     */
    protected BookInfoUI infoUI;
    protected String currentBookId;
    private ArrayList<StroreBookcLable.Book> bookList;
    private int currentPosition;//当前浏览的item详情下标

    public BookInfoPresenter(BookInfoUI infoUI) {
        super(infoUI.getLifecycleOwner());
        this.infoUI = infoUI;
    }

    /**
     * The Intent must carry a non-empty list. A missing or out-of-range position falls back to the
     * last item: with 5 books, no extra (-1) or position 7 both become index 4.
     */
    public void getBookDatas(Intent intent) {
        bookList = (ArrayList<StroreBookcLable.Book>) intent.getSerializableExtra("bean");
        currentPosition = intent.getIntExtra("position", -1);
        if (currentPosition == -1 || currentPosition >= bookList.size()) {
            currentPosition = bookList.size() - 1;
        }
        currentBookId = bookList.get(currentPosition).getBook_id();
        infoUI.setBookDatas(bookList, currentPosition);
    }

    /**
     * Called when the visible page changes. A position at or beyond the list size is ignored and
     * the previous book stays selected: with 3 books, 3 is ignored while 2 selects the last book.
     */
    public void setCurrentPosition(int currentPosition) {
        if(bookList==null || bookList.size()==0){
            return;
        }
        if(currentPosition < bookList.size()) {
            this.currentPosition = currentPosition;
            currentBookId = bookList.get(currentPosition).getBook_id();
        }
    }

    /**
     * 获取打赏内容
     * */
    public void operGift() {
        // The loading dialog is hidden in both callbacks. The gift data is turned back into a JSON
        // string with Gson, which the dialog receives.
        infoUI.showLoaddingDialog("");
        ReaderParams readerParams = new ReaderParams(infoUI.getActivity());
        readerParams.putExtraParams("book_id", currentBookId);
        String params = readerParams.generateParamsJson();
        ShelfApiLibUtils.getInstance()
                .requestSendGift(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))
                .subscribe(new BaseObserver<BaseResponse<GiftsListBean>>() {
                    @Override
                    protected void onSuccess(BaseResponse<GiftsListBean> giftsListBeanBaseResponse) {
                        infoUI.hideLoaddingDialog();
                        if (giftsListBeanBaseResponse != null) {
                            GiftsListBean dto = giftsListBeanBaseResponse.getData();
                            if (dto != null) {
                                infoUI.showGiftDialog(new Gson().toJson(dto));
                            }

                        }
                    }

                    @Override
                    protected void onError(Throwable throwable, String errorCode, String errorMsg) {
                        infoUI.hideLoaddingDialog();
                    }
                });
    }

    /**
     * 执行分享
     */
    public void operShare(boolean mSelf) {
        // mSelf true shares currentBookId. false reads the id from the list item at
        // currentPosition, which setCurrentPosition keeps in step with currentBookId. The link
        // also carries the product value from Utils.getProduct.
        String bookid  = mSelf ? currentBookId : bookList.get(currentPosition).book_id;
        ShareLinkContentUtis.getInstance().shareUrl(infoUI.getActivity(), "https://cp.novelshop.example/share/book?id=" + bookid + "&product=" + Utils.getProduct(infoUI.getActivity()), new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                // Task "7" is reported both on success and on error. A cancelled share reports
                // nothing.
                taskFinish("7");
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(@NonNull FacebookException error) {
                taskFinish("7");
            }
        });
    }

    /**
     * 任务完成
     * @param task_id 服务器对应的任务id
     */
    private final void taskFinish(String task_id) {
        // On success it posts a MineMessage so that views listening for user info refresh.
        // Failures are silent.
        ReaderParams readerParams = new ReaderParams(infoUI.getActivity());
        readerParams.putExtraParams("task_id", task_id);
        String params = readerParams.generateParamsJson();
        ShelfApiLibUtils.getInstance()
                .shareTaskFinish(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))
                .subscribe(new BaseObserver<BaseResponse<Object>>() {

                    @Override
                    protected void onSuccess(BaseResponse<Object> stringBaseResponse) {
                        EventBusUtils.getInstanse().postEvent(new MineMessage("mine_message_reference_userinfo"));
                    }

                    @Override
                    protected void onError(Throwable throwable, String errorCode, String errorMsg) {

                    }
                });

    }

    /**
     * 执行请求是否推荐的数据
     */
    public void requestUserRecommendData(String book_id) {
        // Sends the book id passed in, not currentBookId, with type "chaptertail".
        ReaderParams readerParams = new ReaderParams(infoUI.getActivity());
        readerParams.putExtraParams("book_id", book_id);
        readerParams.putExtraParams("type", "chaptertail");
        String params = readerParams.generateParamsJson();
        ShelfApiLibUtils.getInstance()
                .requestUserRecommendData(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))
                .subscribe(new BaseObserver<BaseResponse<BookEndAuthorBean>>() {

                    @Override
                    protected void onSuccess(BaseResponse<BookEndAuthorBean> baseRecommendBeanBaseResponse) {
                        if (baseRecommendBeanBaseResponse != null) {
                            BookEndAuthorBean baseRecommendBean = baseRecommendBeanBaseResponse.getData();
                        }
                    }

                    @Override
                    protected void onError(Throwable throwable, String errorCode, String errorMsg) {

                    }
                });
    }

    /**
     * 显示目录 弹框
     *
     * @param mBookInfo 书籍信息
     */
    public void showCatalogView(InfoBook mBookInfo) {
        // The stored BaseBook is looked up by mBookInfo's id, but a missing one is built from the
        // list item at currentPosition. In both cases flag and flag_type are copied from the list
        // item. The record is not saved here.
        StroreBookcLable.Book book =  bookList.get(currentPosition);
        BaseBook toChapterBook  = LitePal.where("book_id = ?",mBookInfo.book_id).findFirst(BaseBook.class);
        if(toChapterBook == null){
            toChapterBook = new BaseBook();
            toChapterBook.setBook_id(book.book_id);
            toChapterBook.setAuthor(book.author);
            toChapterBook.setName(book.name);
            toChapterBook.setCover(book.cover);
            toChapterBook.setFlag(book.flag);
            toChapterBook.setFlag_type(book.getFlag_type());
        }else{
            toChapterBook.setFlag(book.flag);
            toChapterBook.setFlag_type(book.getFlag_type());
        }

        this.infoUI.showCatalogView(toChapterBook, "0", 0);
    }

    /**
     * 跳转至书籍的粉丝详情项
     * */
    public void skipToFansListPage() {
        // Opens the fans list for currentBookId, the book currently in view.
        infoUI.getActivity().startActivity(new Intent(infoUI.getActivity(), FansActivity.class).putExtra("bookId",currentBookId));
    }

    /**
     * 跳转至阅读页
     */
    public void skipToReaddingPage() {
        // Same lookup-or-build as showCatalogView, but keyed by the list item's own id.
        // ChapterManager.openBook receives either the stored record with refreshed flags or a new,
        // unsaved BaseBook.
        StroreBookcLable.Book book =  bookList.get(currentPosition);
        BaseBook currentBook  = LitePal.where("book_id = ?",book.book_id).findFirst(BaseBook.class);
        if(currentBook == null){
            currentBook = new BaseBook();
            currentBook.setBook_id(book.book_id);
            currentBook.setAuthor(book.author);
            currentBook.setName(book.name);
            currentBook.setCover(book.cover);
            currentBook.setFlag_type(book.getFlag_type());
            currentBook.setFlag(book.getFlag());
        }else{
            currentBook.setFlag_type(book.getFlag_type());
            currentBook.setFlag(book.getFlag());
        }
        ChapterManager.getInstance().openBook(currentBook);
    }

    public void finshSelf() {
        infoUI.getActivity().finish();
    }

    public String getCurrentBookID() {
        return currentBookId;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void operCopyRight() {
        infoUI.showCopyRightDialog();
    }

}
