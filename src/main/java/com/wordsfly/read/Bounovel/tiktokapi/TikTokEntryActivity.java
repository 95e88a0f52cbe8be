/*
 * After handleIntent in onCreate, the SDK reports its result by calling back into this activity
 * through IApiEventHandler. A successful authorization sends its auth code to the backend. Every
 * other outcome, and every failed or empty server reply, ends in done with the dialog message. A
 * good reply stores the session token and uid, syncs the device and reports the finish message.
 */
package com.wordsfly.read.Bounovel.tiktokapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.sdk.open.tiktok.TikTokOpenApiFactory;
import com.bytedance.sdk.open.tiktok.authorize.model.Authorization;
import com.bytedance.sdk.open.tiktok.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.tiktok.common.model.BaseReq;
import com.bytedance.sdk.open.tiktok.common.model.BaseResp;
import com.ixderen.read.noveltells.bean.LoginInfo;
import com.ixderen.read.noveltells.config.ReaderApplication;
import com.ixderen.read.noveltells.config.ReaderConfig;
import com.ixderen.read.noveltells.eventbus.TikTokMessage;
import com.ixderen.read.noveltells.http.BaseObserver;
import com.ixderen.read.noveltells.http.ReaderParams;
import com.ixderen.read.noveltells.http.service.MineApiLibUtils;
import com.ixderen.read.noveltells.utils.AppPrefs;
import com.ixderen.read.noveltells.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import ixderen.read.lib_common.net.BaseResponse;

/**
 * The TikTok SDK's callback screen: the SDK opens "&lt;application id&gt;.tiktokapi.TikTokEntryActivity"
 * with TikTok's answer to UserInfoPresenter.loginTiktok. The auth code logs in
 * (ReaderApplication.tiktokType 1) or binds (any other type) as the Facebook and Google logins do,
 * then TikTokMessage tells the screen that asked: "tiktok_message_finsh" on success,
 * "tiktok_message_dialog" otherwise.
 */
public class TikTokEntryActivity extends Activity implements IApiEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity itself is the handler, so onResp or onErrorIntent arrive here; no content
        // view is ever set.
        TikTokOpenApiFactory.create(this).handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // A cancelled or denied authorization, or a response of another type, is never sent to the
        // server.
        if (resp instanceof Authorization.Response && resp.isSuccess()) {
            loginTiktok(((Authorization.Response) resp).authCode);
        } else {
            done("tiktok_message_dialog");
        }
    }

    @Override
    public void onErrorIntent(Intent intent) {
        done("tiktok_message_dialog");
    }

    private void loginTiktok(String code) {
        ReaderParams params = new ReaderParams(this);
        params.putExtraParams("code", code);
        // tiktokType is a static read here, so the screen that started the login must set it
        // before TikTok returns.
        String url = 1 == ReaderApplication.tiktokType ? "/user/app-login-tiktok" : "/user/app-bind-tiktok";
        // The request runs on the io scheduler, and results come back on the main thread, where
        // the toasts, preference writes and finish happen.
        MineApiLibUtils.getInstance().loginOrBindTiktokAccount(url, params.generateParamsJson())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseResponse<LoginInfo>>() {
                    @Override
                    protected void onSuccess(BaseResponse<LoginInfo> data) {
                        LoginInfo info = data.getData();
                        if (info == null) {
                            done("tiktok_message_dialog");
                            return;
                        }
                        // Two prompt flags are cleared before the new session's token and uid are
                        // stored.
                        AppPrefs.putSharedBoolean(TikTokEntryActivity.this, "pop_login_info_page_charge_line", false);
                        AppPrefs.putSharedBoolean(TikTokEntryActivity.this, "pop_login_info_page_task_line", false);
                        AppPrefs.putSharedString(TikTokEntryActivity.this, "token", info.getUser_token());
                        AppPrefs.putSharedString(TikTokEntryActivity.this, "uid", String.valueOf(info.getUid()));
                        ReaderConfig.syncDevice(TikTokEntryActivity.this);
                        ToastUtil.showToast(TikTokEntryActivity.this, "Sign in successfully");
                        done("tiktok_message_finsh");
                    }

                    @Override
                    protected void onFailure(Throwable e, String code, String msg) {
                        // The server's message is shown only when present; the dialog message is
                        // posted either way.
                        if (!TextUtils.isEmpty(msg)) {
                            ToastUtil.showToast(TikTokEntryActivity.this, msg);
                        }
                        done("tiktok_message_dialog");
                    }
                });
    }

    /**
     * Each outcome path calls this once; the result is posted before finish so that the waiting
     * screen receives it.
     */
    private void done(String message) {
        EventBus.getDefault().post(new TikTokMessage(message));
        finish();
    }
}
