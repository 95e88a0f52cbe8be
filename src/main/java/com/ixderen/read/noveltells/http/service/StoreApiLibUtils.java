/*
 * Wraps the store, reader, comment and purchase endpoints in a single lazily created instance. The
 * constructor builds StoreService from the shared RetrofitConfig. Each public method turns the
 * caller's JSON string into an application/json body and returns the Observable untouched. The
 * request goes out only when the caller subscribes, so threads and error handling belong to the
 * caller.
 */
package com.ixderen.read.noveltells.http.service;

import com.ixderen.read.noveltells.bean.BookEndAuthorBean;
import com.ixderen.read.noveltells.bean.BookFinishTipBean;
import com.ixderen.read.noveltells.bean.ChapterItem;
import com.ixderen.read.noveltells.bean.CommentItemBean;
import com.ixderen.read.noveltells.bean.CommentListBean;
import com.ixderen.read.noveltells.bean.FansListBean;
import com.ixderen.read.noveltells.bean.PurchaseDialogBean;
import com.ixderen.read.noveltells.bean.SerachItem;
import com.ixderen.read.noveltells.bean.StoreBean;
import com.ixderen.read.noveltells.book.been.StoriescateBean;
import com.ixderen.read.noveltells.book.been.StroreBookcLable;
import com.ixderen.read.noveltells.newreader.bean.BookChapterCatalog;
import com.ixderen.read.noveltells.newreader.bean.BulkPurchaseBean;

import io.reactivex.Observable;

import ixderen.read.lib_common.net.BaseResponse;
import ixderen.read.lib_common.net.RetrofitConfig;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 书城、阅读、评论相关接口，参数均为 ReaderParams.generateParamsJson() 生成的 JSON（作为请求体）
 */
public class StoreApiLibUtils {

    /**
     * Media type of every body; RequestBody.create encodes the string in its utf-8 charset.
     */
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    /**
     * Created on the first getInstance call and shared by every caller.
     */
    private static StoreApiLibUtils instance;

    private StoreService service;

    /**
     * The first null check avoids the lock once the instance exists; the second, under the class
     * lock, stops a racing thread from building a second instance.
     */
    public static StoreApiLibUtils getInstance() {
        if (instance == null) {
            synchronized (StoreApiLibUtils.class) {
                if (instance == null) {
                    instance = new StoreApiLibUtils();
                }
            }
        }
        return instance;
    }

    private StoreApiLibUtils() {
        // Retrofit turns the annotated StoreService into a working client on the shared
        // configuration.
        service = RetrofitConfig.getInstance().create(StoreService.class);
    }

    /**
     * The JSON is sent as given; no field is added or checked here.
     */
    private static RequestBody body(String json) {
        return RequestBody.create(json, JSON);
    }

    /** 书城首页/频道 */
    public Observable<BaseResponse<StoreBean>> requestStoreData(String json) {
        return service.requestStoreData(body(json));
    }

    /** 书末推荐 */
    public Observable<BaseResponse<BookEndAuthorBean>> getSpecialBooks(String json) {
        // Posts to /book/end-recommend and returns the same type as
        // ShelfApiLibUtils.requestUserRecommendData.
        return service.getSpecialBooks(body(json));
    }

    /** 粉丝榜 */
    public Observable<BaseResponse<FansListBean>> requestFansData(String json) {
        return service.requestFansData(body(json));
    }

    /** 评论列表 */
    public Observable<BaseResponse<CommentListBean>> requestCommentListData(String json) {
        return service.requestCommentListData(body(json));
    }

    /** 发表评论 */
    public Observable<BaseResponse<CommentItemBean>> sendCommentContent(String json) {
        return service.sendCommentContent(body(json));
    }

    /** 评论点赞 */
    public Observable<BaseResponse<Object>> like(String json) {
        // The data is an untyped Object, so a caller acts on the code and message.
        return service.like(body(json));
    }

    /** 删除评论 */
    public Observable<BaseResponse<Object>> delete(String json) {
        return service.delete(body(json));
    }

    /** 阅读页退出推荐 */
    public Observable<BaseResponse<BookFinishTipBean>> requestPageClosedData(String json) {
        return service.requestPageClosedData(body(json));
    }

    /** 章节点赞 */
    public Observable<BaseResponse<Object>> likeChapter(String json) {
        return service.likeChapter(body(json));
    }

    /** 批量购买选项 */
    public Observable<BaseResponse<BulkPurchaseBean>> batchPurchaseChapters(String json) {
        // Fetches the batch purchase options; bulkPurchaseChapterBuy sends the purchase itself.
        return service.batchPurchaseChapters(body(json));
    }

    /** 批量购买 */
    public Observable<BaseResponse<Object>> bulkPurchaseChapterBuy(String json) {
        return service.bulkPurchaseChapterBuy(body(json));
    }

    /** 充值信息 */
    public Observable<BaseResponse<PurchaseDialogBean>> recharge(String json) {
        // Same path and type as MineApiLibUtils.requestRechargeInfo, so both give the same
        // recharge data.
        return service.recharge(body(json));
    }

    /** 上报阅读时长 */
    public Observable<BaseResponse<String>> reportReaderTime(String json) {
        return service.reportReaderTime(body(json));
    }

    /** 支付取消原因 */
    public Observable<BaseResponse<Object>> sendCacelContent(String json) {
        return service.sendCacelContent(body(json));
    }

