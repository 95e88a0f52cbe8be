/*
 * Wraps the account, payment and task endpoints in a single lazily created instance. The
 * constructor builds MineService from the shared RetrofitConfig. Each public method turns the
 * caller's JSON string into an application/json body and returns the service Observable unchanged.
 * Retrofit Observables send nothing until subscribed, so the caller's subscription sets the thread
 * and the error handling. The Facebook, Google and TikTok login methods take the endpoint URL from
 * the caller; all others use fixed paths.
 */
package com.ixderen.read.noveltells.http.service;

import com.ixderen.read.noveltells.bean.AuthorInfoBean;
import com.ixderen.read.noveltells.bean.CheckInSuccess;
import com.ixderen.read.noveltells.bean.CoinsBean;
import com.ixderen.read.noveltells.bean.FeedbackListBean;
import com.ixderen.read.noveltells.bean.FollowBean;
import com.ixderen.read.noveltells.bean.LoginInfo;
import com.ixderen.read.noveltells.bean.PayUrlBean;
import com.ixderen.read.noveltells.bean.PurchaseDialogBean;
import com.ixderen.read.noveltells.bean.ReadPointBean;
import com.ixderen.read.noveltells.bean.RefferBean;
import com.ixderen.read.noveltells.bean.SubscribeDialogBean;
import com.ixderen.read.noveltells.bean.SubscribeInfoBean;
import com.ixderen.read.noveltells.bean.TaskCenterBean;
import com.ixderen.read.noveltells.bean.UserInfoItem;
import com.ixderen.read.noveltells.book.been.ReadHistory;

import io.reactivex.Observable;

import ixderen.read.lib_common.net.BaseResponse;
import ixderen.read.lib_common.net.RetrofitConfig;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * 我的、账号、支付、任务相关接口，参数均为 ReaderParams.generateParamsJson() 生成的 JSON（作为请求体）
 */
public class MineApiLibUtils {

    /**
     * Media type of every body; its utf-8 charset sets how RequestBody.create encodes non-ASCII
     * values such as nicknames.
     */
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static MineApiLibUtils instance;

    private MineService service;

    /**
     * The outer null check skips the lock once the instance exists; the inner one stops two
     * threads that both saw null from each building an instance.
     */
    public static MineApiLibUtils getInstance() {
        if (instance == null) {
            synchronized (MineApiLibUtils.class) {
                if (instance == null) {
                    instance = new MineApiLibUtils();
                }
            }
        }
        return instance;
    }

    private MineApiLibUtils() {
        // Retrofit generates the MineService implementation, mapping each method to its annotated
        // POST path.
        service = RetrofitConfig.getInstance().create(MineService.class);
    }

    /**
     * The JSON string is not parsed or checked; whatever the caller built, usually with
     * ReaderParams, is sent as the body.
     */
    private static RequestBody body(String json) {
        return RequestBody.create(json, JSON);
    }

    /** 归因同步 */
    public Observable<BaseResponse<RefferBean>> synReffToServer(String json) {
        // Returns a cold Observable; the referrer data is posted only when it is subscribed.
        return service.synReffToServer(body(json));
    }

    /** Facebook 登录/绑定 */
    public Observable<BaseResponse<LoginInfo>> loginOrBindFBAccount(String url, String json) {
        // The caller picks the endpoint: a relative url resolves against RetrofitConfig's base
        // URL, and an absolute one replaces it.
        return service.loginOrBindFBAccount(url, body(json));
    }

    /** Google 登录/绑定 */
    public Observable<BaseResponse<LoginInfo>> loginOrBindGoogleAccount(String url, String json) {
        return service.loginOrBindGoogleAccount(url, body(json));
    }

    /** TikTok 登录/绑定（TikTok 授权回调页 TikTokEntryActivity 用授权码调用） */
    public Observable<BaseResponse<LoginInfo>> loginOrBindTiktokAccount(String url, String json) {
        return service.loginOrBindTiktokAccount(url, body(json));
    }

    /** 修改头像 */
    public Observable<BaseResponse<List<String>>> uploadImg(String json) {
        // The response data is a list of strings rather than a user object.
        return service.uploadImg(body(json));
    }

    /** 修改昵称 */
    public Observable<BaseResponse<List<String>>> modifyNickName(String json) {
        return service.modifyNickName(body(json));
    }

    /** 用户信息 */
    public Observable<BaseResponse<UserInfoItem>> requestUserInfoFromServer(String json) {
        // Sends the same request to /user/info as requestUserInfo.
        return service.requestUserInfoFromServer(body(json));
    }

