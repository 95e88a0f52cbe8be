/*
 * Extends BookInfoPresenter for the screen shown at the end of a book. It loads the books listed
 * after the last chapter of a given book and passes them to the UI, and it forwards a chosen list
 * to the shared jump helper. It reuses the parent's infoUI, lifecycle scope and currentBookId, so
 * inherited actions that read currentBookId, such as gifts, the fans list and sharing one's own
 * book, act on the book given here.
 */
package com.ixderen.read.noveltells.presenter;

import com.ixderen.read.noveltells.bean.BookEndAuthorBean;
import com.ixderen.read.noveltells.book.been.StroreBookcLable;
import com.ixderen.read.noveltells.http.BaseObserver;
import com.ixderen.read.noveltells.http.ReaderParams;
import com.ixderen.read.noveltells.http.service.StoreApiLibUtils;
import com.ixderen.read.noveltells.presenter.ui.BookInfoUI;
import com.ixderen.read.noveltells.utils.SystemSettingUtis;
import com.rxjava.rxlife.RxLife;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import ixderen.read.lib_common.net.BaseResponse;

public class BookEndPresenter extends BookInfoPresenter {

    public BookEndPresenter(BookInfoUI infoUI) {
        super(infoUI);
    }

    /**
     * currentBookId is set before the request, so inherited actions target this book even if the
     * request fails. Only non-null data reaches setSpecialBooks, and errors are silent.
     */
    public void getSpecialBooks(String book_id) {
        currentBookId = book_id;
        ReaderParams readerParams = new ReaderParams(infoUI.getActivity());
        readerParams.putExtraParams("book_id",book_id);
        readerParams.putExtraParams("type","chaptertail");
        readerParams.putExtraParams("comment_flag","1");
        String params = readerParams.generateParamsJson();
        StoreApiLibUtils.getInstance()
                .getSpecialBooks(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))
                .subscribe(new BaseObserver<BaseResponse<BookEndAuthorBean>>() {
                    @Override
                    protected void onSuccess(BaseResponse<BookEndAuthorBean> groupListBaseResponse) {
                        if(groupListBaseResponse!=null){
                            BookEndAuthorBean baseSpecialBookList = groupListBaseResponse.getData();
                            if(baseSpecialBookList !=null){
                                infoUI.setSpecialBooks(baseSpecialBookList);
                            }
                        }
                    }

                    @Override
                    protected void onError(Throwable throwable, String errorCode, String errorMsg) {

                    }
                });
    }

    /**
     * 跳转详情页或者  阅读页
     * @param mSites  书籍列表
     * */
    public void skipToInfoOrReaderPage(int type, ArrayList<StroreBookcLable.Book> mSites){
        // The type and list are passed unchanged to jumpToBookinfoOrRead, together with the
        // current activity.
        SystemSettingUtis.getInstance().jumpToBookinfoOrRead(infoUI.getActivity(),type,mSites);
    }
}
