/*
 * Wraps the shelf, login and book-detail endpoints in a single lazily created instance built the
 * same way as the other service wrappers. Each public method wraps the caller's JSON string in an
 * application/json body and returns the Retrofit Observable, which sends nothing until subscribed.
 */
package com.ixderen.read.noveltells.http.service;

import com.ixderen.read.noveltells.bean.BookEndAuthorBean;
import com.ixderen.read.noveltells.bean.GiftsListBean;
import com.ixderen.read.noveltells.bean.InfoBookItem;
import com.ixderen.read.noveltells.bean.LoginInfo;
import com.ixderen.read.noveltells.bean.ReadPointBean;
import com.ixderen.read.noveltells.book.been.BookMarkBean;

import io.reactivex.Observable;

import ixderen.read.lib_common.net.BaseResponse;
import ixderen.read.lib_common.net.RetrofitConfig;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 书架、登录、书籍详情相关接口，参数均为 ReaderParams.generateParamsJson() 生成的 JSON（作为请求体）
 */
public class ShelfApiLibUtils {

    /**
     * Media type of every body; the utf-8 charset sets how the string is encoded.
     */
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    /**
     * Created on the first getInstance call.
     */
    private static ShelfApiLibUtils instance;

    private ShelfService service;

    /**
     * Double-checked creation: the inner check under the class lock keeps two racing callers from
     * building two instances.
     */
    public static ShelfApiLibUtils getInstance() {
        if (instance == null) {
            synchronized (ShelfApiLibUtils.class) {
                if (instance == null) {
                    instance = new ShelfApiLibUtils();
                }
            }
        }
        return instance;
    }

    private ShelfApiLibUtils() {
        // Builds the ShelfService implementation from the shared Retrofit configuration.
        service = RetrofitConfig.getInstance().create(ShelfService.class);
    }

    /**
     * Sends the string as given, with no parsing or checking.
     */
    private static RequestBody body(String json) {
        return RequestBody.create(json, JSON);
    }

    /** 设备登录 */
    public Observable<BaseResponse<LoginInfo>> loginWithDevice(String json) {
        return service.loginWithDevice(body(json));
    }

    /** 注销账号 */
    public Observable<BaseResponse<Boolean>> loginOut(String json) {
        // Response data is a Boolean; the code still decides success.
        return service.loginOut(body(json));
    }

    /** 弹窗、系统设置、签到信息 */
    public Observable<BaseResponse<ReadPointBean>> requestAndShowPop(String json) {
        return service.requestAndShowPop(body(json));
    }

    /** 书籍详情 */
    public Observable<BaseResponse<InfoBookItem>> requestBookInfoFromServer(String json) {
        return service.requestBookInfoFromServer(body(json));
    }

    /** 礼物列表 */
    public Observable<BaseResponse<GiftsListBean>> requestSendGift(String json) {
        return service.requestSendGift(body(json));
    }

    /** 用户推荐书籍 */
    public Observable<BaseResponse<BookEndAuthorBean>> requestUserRecommendData(String json) {
        // Returns the same BookEndAuthorBean type as StoreApiLibUtils.getSpecialBooks, but from
        // /book/user-recommend.
        return service.requestUserRecommendData(body(json));
    }

    /** 完成任务（分享等） */
    public Observable<BaseResponse<Object>> shareTaskFinish(String json) {
        return service.shareTaskFinish(body(json));
    }

    /** 同步删除书架书籍 */
    public Observable<BaseResponse<Object>> synDeleteBookToServer(String json) {
        return service.synDeleteBookToServer(body(json));
    }

    /** 书架角标 */
    public Observable<BaseResponse<List<BookMarkBean>>> requestShelfMarks(String json) {
        // Response data is a list of BookMarkBean.
        return service.requestShelfMarks(body(json));
    }

    /**
     * Paths start with "/", so Retrofit resolves them from the host root of the base URL.
     */
    interface ShelfService {

        @POST("/user/device-login")
        Observable<BaseResponse<LoginInfo>> loginWithDevice(@Body RequestBody body);

        @POST("/user/delete-account")
        Observable<BaseResponse<Boolean>> loginOut(@Body RequestBody body);

        @POST("/user/pop")
        Observable<BaseResponse<ReadPointBean>> requestAndShowPop(@Body RequestBody body);

        @POST("/book/info")
        Observable<BaseResponse<InfoBookItem>> requestBookInfoFromServer(@Body RequestBody body);

        @POST("/gift/list")
        Observable<BaseResponse<GiftsListBean>> requestSendGift(@Body RequestBody body);

        @POST("/book/user-recommend")
        Observable<BaseResponse<BookEndAuthorBean>> requestUserRecommendData(@Body RequestBody body);

        @POST("/task/finish")
        Observable<BaseResponse<Object>> shareTaskFinish(@Body RequestBody body);

        @POST("/shelf/delete")
        Observable<BaseResponse<Object>> synDeleteBookToServer(@Body RequestBody body);

        @POST("/shelf/marks")
        Observable<BaseResponse<List<BookMarkBean>>> requestShelfMarks(@Body RequestBody body);
    }
}