    /** 用户信息 */
    public Observable<BaseResponse<UserInfoItem>> requestUserInfo(String json) {
        // Same endpoint and response type as requestUserInfoFromServer.
        return service.requestUserInfo(body(json));
    }

    /** 红点 */
    public Observable<BaseResponse<ReadPointBean>> requestRedMessage(String json) {
        return service.requestRedMessage(body(json));
    }

    /** 关注作者 */
    public Observable<BaseResponse<Object>> followAuthor(String json) {
        // The data is left as an untyped Object, so a caller reads only the code and message in
        // typed form.
        return service.followAuthor(body(json));
    }

    /** 作者主页 */
    public Observable<BaseResponse<AuthorInfoBean>> requestAuthorData(String json) {
        return service.requestAuthorData(body(json));
    }

    /** 消费记录 */
    public Observable<BaseResponse<CoinsBean>> requestConsumerData(String json) {
        return service.requestConsumerData(body(json));
    }

    /** 反馈列表 */
    public Observable<BaseResponse<FeedbackListBean.DataDTO>> requestFeedBackData(String json) {
        return service.requestFeedBackData(body(json));
    }

    /** 提交反馈 */
    public Observable<BaseResponse<String>> submitFeedBack(String json) {
        return service.submitFeedBack(body(json));
    }

    /** 关注列表 */
    public Observable<BaseResponse<FollowBean>> requestFollowData(String json) {
        return service.requestFollowData(body(json));
    }

    /** 取消关注 */
    public Observable<BaseResponse<Object>> synDeleteDataToServer(String json) {
        return service.synDeleteDataToServer(body(json));
    }

    /** 阅读历史 */
    public Observable<BaseResponse<ReadHistory>> requestReaderHistoryData(String json) {
        return service.requestReaderHistoryData(body(json));
    }

    /** 删除阅读历史 */
    public Observable<BaseResponse<List<Object>>> synDeleteRecordDataToServer(String json) {
        // Response data is an untyped list.
        return service.synDeleteRecordDataToServer(body(json));
    }

    /** 充值信息 */
    public Observable<BaseResponse<PurchaseDialogBean>> requestRechargeInfo(String json) {
        // /pay/center is also reached through StoreApiLibUtils.recharge with the same response
        // type.
        return service.requestRechargeInfo(body(json));
    }

    /** 网页支付下单 */
    public Observable<BaseResponse<PayUrlBean>> startStripePay(String json) {
        return service.startStripePay(body(json));
    }

    /** paypal 下单 */
    public Observable<BaseResponse<PayUrlBean>> startPaypalPay(String json) {
        return service.startPaypalPay(body(json));
    }

    /** 订阅商品 */
    public Observable<BaseResponse<SubscribeInfoBean>> requestSubscribeInfo(String json) {
        return service.requestSubscribeInfo(body(json));
    }

    /** 订阅中心 */
    public Observable<BaseResponse<SubscribeDialogBean>> requestSubscribeInfoT(String json) {
        return service.requestSubscribeInfoT(body(json));
    }

    /** 任务中心 */
    public Observable<BaseResponse<TaskCenterBean>> requestTaskCenter(String json) {
        return service.requestTaskCenter(body(json));
    }

    /** 签到 */
    public Observable<BaseResponse<CheckInSuccess>> report(String json) {
        return service.report(body(json));
    }

    /** 签到广告看完 */
    public Observable<BaseResponse<List<Object>>> reportCheckInVideoStatus(String json) {
        return service.reportCheckInVideoStatus(body(json));
    }

    /** 领取签到广告奖励 */
    public Observable<BaseResponse<Boolean>> checkInAdsRewordRequest(String json) {
        return service.checkInAdsRewordRequest(body(json));
    }

    /** 领取任务奖励 */
    public Observable<BaseResponse<Object>> getRewardByTask(String json) {
        return service.getRewardByTask(body(json));
    }

    /** 登录后注册设备 */
    public Observable<BaseResponse<Object>> syncDevice(String json) {
        return service.syncDevice(body(json));
    }

    /** 上报推送 token */
    public Observable<BaseResponse<Object>> registerPushToken(String json) {
        return service.registerPushToken(body(json));
    }

    /** 上报事件 */
    public Observable<BaseResponse<Object>> uploadEvent(String json) {
        // Like the other Object-typed calls, success is judged by the response code alone.
        return service.uploadEvent(body(json));
    }

