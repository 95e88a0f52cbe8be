/*
 * Serves the fans screen of a book through FansUI. requestFansData loads one page of the book's
 * fans. showGiftDialog fetches the book's gift list and passes it to the UI as a JSON string made
 * with Gson. Both calls build parameters with ReaderParams, run on the io scheduler, return on the
 * main thread and are bound through RxLife to the UI's lifecycle owner.
 */
package com.ixderen.read.noveltells.presenter;

import com.google.gson.Gson;
import com.ixderen.read.noveltells.bean.FansListBean;
import com.ixderen.read.noveltells.bean.GiftsListBean;
import com.ixderen.read.noveltells.http.BaseObserver;
import com.ixderen.read.noveltells.http.ReaderParams;
import com.ixderen.read.noveltells.http.service.ShelfApiLibUtils;
import com.ixderen.read.noveltells.http.service.StoreApiLibUtils;
import com.ixderen.read.noveltells.presenter.ui.FansUI;
import com.rxjava.rxlife.BaseScope;
import com.rxjava.rxlife.RxLife;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import ixderen.read.lib_common.net.BaseResponse;

public class FansPresenter extends BaseScope {

    private FansUI fansUI;

    public FansPresenter(FansUI fansUI) {
        super(fansUI.getLifecycleOwner());
        this.fansUI = fansUI;
    }

    /**
     * 请求粉丝数据
     */
    public void requestFansData(String bookID, int page) {
        // Only the book ID and the page number, as a string, are sent; no page size is given.
        ReaderParams readerParams = new ReaderParams(fansUI.getActivity());
        readerParams.putExtraParams("book_id", bookID);
        readerParams.putExtraParams("page_num", "" + page);
        String params = readerParams.generateParamsJson();

        StoreApiLibUtils.getInstance()
                .requestFansData(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))
                .subscribe(new BaseObserver<BaseResponse<FansListBean>>() {
                    @Override
                    protected void onSuccess(BaseResponse<FansListBean> o) {
                        // The refresh ends in both callbacks, and the list is only updated when
                        // the reply carries data.
                        fansUI.finshRefersh();
                        if (o != null) {
                            FansListBean data = o.getData();
                            if (data != null) {
                                fansUI.setFansListData(data);
                            }
                        }
                    }

                    @Override
                    protected void onError(Throwable e, String msg, String code) {
                        fansUI.finshRefersh();
                    }
                });
    }

    /**
     * 显示打赏弹窗
     */
    public void showGiftDialog(String book_id) {
        // A loading dialog is shown before the request and hidden on both success and error.
        fansUI.showLoaddingDialog("");

        ReaderParams readerParams = new ReaderParams(fansUI.getActivity());
        readerParams.putExtraParams("book_id", book_id);
        String params = readerParams.generateParamsJson();

        // The gift list comes from ShelfApiLibUtils, not the store service used for fans.
        ShelfApiLibUtils.getInstance().requestSendGift(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))
                .subscribe(new BaseObserver<BaseResponse<GiftsListBean>>() {
                    @Override
                    protected void onSuccess(BaseResponse<GiftsListBean> o) {
                        fansUI.hideLoaddingDialog();
                        if (o != null) {
                            GiftsListBean data = o.getData();
                            if (data != null) {
                                // The parsed data is turned back into JSON with a new Gson so the
                                // UI receives a string. A reply without data hides the loading
                                // dialog and shows nothing.
                                fansUI.showGiftDialog(new Gson().toJson(data));
                            }
                        }
                    }

                    @Override
                    protected void onError(Throwable e, String msg, String code) {
                        fansUI.hideLoaddingDialog();
                    }

                });
    }
}
