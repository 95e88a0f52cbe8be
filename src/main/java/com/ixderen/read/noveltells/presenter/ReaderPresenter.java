/*
 * Drives the reading screen through a ReaderUI: it fetches end-of-book and purchase data, starts
 * related screens, handles likes, sharing and reading-time reports, and asks ChapterManager to
 * reload chapters after a purchase. Each network call builds a JSON body with ReaderParams, runs
 * on an io thread, delivers results on the main thread, and is disposed with the UI's lifecycle
 * through RxLife.as(this). The presenter keeps one piece of state, correctList.
 * requestPageClosedData fills it, and skipToCorrectPage hands it to the correction screen, so the
 * tags only appear after that request has succeeded. The share callbacks feed taskFinish, whose
 * success broadcasts an event asking for a user-info refresh.
 */
package com.ixderen.read.noveltells.presenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.ixderen.read.noveltells.activity.BookInfoActivity;
import com.ixderen.read.noveltells.activity.CommentListActivity;
import com.ixderen.read.noveltells.activity.NewTaskCenterActivity;
import com.ixderen.read.noveltells.activity.ReaderCorrectActivity;
import com.ixderen.read.noveltells.activity.SendCommentActivity;
import com.ixderen.read.noveltells.activity.UserLoginActivity;
import com.ixderen.read.noveltells.bean.BookFinishTipBean;
import com.ixderen.read.noveltells.bean.ChapterItem;
import com.ixderen.read.noveltells.bean.PurchaseDialogBean;
import com.ixderen.read.noveltells.bean.ReaderCorrectBean;
import com.ixderen.read.noveltells.book.been.BaseBook;
import com.ixderen.read.noveltells.book.been.StroreBookcLable;
import com.ixderen.read.noveltells.eventbus.MineMessage;
import com.ixderen.read.noveltells.http.BaseObserver;
import com.ixderen.read.noveltells.http.ReaderParams;
import com.ixderen.read.noveltells.http.service.ShelfApiLibUtils;
import com.ixderen.read.noveltells.http.service.StoreApiLibUtils;
import com.ixderen.read.noveltells.newreader.bean.BookChapterCatalog;
import com.ixderen.read.noveltells.newreader.bean.BulkPurchaseBean;
import com.ixderen.read.noveltells.newreader.bean.GetBookChapterListCallBack;
import com.ixderen.read.noveltells.newreader.bean.YySelection;
import com.ixderen.read.noveltells.newreader.manager.ChapterManager;
import com.ixderen.read.noveltells.newreader.manager.ReadSettingManager;
import com.ixderen.read.noveltells.newreader.page.PageLoader;
import com.ixderen.read.noveltells.newreader.page.PageStyle;
import com.ixderen.read.noveltells.presenter.ui.ReaderUI;
import com.ixderen.read.noveltells.utils.ShareLinkContentUtis;
import com.ixderen.read.noveltells.utils.SystemSettingUtis;
import com.ixderen.read.noveltells.utils.Utils;
import com.rxjava.rxlife.BaseScope;
import com.rxjava.rxlife.RxLife;
import com.dorretra.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import ixderen.read.lib_common.eventbus.EventBusUtils;
import ixderen.read.lib_common.net.BaseResponse;

public class ReaderPresenter extends BaseScope {
    private ReaderUI readerUI;
    /**
     * correctList is created here, before any request runs, so skipToCorrectPage can always pass a
     * non-null list, even an empty one.
     */
    public ReaderPresenter(ReaderUI ui){
        super(ui.getLifecycleOwner());
        this.readerUI=ui;
        correctList=new ArrayList<>();
    }