    /**
     * Paths start with "/", so Retrofit resolves them from the host root and drops any path
     * segment in the base URL.
     */
    interface MineService {

        @POST("/user/referrer-sync")
        Observable<BaseResponse<RefferBean>> synReffToServer(@Body RequestBody body);

        @POST
        Observable<BaseResponse<LoginInfo>> loginOrBindFBAccount(@Url String url, @Body RequestBody body);

        @POST
        Observable<BaseResponse<LoginInfo>> loginOrBindGoogleAccount(@Url String url, @Body RequestBody body);

        @POST
        Observable<BaseResponse<LoginInfo>> loginOrBindTiktokAccount(@Url String url, @Body RequestBody body);

        @POST("/user/set-avatar")
        Observable<BaseResponse<List<String>>> uploadImg(@Body RequestBody body);

        @POST("/user/set-nickname")
        Observable<BaseResponse<List<String>>> modifyNickName(@Body RequestBody body);

        /**
         * Both this method and requestUserInfo map to /user/info.
         */
        @POST("/user/info")
        Observable<BaseResponse<UserInfoItem>> requestUserInfoFromServer(@Body RequestBody body);

        @POST("/user/info")
        Observable<BaseResponse<UserInfoItem>> requestUserInfo(@Body RequestBody body);

        @POST("/user/red-point")
        Observable<BaseResponse<ReadPointBean>> requestRedMessage(@Body RequestBody body);

        @POST("/author/follow")
        Observable<BaseResponse<Object>> followAuthor(@Body RequestBody body);

        @POST("/author/info")
        Observable<BaseResponse<AuthorInfoBean>> requestAuthorData(@Body RequestBody body);

        @POST("/user/consume-log")
        Observable<BaseResponse<CoinsBean>> requestConsumerData(@Body RequestBody body);

        @POST("/feedback/list")
        Observable<BaseResponse<FeedbackListBean.DataDTO>> requestFeedBackData(@Body RequestBody body);

        @POST("/feedback/submit")
        Observable<BaseResponse<String>> submitFeedBack(@Body RequestBody body);

        @POST("/author/follow-list")
        Observable<BaseResponse<FollowBean>> requestFollowData(@Body RequestBody body);

        @POST("/author/unfollow")
        Observable<BaseResponse<Object>> synDeleteDataToServer(@Body RequestBody body);

        @POST("/user/read-log")
        Observable<BaseResponse<ReadHistory>> requestReaderHistoryData(@Body RequestBody body);

        @POST("/user/read-log-delete")
        Observable<BaseResponse<List<Object>>> synDeleteRecordDataToServer(@Body RequestBody body);

        /**
         * Same path as StoreService.recharge.
         */
        @POST("/pay/center")
        Observable<BaseResponse<PurchaseDialogBean>> requestRechargeInfo(@Body RequestBody body);

        @POST("/pay/pay-merge")
        Observable<BaseResponse<PayUrlBean>> startStripePay(@Body RequestBody body);

        @POST("/pay/paypal")
        Observable<BaseResponse<PayUrlBean>> startPaypalPay(@Body RequestBody body);

        @POST("/pay/subscribe-info")
        Observable<BaseResponse<SubscribeInfoBean>> requestSubscribeInfo(@Body RequestBody body);

        @POST("/pay/subscribe-center")
        Observable<BaseResponse<SubscribeDialogBean>> requestSubscribeInfoT(@Body RequestBody body);

        @POST("/task/center")
        Observable<BaseResponse<TaskCenterBean>> requestTaskCenter(@Body RequestBody body);

        @POST("/user/sign")
        Observable<BaseResponse<CheckInSuccess>> report(@Body RequestBody body);

        @POST("/task/sign-ad-finish")
        Observable<BaseResponse<List<Object>>> reportCheckInVideoStatus(@Body RequestBody body);

        @POST("/user/ad-reward")
        Observable<BaseResponse<Boolean>> checkInAdsRewordRequest(@Body RequestBody body);

        @POST("/task/reward")
        Observable<BaseResponse<Object>> getRewardByTask(@Body RequestBody body);

        @POST("/user/sync-device")
        Observable<BaseResponse<Object>> syncDevice(@Body RequestBody body);

        @POST("/user/push-token")
        Observable<BaseResponse<Object>> registerPushToken(@Body RequestBody body);

        /**
         * Event upload; the events travel inside the caller's JSON body.
         */
        @POST("/event/upload")
        Observable<BaseResponse<Object>> uploadEvent(@Body RequestBody body);
    }
}