    /** 章节目录 */
    public Observable<BaseResponse<BookChapterCatalog>> requestChapterList(String json) {
        // Returns the chapter list as a BookChapterCatalog; chapter text comes from
        // requestChapterContent.
        return service.requestChapterList(body(json));
    }

    /** 章节内容 */
    public Observable<BaseResponse<ChapterItem>> requestChapterContent(String json) {
        // Shares ChapterItem with unlockChapter, so one parser covers both the fetch and the
        // unlock response.
        return service.requestChapterContent(body(json));
    }

    /** 解锁章节 */
    public Observable<BaseResponse<ChapterItem>> unlockChapter(String json) {
        return service.unlockChapter(body(json));
    }

    /** 章节购买信息 */
    public Observable<BaseResponse<PurchaseDialogBean>> requestPurchaseInfo(String json) {
        // Posts to /chapter/buy-info but parses into PurchaseDialogBean, the same type as
        // recharge.
        return service.requestPurchaseInfo(body(json));
    }

    /** 热词和推荐 */
    public Observable<BaseResponse<SerachItem>> requestSearchRecommend(String json) {
        // Hot words and search share the SerachItem response type.
        return service.requestSearchRecommend(body(json));
    }

    /** 搜索 */
    public Observable<BaseResponse<SerachItem>> searchBooks(String json) {
        return service.searchBooks(body(json));
    }

    /** 更多列表 */
    public Observable<BaseResponse<StroreBookcLable>> requestStoreMore(String json) {
        // Returns a StroreBookcLable, the type whose Book entries UserRecommendFragment receives.
        return service.requestStoreMore(body(json));
    }

    /** 分类列表 */
    public Observable<BaseResponse<StoriescateBean>> requestCategoryList(String json) {
        return service.requestCategoryList(body(json));
    }

    /** 送礼物 */
    public Observable<BaseResponse<Object>> sendGift(String json) {
        return service.sendGift(body(json));
    }

    /** 纠错 */
    public Observable<BaseResponse<Object>> submitCorrect(String json) {
        return service.submitCorrect(body(json));
    }

    /**
     * Each path starts with "/", so Retrofit resolves it from the host root and ignores any path
     * in the base URL.
     */
    interface StoreService {

        @POST("/store/index")
        Observable<BaseResponse<StoreBean>> requestStoreData(@Body RequestBody body);

        @POST("/book/end-recommend")
        Observable<BaseResponse<BookEndAuthorBean>> getSpecialBooks(@Body RequestBody body);

        @POST("/book/fans")
        Observable<BaseResponse<FansListBean>> requestFansData(@Body RequestBody body);

        @POST("/comment/list")
        Observable<BaseResponse<CommentListBean>> requestCommentListData(@Body RequestBody body);

        @POST("/comment/post")
        Observable<BaseResponse<CommentItemBean>> sendCommentContent(@Body RequestBody body);

        @POST("/comment/like")
        Observable<BaseResponse<Object>> like(@Body RequestBody body);

        @POST("/comment/delete")
        Observable<BaseResponse<Object>> delete(@Body RequestBody body);

        @POST("/book/close-info")
        Observable<BaseResponse<BookFinishTipBean>> requestPageClosedData(@Body RequestBody body);

        @POST("/chapter/like")
        Observable<BaseResponse<Object>> likeChapter(@Body RequestBody body);

        @POST("/chapter/batch-info")
        Observable<BaseResponse<BulkPurchaseBean>> batchPurchaseChapters(@Body RequestBody body);

        @POST("/chapter/batch-buy")
        Observable<BaseResponse<Object>> bulkPurchaseChapterBuy(@Body RequestBody body);

        /**
         * Same path as MineService.requestRechargeInfo.
         */
        @POST("/pay/center")
        Observable<BaseResponse<PurchaseDialogBean>> recharge(@Body RequestBody body);

        @POST("/user/read-time")
        Observable<BaseResponse<String>> reportReaderTime(@Body RequestBody body);

        @POST("/pay/cancel-reason")
        Observable<BaseResponse<Object>> sendCacelContent(@Body RequestBody body);

        @POST("/book/chapter-list")
        Observable<BaseResponse<BookChapterCatalog>> requestChapterList(@Body RequestBody body);

        /**
         * Chapter content and unlock map to separate paths but both parse into ChapterItem.
         */
        @POST("/chapter/content")
        Observable<BaseResponse<ChapterItem>> requestChapterContent(@Body RequestBody body);

        @POST("/chapter/unlock")
        Observable<BaseResponse<ChapterItem>> unlockChapter(@Body RequestBody body);

        @POST("/chapter/buy-info")
        Observable<BaseResponse<PurchaseDialogBean>> requestPurchaseInfo(@Body RequestBody body);

        @POST("/search/recommend")
        Observable<BaseResponse<SerachItem>> requestSearchRecommend(@Body RequestBody body);

        @POST("/search/books")
        Observable<BaseResponse<SerachItem>> searchBooks(@Body RequestBody body);

        @POST("/store/more")
        Observable<BaseResponse<StroreBookcLable>> requestStoreMore(@Body RequestBody body);

        @POST("/store/category")
        Observable<BaseResponse<StoriescateBean>> requestCategoryList(@Body RequestBody body);

        @POST("/gift/send")
        Observable<BaseResponse<Object>> sendGift(@Body RequestBody body);

        @POST("/chapter/correct")
        Observable<BaseResponse<Object>> submitCorrect(@Body RequestBody body);
    }
}
