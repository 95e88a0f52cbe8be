/*
 * Fetches one page of a store shelf's full book list, keyed by recommendID and page, and opens a
 * tapped book from that list. The request body is a ReaderParams JSON; the call runs on an io
 * thread with results on the main thread. The subscription is bound to this scope, which the
 * constructor builds from the UI's lifecycle owner.
 */
package com.ixderen.read.noveltells.presenter;

import android.app.Activity;

import com.ixderen.read.noveltells.book.been.StroreBookcLable;
import com.ixderen.read.noveltells.http.BaseObserver;
import com.ixderen.read.noveltells.http.ReaderParams;
import com.ixderen.read.noveltells.http.service.StoreApiLibUtils;
import com.ixderen.read.noveltells.presenter.ui.StoreMoreUI;
import com.ixderen.read.noveltells.utils.SystemSettingUtis;
import com.rxjava.rxlife.BaseScope;
import com.rxjava.rxlife.RxLife;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import ixderen.read.lib_common.net.BaseResponse;

/**
 * Presenter of the full list behind one store shelf ("more"), paged by recommend_id.
 */
public class StoreMorePresenter extends BaseScope {

    private StoreMoreUI moreUI;

    public StoreMorePresenter(StoreMoreUI moreUI) {
        super(moreUI.getLifecycleOwner());
        this.moreUI = moreUI;
    }

    /**
     * finshReference runs on both outcomes, so the refresh and load-more indicators always stop.
     */
    public void requestMoreData(int page, String recommendID) {
        ReaderParams params = new ReaderParams(moreUI.getActivity());
        params.putExtraParams("recommend_id", recommendID);
        params.putExtraParams("page_num", "" + page);
        String json = params.generateParamsJson();
        StoreApiLibUtils.getInstance().requestStoreMore(json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))
                .subscribe(new BaseObserver<BaseResponse<StroreBookcLable>>() {
                    @Override
                    protected void onSuccess(BaseResponse<StroreBookcLable> response) {
                        // The indicator is stopped before the data check, so an empty reply still
                        // ends the refresh; only a non-null data object reaches setStoreData.
                        moreUI.finshReference();
                        if (response != null && response.getData() != null) {
                            moreUI.setStoreData(response.getData());
                        }
                    }

                    @Override
                    protected void onError(Throwable e, String code, String msg) {
                        moreUI.finshReference();
                    }
                });
    }

    public void skipToReaderOrInfoPage(int position) {
        Activity activity = moreUI.getActivity();
        List<StroreBookcLable.Book> books = moreUI.getBooks();
        // Taps outside the UI's current list are ignored: with 20 books, position 20 returns
        // without navigating, as does a missing activity or list.
        if (activity == null || books == null || position >= books.size()) {
            return;
        }
        // A copy of the list is passed, so the navigation gets its own ArrayList rather than the
        // UI's list.
        SystemSettingUtis.getInstance().jumpToBookinfoOrRead(activity, position, new ArrayList<>(books));
    }
}
