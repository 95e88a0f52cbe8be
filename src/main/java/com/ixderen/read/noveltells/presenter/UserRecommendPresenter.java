/*
 * Fetches book details and new-user recommendations from the server, and opens a chosen book in
 * the reader. Each request builds JSON params with ReaderParams, runs the call on an IO thread and
 * delivers the result on the main thread. Non-null data is handed to the UI, and errors are
 * dropped. RxLife ties each subscription to the lifecycle owner passed to the base scope, so the
 * subscription ends with that owner. Which methods can be used depends on the constructor: the
 * book-info request needs the fragment UI, while the recommendation request and the reader jump
 * need the recommend UI.
 */
package com.ixderen.read.noveltells.presenter;

import com.ixderen.read.noveltells.bean.BookEndAuthorBean;
import com.ixderen.read.noveltells.bean.InfoBookItem;
import com.ixderen.read.noveltells.book.been.BaseBook;
import com.ixderen.read.noveltells.book.been.StroreBookcLable;
import com.ixderen.read.noveltells.http.BaseObserver;
import com.ixderen.read.noveltells.http.ReaderParams;
import com.ixderen.read.noveltells.http.service.ShelfApiLibUtils;
import com.ixderen.read.noveltells.newreader.manager.ChapterManager;
import com.ixderen.read.noveltells.presenter.ui.UserRecommendFragmentUI;
import com.ixderen.read.noveltells.presenter.ui.UserRecommendUI;
import com.ixderen.read.noveltells.utils.LocalDataUploadUtils;
import com.rxjava.rxlife.BaseScope;
import com.rxjava.rxlife.RxLife;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import ixderen.read.lib_common.net.BaseResponse;

import org.litepal.LitePal;

public class UserRecommendPresenter extends BaseScope {

    /**
     * Set only by the first constructor, and null when the presenter was built for the fragment
     * UI; fragmentUI is likewise null in the other case.
     */
    private UserRecommendUI recommendUI;

    private UserRecommendFragmentUI fragmentUI;

    public UserRecommendPresenter(UserRecommendUI recommendUI) {
        super(recommendUI.getLifecycleOwner());
        this.recommendUI = recommendUI;
    }

    public UserRecommendPresenter(UserRecommendFragmentUI fragmentUI) {
        super(fragmentUI.getLifecycleOwner());
        this.fragmentUI = fragmentUI;
    }


    /**
     * 请求书籍信息
     */
    public void requestBookInfo(String bookId) {
        // Dereferences fragmentUI, so this presenter must have been built with the fragment-UI
        // constructor; the book id is sent together with a fixed comment_flag value.
        ReaderParams params = new ReaderParams(fragmentUI.getActivityContext());
        params.putExtraParams("book_id", bookId);
        params.putExtraParams("comment_flag", "0");
        String reqParams = params.generateParamsJson();
        ShelfApiLibUtils.getInstance().requestBookInfoFromServer(reqParams)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))
                .subscribe(new BaseObserver<BaseResponse<InfoBookItem>>() {
                    @Override
                    protected void onSuccess(BaseResponse<InfoBookItem> responseData) {
                        // Both the response and its data are checked, so the UI is called only
                        // with a real InfoBookItem; a null at either level silently does nothing.
                        if (responseData != null) {
                            InfoBookItem infoBookItem = responseData.getData();
                            if (infoBookItem != null) {
                                fragmentUI.setBookInfoData(infoBookItem);
                            }
                        }
                    }

                    @Override
                    protected void onError(Throwable e, String code, String message) {

                    }
                });
    }


    /**
     * 请求用户推荐数据
     */
    public void requestUserRecommendData() {
        ReaderParams params = new ReaderParams(recommendUI.getActivity());
        // Dereferences recommendUI, so the recommend-UI constructor is required; the book id is
        // sent empty and the type is fixed, so the request does not depend on any book.
        params.putExtraParams("book_id", "");
        params.putExtraParams("type", "newuser");
        String reqParams = params.generateParamsJson();
        ShelfApiLibUtils.getInstance().requestUserRecommendData(reqParams)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))
                .subscribe(new BaseObserver<BaseResponse<BookEndAuthorBean>>() {
                    @Override
                    protected void onSuccess(BaseResponse<BookEndAuthorBean> responseData) {
                        // Same two-level null check as the book-info request; only a non-null
                        // BookEndAuthorBean reaches setRecommendData.
                        if (responseData != null) {
                            BookEndAuthorBean bookEndAuthorBean = responseData.getData();
                            if (bookEndAuthorBean != null) {
                                recommendUI.setRecommendData(bookEndAuthorBean);
                            }
                        }
                    }

                    @Override
                    protected void onError(Throwable e, String code, String message) {

                    }
                });
    }

    /**
     * Reuses the locally stored row when one matches book_id, otherwise builds a new BaseBook from
     * the list item's fields; that new object is not saved here, only passed to the reader. After
     * the book is opened, a new_user_book_read event carrying the book id is uploaded through
     * recommendUI's activity.
     */
    public void skipToReaderPage(StroreBookcLable.Book bean) {
        //检查数据库是否有这本书籍
        BaseBook baseBook = LitePal.where("book_id = ?", bean.getBook_id()).findFirst(BaseBook.class);
        if (baseBook == null) { //没有书籍
            baseBook = new BaseBook();
            baseBook.setBook_id(bean.getBook_id());
            baseBook.setAuthor(bean.getAuthor());
            baseBook.setName(bean.getName());
            baseBook.setCover(bean.getCover());
            baseBook.setFlag_type(bean.getFlag_type());
            baseBook.setFlag(bean.getFlag());
        }
        ChapterManager.getInstance().openBook(baseBook);

        //上报打开的数据
        HashMap<String, String> mapHashMap = new HashMap<>();
        mapHashMap.put("id", bean.getBook_id());
        LocalDataUploadUtils.uploadLocalEvent(recommendUI.getActivity(), "new_user_book_read", mapHashMap);
    }
}
