/*
 * Loads one page of a category's books and opens a tapped book. requestStoreCategoryData sends cid
 * and page as a ReaderParams JSON body, runs the call on an io thread and delivers the result to
 * the UI on the main thread. skipToReaderOrInfoPage reads the book list back from the same UI, so
 * a position refers to what that list holds at tap time.
 */
package com.ixderen.read.noveltells.presenter;

import android.app.Activity;

import com.ixderen.read.noveltells.book.been.StoriescateBean;
import com.ixderen.read.noveltells.book.been.StroreBookcLable;
import com.ixderen.read.noveltells.http.BaseObserver;
import com.ixderen.read.noveltells.http.ReaderParams;
import com.ixderen.read.noveltells.http.service.StoreApiLibUtils;
import com.ixderen.read.noveltells.presenter.ui.StoreCategoryListUI;
import com.ixderen.read.noveltells.utils.SystemSettingUtis;
import com.rxjava.rxlife.BaseScope;
import com.rxjava.rxlife.RxLife;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import ixderen.read.lib_common.net.BaseResponse;

/**
 * Presenter of the category pages: the category tabs and each category's books, paged by cid.
 */
public class StoreCategoryListPresenter extends BaseScope {

    private StoreCategoryListUI listUI;

    public StoreCategoryListPresenter(StoreCategoryListUI listUI) {
        // The scope is created from the UI's lifecycle owner, so listUI must already return one
        // while the presenter is being built.
        super(listUI.getLifecycleOwner());
        this.listUI = listUI;
    }

    /**
     * An empty or null cid asks for the default (first) category.
     */
    public void requestStoreCategoryData(String cid, int page, boolean needLoadding) {
        if (needLoadding) {
            listUI.showLoaddingDialog("");
        }
        ReaderParams params = new ReaderParams(listUI.getActivity());
        // A null cid is sent as "" so the key is always in the JSON body.
        params.putExtraParams("cid", cid == null ? "" : cid);
        params.putExtraParams("page_num", "" + page);
        String json = params.generateParamsJson();
        StoreApiLibUtils.getInstance().requestCategoryList(json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))
                .subscribe(new BaseObserver<BaseResponse<StoriescateBean>>() {
                    @Override
                    protected void onSuccess(BaseResponse<StoriescateBean> response) {
                        // Mirrors the check before the request, so the dialog is hidden only when
                        // this call showed it.
                        if (needLoadding) {
                            listUI.hideLoaddingDialog();
                        }
                        listUI.finshReference();
                        // The refresh stops first, whatever the payload; a null response or null
                        // data leaves the shown list unchanged.
                        if (response != null && response.getData() != null) {
                            listUI.setStoreCategoryListData(response.getData());
                        }
                    }

                    @Override
                    protected void onError(Throwable e, String code, String msg) {
                        if (needLoadding) {
                            listUI.hideLoaddingDialog();
                        }
                        listUI.finshReference();
                    }
                });
    }

    public void skipToReaderOrInfoPage(int position) {
        Activity activity = listUI.getActivity();
        List<StroreBookcLable.Book> books = listUI.getBooks();
        // Taps past the end are ignored: with 10 books, position 10 returns without navigating.
        if (activity == null || books == null || position >= books.size()) {
            return;
        }
        SystemSettingUtis.getInstance().jumpToBookinfoOrRead(activity, position, new ArrayList<>(books));
    }
}
