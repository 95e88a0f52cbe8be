package com.ixderen.read.noveltells.config;

import android.app.Activity;

import com.ixderen.read.noveltells.http.BaseObserver;
import com.ixderen.read.noveltells.http.ReaderParams;
import com.ixderen.read.noveltells.http.service.MineApiLibUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import ixderen.read.lib_common.net.BaseResponse;

/**
 * Preference keys shared by several screens, and the device sync after a login.
 */
public class ReaderConfig {

    /**
     * Which page the user went to last: the reader writes 1; the store reads it with default 2,
     * the mine page reacts to 3, and the check-in pop is skipped on 1.
     */
    public static final String intoActivity = "intoActivity";

    /**
     * The Utils.LastFiveMinute() value of the current reader-exit window.
     */
    public static final String LastFiveMinute = "LastFiveMinute";

    /**
     * How often the reader-exit recommendation was shown in the LastFiveMinute window.
     */
    public static final String AdShownum = "AdShownum";

    /**
     * Tells the server which device the (new) login belongs to. The answer is not used.
     */
    public static void syncDevice(Activity activity) {
        ReaderParams params = new ReaderParams(activity);
        String json = params.generateParamsJson();
        MineApiLibUtils.getInstance().syncDevice(json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseResponse<Object>>() {
                    @Override
                    protected void onSuccess(BaseResponse<Object> response) {
                    }
                });
    }
}
