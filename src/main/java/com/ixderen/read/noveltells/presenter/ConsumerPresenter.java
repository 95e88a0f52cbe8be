/*
 * Requests one page of the user's coin records from MineApiLibUtils and passes the CoinsBean to
 * ConsumerUI, ending the refresh on every outcome. The request runs on the io scheduler, returns
 * on the main thread and is bound through RxLife to the UI's lifecycle owner.
 */
package com.ixderen.read.noveltells.presenter;

import android.text.TextUtils;

import com.ixderen.read.noveltells.bean.CoinsBean;
import com.ixderen.read.noveltells.http.BaseObserver;
import com.ixderen.read.noveltells.http.ReaderParams;
import com.ixderen.read.noveltells.http.service.MineApiLibUtils;
import com.ixderen.read.noveltells.presenter.ui.ConsumerUI;
import com.rxjava.rxlife.BaseScope;
import com.rxjava.rxlife.RxLife;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.TimeZone;

import ixderen.read.lib_common.net.BaseResponse;

/*************************
 * 功能：消费记录
 **************************/
public class ConsumerPresenter extends BaseScope {

    /**
     * Set once by the constructor, which also passes its lifecycle owner to BaseScope.
     */
    public ConsumerUI consumerUI;

    public ConsumerPresenter(ConsumerUI consumerUI) {
        super(consumerUI.getLifecycleOwner());
        this.consumerUI = consumerUI;
    }

    /**
     * 请求消费记录列表
     */
    public void requestConsumerData(int page, String unit) {
        // Sends the page as a string together with the device's default time zone ID, such as
        // "Asia/Shanghai". unit is added only when it is non-empty, so null or "" leaves it out.
        ReaderParams readerParams = new ReaderParams(consumerUI.getActivity());
        readerParams.putExtraParams("page", "" + page);
        readerParams.putExtraParams("time_zone", TimeZone.getDefault().getID());
        if (!TextUtils.isEmpty(unit)) {
            readerParams.putExtraParams("unit", unit);
        }
        String params = readerParams.generateParamsJson();

        MineApiLibUtils.getInstance()
                .requestConsumerData(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))
                .subscribe(new BaseObserver<BaseResponse<CoinsBean>>() {

                    @Override
                    protected void onSuccess(BaseResponse<CoinsBean> o) {
                        // The refresh ends before the data check, so a reply without data still
                        // stops the indicator and leaves the shown records unchanged.
                        consumerUI.finshReference();
                        if (o != null) {
                            CoinsBean data = o.getData();
                            if (data != null) {
                                consumerUI.setConsumerData(data);
                            }
                        }
                    }

                    @Override
                    protected void onError(Throwable e, String msg, String code) {
                        consumerUI.finshReference();
                    }
                });
    }
}