    /**
     * The request is sent with is_close "1". On error nothing happens. On success the VIP status
     * goes to the UI, usable recover tags are added to correctList, and show_pop_task is copied
     * into the shared system settings. The recommendation dialog opens only when the book_items
     * list is non-empty.
     */
    public void requestPageClosedData(String bookId) {
        ReaderParams params = new ReaderParams(readerUI.getActivity());
        params.putExtraParams("book_id",bookId);
        params.putExtraParams("is_close","1");
        String json = params.generateParamsJson();
        StoreApiLibUtils.getInstance().requestPageClosedData(json)
                .subscribeOn(Schedulers.io())//订阅在子线程 网络请求是耗时操作 必须在线程中完成 不能放在主线程否则会报错
                .observeOn(AndroidSchedulers.mainThread())//界面刷新在主线程进行
                .as(RxLife.as(this))
                .subscribe(new BaseObserver<BaseResponse<BookFinishTipBean>>() {
                    @Override
                    protected void onError(Throwable e, String code, String msg) {
                    }
                    @Override
                    protected void onSuccess(BaseResponse<BookFinishTipBean> bookFinishTipBeanBaseResponse) {//网络请求成功返回回来的结果在这个方法
                        if (bookFinishTipBeanBaseResponse != null) {
                            BookFinishTipBean bookFinishTip = bookFinishTipBeanBaseResponse.getData();
                            if (bookFinishTip != null) {
                                readerUI.setLoadStatus(bookFinishTip.getIs_vip());//设置是否是vip的状态
                                //更新纠错标签
                                List<BookFinishTipBean.RecoverTag> tagList = bookFinishTip.getRecover_tag();
                                if (tagList != null) {
                                    // Null tags and tags with empty names are skipped, so the
                                    // correction page receives only tags it can display. Tags are
                                    // appended to whatever the list already holds.
                                    for (int i = 0; i < tagList.size(); i++) {
                                        BookFinishTipBean.RecoverTag tag = tagList.get(i);
                                        if (tag != null && !TextUtils.isEmpty(tag.getTag_name())) {
                                            correctList.add(tag);
                                        }
                                    }
                                }
                                // This writes into the settings object held by the
                                // SystemSettingUtis singleton, so the value is visible beyond this
                                // screen.
                                SystemSettingUtis.getInstance().getSystemSettings().setShow_pop_task(bookFinishTip.getShow_pop_task());
                                if (bookFinishTip.getBook_items() != null && bookFinishTip.getBook_items().size() > 0) {
                                    readerUI.setRecommendBookDialog(bookFinishTip.getBook_items());
                                }
                            }
                        }
                    }
                });
    }

    //发起登录页面
    public void skipToUserLoginPage(){
        // The slide_in_bottom animation is applied right after startActivity so that it affects
        // this transition.
        readerUI.getActivity().startActivity(new Intent(readerUI.getActivity(),UserLoginActivity.class));
        readerUI.getActivity().overridePendingTransition(R.anim.slide_in_bottom, R.anim.anim_no);
    }

    public void skipToTaskPage(){
        readerUI.hideReadSetting();
        // is_closed_signin_page is set to 1 for the task center; the read settings panel is hidden
        // first.
        Intent intent = new Intent(readerUI.getActivity(), NewTaskCenterActivity.class);
        intent.putExtra("is_closed_signin_page",1);
        readerUI.getActivity().startActivity(intent);
    }

    //发起图书信息界面
    public void skipToBookDetailPage(){
        // Nothing opens when the UI has no current book.
        BaseBook baseBook = readerUI.getBaseBook();
        if (baseBook == null) {
            return;
        }
        readerUI.hideReadSetting();
        StroreBookcLable.Book book = new StroreBookcLable.Book();
        book.setBook_id(baseBook.getBook_id());
        book.setCover(baseBook.getCover());
        book.setName(baseBook.getName());
        book.setAuthor(baseBook.getAuthor());
        book.setFlag_type(baseBook.getFlag_type());
        book.setFlag(baseBook.getFlag());
        // The detail page takes a list plus a position, so the single book is wrapped in a
        // one-element list and position 0 points at it.
        List<StroreBookcLable.Book> bookList = new ArrayList<>();
        bookList.add(book);
        Intent intent=new Intent(readerUI.getActivity(), BookInfoActivity.class);
        intent.putExtra("position",0);
        intent.putExtra("bean",(Serializable) bookList);
        readerUI.getActivity().startActivity(intent);
    }
    public void showSetMenuView(){
        readerUI.showSetMenuView();
    }

    public void finshSelf(){
        readerUI.finshSelf();
    }

    public void showExtendView(){
        readerUI.setExtendViewStatus(true);//显示扩展View
    }

    public void hideExtendView(){
        readerUI.setExtendViewStatus(false);//隐藏扩展View
    }

    public void showCatalogView(){
        readerUI.hideReadSetting();//首先隐藏阅读设置
        readerUI.showCatalogView();//再显示目录
    }

    /**
     * An activity is needed both to build the intent and to apply the slide animation, so without
     * one the method returns early. Here pid "0" marks a new top-level comment rather than a
     * reply.
     */
    public void sendComment(String bookId,String chapterId){
        Activity activity = readerUI.getActivity();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(activity, SendCommentActivity.class);
        intent.putExtra("book_id", bookId);
        intent.putExtra("chapter_id", chapterId);
        intent.putExtra("pid", "0");//主动发起评论
        intent.putExtra("ppid", "0");
        intent.putExtra("ppid", "0");
        intent.putExtra("nickname", "");
        intent.putExtra("show_loadding", false);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_bottom, 0);
    }
    /**
     * pid "0" asks the comment list for comments at all levels.
     */
    public void skipToCommentListPage(String bookId,String chapterId){
        Activity activity = readerUI.getActivity();
        if (activity == null) {
            return;
        }
        Intent commentIntent = new Intent();
        commentIntent.setClass(activity, CommentListActivity.class);
        commentIntent.putExtra("book_id", bookId);
        commentIntent.putExtra("chapter_id", chapterId);
        commentIntent.putExtra("pid", "0");//查询所有级别评论，传0
        activity.startActivity(commentIntent);
    }

    /**
     * Filled only by requestPageClosedData; empty until that request succeeds.
     */
    private List<BookFinishTipBean.RecoverTag> correctList;
    /**
     * The book comes from ChapterManager's mBaseBook, not from readerUI.getBaseBook. selection
     * must be non-null because its showText is read directly. The bean carries the selected text,
     * the tag list, the book id and the chapter id.
     */
    public void skipToCorrectPage(YySelection selection,String chapterId){
        Activity activity = readerUI.getActivity();
        BaseBook baseBook = ChapterManager.getInstance().mBaseBook;
        if (activity == null || baseBook == null) {
            return;
        }
        Intent intent = new Intent();
        ReaderCorrectBean bean = new ReaderCorrectBean(selection.showText, correctList, baseBook.getBook_id(), chapterId);
        intent.setClass(activity, ReaderCorrectActivity.class);
        intent.putExtra("readercorrectbean", bean);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_bottom, 0);
    }

    /**
     * Preview chapters are cleared first. A null chapter falls back to the page loader's current
     * chapter, so pageLoader must be non-null in that case. The chapter is fetched again only when
     * the auto-subscribe setting equals 1. The download result is ignored.
     */
    public void referencePurchaseChapterAfterRecharge(PageLoader pageLoader,ChapterItem chapter){
        ChapterManager.getInstance().clearPriviewChapters();//清除预览章节
        if (chapter == null) {
            chapter = pageLoader.bookChapter;
        }
        if (1 == ReadSettingManager.getInstance().getAutoChecked()) {//自动订阅时重新获取该章节
            ChapterManager.getInstance().notfindChapter(true, false, 0, chapter, new ChapterManager.ChapterDownload() {
                @Override
                public void finish(boolean success) {
                }
            });
        }
    }

    /**
     * A loading dialog is shown, then the chapter list is reloaded with the first argument true.
     * After that, if the current chapter has a next_chapter_id, that next chapter is fetched. The
     * dialog is hidden only inside that fetch's finish callback.
     */
    public void referencePurchaseChapterAfterRechargeT(PageLoader pageLoader,String bookId,ChapterItem chapter){
        Utils.showLoadingDialog(readerUI.getActivity());
        ChapterManager.getInstance().loadChapterList(true, bookId, new GetBookChapterListCallBack() {
            @Override
            public void getBookChapterList(BookChapterCatalog bookChapterCatalog) {
                ChapterItem chapterItem = ChapterManager.getInstance().getCurrentChapter();
                if (chapterItem != null && !TextUtils.isEmpty(chapterItem.getNext_chapter_id())) {
                    //再订阅下一章节
                    ChapterManager.getInstance().notfindChapter(false, false, 0, ChapterManager.getInstance().getChapter(chapterItem.getNext_chapter_id()), new ChapterManager.ChapterDownload() {
                        @Override
                        public void finish(boolean success) {
                            Utils.hideLoadingDialog();
                            Utils.printLogByE("ReaderParams","**********************subscribeSuccess");
                        }
                    });
                }
            }
        });
    }

    /**
     * Only the base parameters are sent. The recharge dialog opens only when the response and its
     * payload are both non-null. Both paths hide the loading dialog shown at the start.
     */
    public void recharge(){
        readerUI.showLoaddingDialog("");
        ReaderParams params = new ReaderParams(readerUI.getActivity());
        String json = params.generateParamsJson();
        StoreApiLibUtils.getInstance().recharge(json)
                .subscribeOn(Schedulers.io())//订阅在子线程 网络请求是耗时操作 必须在线程中完成 不能放在主线程否则会报错
                .observeOn(AndroidSchedulers.mainThread())//界面刷新在主线程进行
                .as(RxLife.as(this))
                .subscribe(new BaseObserver<BaseResponse<PurchaseDialogBean>>() {
                    @Override
                    protected void onError(Throwable e, String code, String msg) {
                        readerUI.hideLoaddingDialog();
                    }
                    @Override
                    protected void onSuccess(BaseResponse<PurchaseDialogBean> response) {//网络请求成功返回回来的结果在这个方法
                        readerUI.hideLoaddingDialog();
                        if (response != null) {
                            PurchaseDialogBean dialogBean = response.getData();
                            if (dialogBean != null) {
                                readerUI.showRechargeDialog(dialogBean);
                            }
                        }
                    }
                });
    }

    /**
     * likeStatus is sent as a string under "status". The local like count in ChapterManager
     * changes only after a response with non-null data, so a failed request leaves it as it was.
     * needRefresh decides whether the UI redraws the like display.
     */
    public void like(String bookId,String chapterId,int likeStatus, boolean needRefresh){
        Activity activity = readerUI.getActivity();
        if (activity == null) {
            return;
        }
        ReaderParams params = new ReaderParams(activity);
        params.putExtraParams("book_id", bookId);
        params.putExtraParams("chapter_id", chapterId);
        params.putExtraParams("status", likeStatus + "");
        String json = params.generateParamsJson();
        StoreApiLibUtils.getInstance().likeChapter(json)
                .subscribeOn(Schedulers.io())//订阅在子线程 网络请求是耗时操作 必须在线程中完成 不能放在主线程否则会报错
                .observeOn(AndroidSchedulers.mainThread())//界面刷新在主线程进行
                .as(RxLife.as(this))
                .subscribe(new BaseObserver<BaseResponse<Object>>() {
                    @Override
                    protected void onError(Throwable e, String code, String msg) {
                    }
                    @Override
                    protected void onSuccess(BaseResponse<Object> response) {//网络请求成功返回回来的结果在这个方法
                        if (response != null && response.getData() != null) {
                            ChapterManager.getInstance().updateChapterLikeNum(bookId, chapterId, likeStatus);
                            if (needRefresh) {
                                readerUI.referenceChapterLike();
                            }
                        }
                    }
                });
    }

    public void shareThisBook(){
        BaseBook baseBook = readerUI.getBaseBook();
        if (baseBook == null) {
            return;
        }
        readerUI.hideReadSetting();
        // The share link is built from the book id and the product string for this activity. Both
        // success and error report share task "7"; cancel reports nothing.
        ShareLinkContentUtis.getInstance().shareUrl(readerUI.getActivity(), "https://books.example/share/book?id="+baseBook.getBook_id()+"&product="+ Utils.getProduct(readerUI.getActivity()), new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                taskFinish("7");//分享任务完成接口
            }
            @Override
            public void onCancel() {//取消
            }
            @Override
            public void onError(@NonNull FacebookException e) {//出错
                taskFinish("7");//分享任务完成接口
            }
        });
    }

    public void modifyNightMode(){
        readerUI.modifyNightMode();
    }

    /**
     * Forwarded unchanged to the UI, together with the refresh flag.
     */
    public void modifyAdBackColor(PageStyle style, boolean isRefresh){
        readerUI.modifyAdBackColor(style,isRefresh);
    }

    //FB分享笔记
    public void shareNoteToFb(Bitmap shareMap){
        // Every callback hides the loading dialog, which this method does not show. Task "7" is
        // reported on success only. The bitmap is recycled only on success, and only if it is
        // non-null and not yet recycled, so after a successful share the caller must not draw it
        // again.
        Activity activity = readerUI.getActivity();
        if (activity == null) {
            return;
        }
        ShareLinkContentUtis.getInstance().sharePhoto(activity, shareMap, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                readerUI.hideLoaddingDialog();
                if (shareMap != null && !shareMap.isRecycled()) {
                    shareMap.recycle();
                }
                taskFinish("7");
            }
            @Override
            public void onCancel() {//取消
                readerUI.hideLoaddingDialog();
            }
            @Override
            public void onError(@NonNull FacebookException e) {//出错
                readerUI.hideLoaddingDialog();
            }
        });
    }

    /**
     * The read settings panel is hidden before the purchase lookup, and nothing happens without a
     * current book.
     */
    public void batchDownLoadChapter(){
        BaseBook baseBook = readerUI.getBaseBook();
        if (baseBook == null) {
            return;
        }
        readerUI.hideReadSetting();
        batchPurchaseChapters(baseBook);
    }

    private void batchPurchaseChapters(BaseBook baseBook) {
        // Without a page loader nothing is sent and no dialog appears; after this check
        // pageLoader.bookChapter must be non-null.
        PageLoader pageLoader = readerUI.getPageLoader();
        if (pageLoader == null) {
            return;
        }
        ReaderParams params = new ReaderParams(readerUI.getActivity());
        params.putExtraParams("book_id", pageLoader.bookChapter.getBook_id());
        // When the current chapter id equals the book id followed by "-5", the next chapter's id
        // is sent instead. For book "88" and chapter "88-5", the next_chapter_id is sent; for
        // chapter "88-6", "88-6" itself is sent.
        if (pageLoader.bookChapter.getChapter_id().equals(pageLoader.bookChapter.getBook_id() + "-5")) {
            params.putExtraParams("chapter_id", pageLoader.bookChapter.getNext_chapter_id());
        } else {
            params.putExtraParams("chapter_id", pageLoader.bookChapter.getChapter_id());
        }
        readerUI.showLoaddingDialog("");
        String json = params.generateParamsJson();
        StoreApiLibUtils.getInstance().batchPurchaseChapters(json)
                .subscribeOn(Schedulers.io())//订阅在子线程 网络请求是耗时操作 必须在线程中完成 不能放在主线程否则会报错
                .observeOn(AndroidSchedulers.mainThread())//界面刷新在主线程进行
                .as(RxLife.as(this))
                .subscribe(new BaseObserver<BaseResponse<BulkPurchaseBean>>() {
                    @Override
                    protected void onSuccess(BaseResponse<BulkPurchaseBean> response) {//网络请求成功返回回来的结果在这个方法
                        readerUI.hideLoaddingDialog();
                        if (response != null) {
                            BulkPurchaseBean bulkPurchaseBean = response.getData();
                            // A null payload, a null price list and an empty price list all lead
                            // to the same "already purchased" toast, and in each case no dialog
                            // opens.
                            if (bulkPurchaseBean == null || bulkPurchaseBean.getPriceData() == null || bulkPurchaseBean.getPriceData().size() <= 0) {//没有可购买的章节
                                readerUI.showToastMsg("You have purchased all the current chapters already.");
                                return;
                            }
                            readerUI.showBatchPurchaseDialog(bulkPurchaseBean);
                        }
                    }
                    @Override
                    protected void onError(Throwable e, String code, String msg) {
                        readerUI.hideLoaddingDialog();
                    }
                });
    }

    /**
     * checkNum is passed through unchanged as "num". Unlike batchPurchaseChapters, this method
     * does not check the page loader, so readerUI.getPageLoader() must be non-null when the
     * purchase succeeds.
     */
    public void bulkPurchaseChapterBuy(ChapterItem chapterItem,String checkNum) {
        readerUI.showLoaddingDialog("");
        ReaderParams params = new ReaderParams(readerUI.getActivity());
        params.putExtraParams("book_id", chapterItem.getBook_id());
        params.putExtraParams("chapter_id", chapterItem.getChapter_id());
        params.putExtraParams("num", checkNum);
        String json = params.generateParamsJson();
        StoreApiLibUtils.getInstance().bulkPurchaseChapterBuy(json)
                .subscribeOn(Schedulers.io())//订阅在子线程 网络请求是耗时操作 必须在线程中完成 不能放在主线程否则会报错
                .observeOn(AndroidSchedulers.mainThread())//界面刷新在主线程进行
                .as(RxLife.as(this))
                .subscribe(new BaseObserver<BaseResponse<Object>>() {
                    @Override
                    protected void onSuccess(BaseResponse<Object> objectBaseResponse) {//网络请求成功返回回来的结果在这个方法
                        if (objectBaseResponse != null) {
                            // After a purchase the next chapter is preloaded, previews are cleared
                            // and the chapter list is reloaded with the first argument true. The
                            // loading dialog stays up until that reload calls back.
                            readerUI.getPageLoader().preLoadNextChapter();//预加载下一章节
                            ChapterManager.getInstance().clearPriviewChapters();
                            ChapterManager.getInstance().loadChapterList(true, chapterItem.getBook_id(), new GetBookChapterListCallBack() {
                                @Override
                                public void getBookChapterList(BookChapterCatalog bookChapterCatalog) {
                                    readerUI.hideLoaddingDialog();
                                }
                            });
                        }
                    }
                    @Override
                    protected void onError(Throwable e, String code, String msg) {
                        // The server's message is shown as given, so the user sees why the
                        // purchase failed.
                        readerUI.showToastMsg(msg);
                        readerUI.hideLoaddingDialog();
                    }
                });
    }


    /**
     * Each call reports a fixed 60 as read_time. When ChapterManager has no current chapter, the
     * book and chapter ids are left out and the report is still sent. Both callbacks are empty, so
     * the outcome is not checked.
     */
    public void reportReaderTime(){
        ReaderParams params = new ReaderParams(readerUI.getActivity());
        ChapterItem currentChapter = ChapterManager.getInstance().getCurrentChapter();
        if (currentChapter != null) {
            params.putExtraParams("book_id", currentChapter.getBook_id());
            params.putExtraParams("chapter_id", currentChapter.getChapter_id());
        }
        params.putExtraParams("read_time", "60");
        String json = params.generateParamsJson();
        StoreApiLibUtils.getInstance().reportReaderTime(json)
                .subscribeOn(Schedulers.io())//订阅在子线程 网络请求是耗时操作 必须在线程中完成 不能放在主线程否则会报错
                .observeOn(AndroidSchedulers.mainThread())//界面刷新在主线程进行
                .as(RxLife.as(this))
                .subscribe(new BaseObserver<BaseResponse<String>>() {
                    @Override
                    protected void onError(Throwable e, String code, String msg) {
                    }
                    @Override
                    protected void onSuccess(BaseResponse<String> response) {//网络请求成功返回回来的结果在这个方法
                    }
                });
    }

    /**
     * Errors are ignored. Success posts a MineMessage with "mine_message_reference_userinfo"
     * through the shared event bus so that subscribers can refresh user info, for example after
     * the share task "7" sent by the share methods.
     */
    private final void taskFinish(String taskId) {
        ReaderParams params = new ReaderParams(readerUI.getActivity());
        params.putExtraParams("task_id", taskId);
        String json = params.generateParamsJson();
        ShelfApiLibUtils.getInstance().shareTaskFinish(json)
                .subscribeOn(Schedulers.io())//订阅在子线程 网络请求是耗时操作 必须在线程中完成 不能放在主线程否则会报错
                .observeOn(AndroidSchedulers.mainThread())//界面刷新在主线程进行
                .as(RxLife.as(this))
                .subscribe(new BaseObserver<BaseResponse<Object>>() {
                    @Override
                    protected void onError(Throwable e, String code, String msg) {
                        //  不需要特殊处理
                    }
                    @Override
                    protected void onSuccess(BaseResponse<Object> response) {//网络请求成功返回回来的结果在这个方法
                        EventBusUtils.getInstanse().postEvent(new MineMessage("mine_message_reference_userinfo"));
                    }
                });
    }
}
