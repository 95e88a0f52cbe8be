package com.ixderen.read.noveltells.newreader.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.ixderen.read.noveltells.activity.ReaderNewActivity;
import com.ixderen.read.noveltells.bean.ChapterItem;
import com.ixderen.read.noveltells.book.been.BaseBook;
import com.ixderen.read.noveltells.config.AppManager;
import com.ixderen.read.noveltells.config.ReaderApplication;
import com.ixderen.read.noveltells.eventbus.ShelfMessage;
import com.ixderen.read.noveltells.http.BaseObserver;
import com.ixderen.read.noveltells.http.ReaderParams;
import com.ixderen.read.noveltells.http.service.StoreApiLibUtils;
import com.ixderen.read.noveltells.newreader.bean.BookChapterCatalog;
import com.ixderen.read.noveltells.newreader.bean.GetBookChapterListCallBack;
import com.ixderen.read.noveltells.newreader.page.PageLoader;
import com.ixderen.read.noveltells.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import ixderen.read.lib_common.eventbus.EventBusUtils;
import ixderen.read.lib_common.net.BaseResponse;

import org.litepal.LitePal;

/**
 * The open book and its chapters. The chapter list comes from the server and is kept as LitePal
 * ChapterItem rows (with the text of every chapter fetched), so a book read once opens offline.
 * A locked chapter (is_preview "1") holds only the server's preview: its text comes only from the
 * server, after the server unlocked it (coins, ads, subscription).
 */
public class ChapterManager {

    private static ChapterManager instance;

    /** The book the reader shows; ReaderNewActivity reads it from here. */
    public BaseBook mBaseBook;
    /** The chapter the reader shows. */
    public ChapterItem mCurrentChapter;
    /** True while a chapter list request is on its way. */
    public boolean isChapterUpdating;

    /** The chapters of the book last loaded, by chapter_id, in list order. */
    private final Map<String, ChapterItem> chapters = new LinkedHashMap<>();
    private String chaptersBookId;
    private BookChapterCatalog catalog;

    /** The page loader of the open reader, told when one of its chapters was unlocked. */
    private WeakReference<PageLoader> pageLoader = new WeakReference<>(null);

    public static synchronized ChapterManager getInstance() {
        if (instance == null) {
            instance = new ChapterManager();
        }
        return instance;
    }

    public interface ChapterDownload {
        void finish(boolean success);
    }

    public void setPageLoader(PageLoader loader) {
        pageLoader = new WeakReference<>(loader);
    }

    public void removePageLoader(PageLoader loader) {
        if (pageLoader.get() == loader) {
            pageLoader = new WeakReference<>(null);
        }
    }

    public ChapterItem getCurrentChapter() {
        return mCurrentChapter;
    }

    /**
     * A chapter of the book last loaded, or else the stored one; null when unknown.
     */
    public ChapterItem getChapter(String chapterId) {
        if (TextUtils.isEmpty(chapterId)) {
            return null;
        }
        ChapterItem chapter = chapters.get(chapterId);
        if (chapter != null) {
            return chapter;
        }
        // A stored chapter, of the open book when several books have this chapter id.
        for (ChapterItem stored : LitePal.where("chapter_id = ?", chapterId).find(ChapterItem.class)) {
            if (chapter == null || (mBaseBook != null && mBaseBook.getBook_id().equals(stored.getBook_id()))) {
                chapter = stored;
            }
        }
        return chapter;
    }

    /**
     * Loads a book's chapter list. refresh false answers from the list already loaded for this book
     * when there is one; otherwise the server is asked. Without the server the stored chapters are
     * used; with none of them the catalogue comes back with a null chapter_list.
     */
    public void loadChapterList(boolean refresh, String bookId, GetBookChapterListCallBack callBack) {
        if (!refresh && catalog != null && bookId.equals(chaptersBookId)) {
            callBack.getBookChapterList(catalog);
            return;
        }
        isChapterUpdating = true;
        ReaderParams params = new ReaderParams(ReaderApplication.getAppContext());
        params.putExtraParams("book_id", bookId);
        StoreApiLibUtils.getInstance().requestChapterList(params.generateParamsJson())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseResponse<BookChapterCatalog>>() {
                    @Override
                    protected void onSuccess(BaseResponse<BookChapterCatalog> response) {
                        isChapterUpdating = false;
                        BookChapterCatalog result = response.getData();
                        if (result == null || result.chapter_list == null) {
                            callBack.getBookChapterList(storedCatalog(bookId));
                            return;
                        }
                        storeChapterList(bookId, result);
                        callBack.getBookChapterList(result);
                    }

                    @Override
                    protected void onError(Throwable e, String code, String msg) {
                        isChapterUpdating = false;
                        callBack.getBookChapterList(storedCatalog(bookId));
                    }
                });
    }

    /**
     * Gets a chapter's text and reports whether it can be read. isShowLoading shows the loading
     * dialog meanwhile. isPurchase buys the chapter with coins; unlockType 3, 4 or 5 unlocks it by
     * the ad the caller has shown (single ad, counted ads, readfun ad); with neither, the text is
     * fetched, and a locked chapter is bought with coins only when the reader chose auto-unlock.
     * Success means the whole text is here; the open reader then shows it.
     */
    public void notfindChapter(boolean isShowLoading, boolean isPurchase, int unlockType, ChapterItem chapter, ChapterDownload download) {
        if (chapter == null) {
            download.finish(false);
            return;
        }
        boolean isUnlock = isPurchase || unlockType != 0;
        if (!isUnlock && isReadable(chapter)) {
            download.finish(true);
            return;
        }
        if (isShowLoading) {
            Utils.showLoadingDialog(AppManager.getCurrentActivity());
        }
        ReaderParams params = new ReaderParams(ReaderApplication.getAppContext());
        params.putExtraParams("book_id", chapter.getBook_id());
        params.putExtraParams("chapter_id", chapter.getChapter_id());
        Observable<BaseResponse<ChapterItem>> request;
        if (isUnlock) {
            params.putExtraParams("unlock_type", String.valueOf(isPurchase ? 0 : unlockType));
            request = StoreApiLibUtils.getInstance().unlockChapter(params.generateParamsJson());
        } else {
            request = StoreApiLibUtils.getInstance().requestChapterContent(params.generateParamsJson());
        }
        request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseResponse<ChapterItem>>() {
                    @Override
                    protected void onSuccess(BaseResponse<ChapterItem> response) {
                        if (isShowLoading) {
                            Utils.hideLoadingDialog();
                        }
                        ChapterItem result = response.getData();
                        if (result == null) {
                            download.finish(false);
                            return;
                        }
                        ChapterItem stored = storeChapter(chapter, result);
                        if (isReadable(stored)) {
                            PageLoader loader = pageLoader.get();
                            if (loader != null) {
                                loader.onChapterUnlocked(stored.getChapter_id());
                            }
                            download.finish(true);
                        } else if (!isUnlock && ReadSettingManager.getInstance().getAutoChecked() == 1) {
                            notfindChapter(isShowLoading, true, 0, stored, download);
                        } else {
                            download.finish(false);
                        }
                    }

                    @Override
                    protected void onError(Throwable e, String code, String msg) {
                        if (isShowLoading) {
                            Utils.hideLoadingDialog();
                        }
                        if (isUnlock && !TextUtils.isEmpty(msg)) {
                            ToastUtils.showShort(msg);
                        }
                        download.finish(false);
                    }
                });
    }

    /**
     * Opens the reader at the book's stored chapter.
     */
    public void openBook(BaseBook book) {
        openBook(book, null);
    }

    /**
     * Opens the reader at chapterId (or, when empty, where the book was left). The book is put on
     * the shelf and saved, and becomes mBaseBook. When the reader shows this book already, it
     * turns to the chapter and comes to the front.
     */
    public void openBook(BaseBook book, String chapterId) {
        if (book == null || TextUtils.isEmpty(book.getBook_id())) {
            return;
        }
        Activity activity = AppManager.getCurrentActivity();
        PageLoader loader = pageLoader.get();
        if (loader != null && mBaseBook != null && loader.isBook(book.getBook_id())) {
            // The reader shows this book already: it turns to the chapter and comes back to the
            // front, finishing the screens above it.
            loader.skipToChapter(chapterId);
            if (!(activity instanceof ReaderNewActivity)) {
                startReader(activity, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            }
            return;
        }

        book = storedBook(book);
        if (!TextUtils.isEmpty(chapterId) && !chapterId.equals(book.getCurrent_chapter_id())) {
            book.setCurrent_chapter_id(chapterId);
            book.setCurrent_chapter_position(0);
            ChapterItem chapter = getChapter(chapterId);
            if (chapter != null) {
                book.setCurrent_chapter_displayOrder(chapter.getDisplay_order());
            }
        }
        boolean isNewOnShelf = book.getIsAddBookSelf() != 1;
        book.setIsAddBookSelf(1);
        book.setBookselfPosition(System.currentTimeMillis());
        book.save();

        mBaseBook = book;
        mCurrentChapter = null;
        if (isNewOnShelf) {
            EventBusUtils.getInstanse().postEvent(new ShelfMessage("shelf_message_add_shelf", book));
        }
        // A reader of another book further down is replaced by this one.
        startReader(activity, Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    private void startReader(Activity activity, int flags) {
        Context context = activity != null ? activity : ReaderApplication.getAppContext();
        Intent intent = new Intent(context, ReaderNewActivity.class);
        intent.addFlags(flags);
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Forgets the preview text of locked chapters, so that they are fetched again (after a top-up
     * or a bulk buy the server may have unlocked them).
     */
    public void clearPriviewChapters() {
        for (ChapterItem chapter : chapters.values()) {
            if ("1".equals(chapter.getIs_preview()) && !TextUtils.isEmpty(chapter.getContent())) {
                chapter.setContent("");
                chapter.save();
            }
        }
    }

    /**
     * Records a like (likeStatus 1) or its removal on the chapter.
     */
    public void updateChapterLikeNum(String bookId, String chapterId, int likeStatus) {
        ChapterItem chapter = getChapter(chapterId);
        if (chapter == null || !bookId.equals(chapter.getBook_id()) || chapter.getLike_status() == likeStatus) {
            return;
        }
        chapter.setLike_status(likeStatus);
        chapter.setLike_num(Math.max(0, chapter.getLike_num() + (likeStatus == 1 ? 1 : -1)));
        chapter.save();
    }

    /**
     * The whole text is here: the chapter is not locked and its content was fetched.
     */
    public static boolean isReadable(ChapterItem chapter) {
        return !"1".equals(chapter.getIs_preview()) && !TextUtils.isEmpty(chapter.getContent());
    }

    /**
     * The stored row of this book, updated with what the caller knows; the book itself when none.
     */
    private BaseBook storedBook(BaseBook book) {
        if (book.isSaved()) {
            return book;
        }
        BaseBook stored = LitePal.where("book_id = ?", book.getBook_id()).findFirst(BaseBook.class);
        if (stored == null) {
            return book;
        }
        if (!TextUtils.isEmpty(book.getName())) {
            stored.setName(book.getName());
        }
        if (!TextUtils.isEmpty(book.getCover())) {
            stored.setCover(book.getCover());
        }
        if (!TextUtils.isEmpty(book.getAuthor())) {
            stored.setAuthor(book.getAuthor());
        }
        if (!TextUtils.isEmpty(book.getDescription())) {
            stored.setDescription(book.getDescription());
        }
        stored.setFlag(book.getFlag());
        stored.setFlag_type(book.getFlag_type());
        if (!TextUtils.isEmpty(book.getCurrent_chapter_id()) && !book.getCurrent_chapter_id().equals(stored.getCurrent_chapter_id())) {
            stored.setCurrent_chapter_id(book.getCurrent_chapter_id());
            stored.setCurrent_chapter_displayOrder(book.getCurrent_chapter_displayOrder());
            stored.setCurrent_chapter_position(0);
        }
        return stored;
    }

    /**
     * Keeps the server's list as this book's chapters. A stored chapter keeps its text while the
     * server still lets this user read it; a locked chapter keeps nothing of it.
     */
    private void storeChapterList(String bookId, BookChapterCatalog result) {
        Map<String, ChapterItem> stored = new HashMap<>();
        for (ChapterItem item : LitePal.where("book_id = ?", bookId).find(ChapterItem.class)) {
            stored.put(item.getChapter_id(), item);
        }
        List<ChapterItem> list = new ArrayList<>();
        for (ChapterItem item : result.chapter_list) {
            ChapterItem old = stored.get(item.getChapter_id());
            if (old == null) {
                item.setContent("");
                item.save();
                list.add(item);
            } else {
                boolean wasPreview = "1".equals(old.getIs_preview());
                copyInfo(item, old);
                if (wasPreview || "1".equals(old.getIs_preview())) {
                    old.setContent("");
                }
                old.save();
                list.add(old);
            }
        }
        result.chapter_list = list;
        chapters.clear();
        for (ChapterItem item : list) {
            chapters.put(item.getChapter_id(), item);
        }
        chaptersBookId = bookId;
        catalog = result;

        if (mBaseBook != null && bookId.equals(mBaseBook.getBook_id()) && result.chapter_count > 0) {
            mBaseBook.setTotal_Chapter(result.chapter_count);
        }
    }

    /**
     * The stored chapters of a book as a catalogue; chapter_list stays null when there are none.
     */
    private BookChapterCatalog storedCatalog(String bookId) {
        BookChapterCatalog stored = new BookChapterCatalog();
        List<ChapterItem> list = LitePal.where("book_id = ?", bookId).find(ChapterItem.class);
        if (list == null || list.isEmpty()) {
            return stored;
        }
        Collections.sort(list, (a, b) -> Integer.compare(a.getDisplay_order(), b.getDisplay_order()));
        stored.chapter_list = list;
        stored.chapter_count = list.size();
        chapters.clear();
        for (ChapterItem item : list) {
            chapters.put(item.getChapter_id(), item);
        }
        chaptersBookId = bookId;
        catalog = stored;
        return stored;
    }

    /**
     * Puts a fetched chapter (with its text) into the known and stored chapter.
     */
    private ChapterItem storeChapter(ChapterItem known, ChapterItem result) {
        ChapterItem target = chapters.get(result.getChapter_id());
        if (target == null || !target.getBook_id().equals(known.getBook_id())) {
            target = LitePal.where("book_id = ? and chapter_id = ?", known.getBook_id(), result.getChapter_id()).findFirst(ChapterItem.class);
        }
        if (target == null) {
            target = known;
        }
        if (TextUtils.isEmpty(result.getBook_id())) {
            result.setBook_id(known.getBook_id());
        }
        copyInfo(result, target);
        target.setContent(result.getContent() == null ? "" : result.getContent());
        target.save();
        if (target != known) {
            copyInfo(target, known);
            known.setContent(target.getContent());
        }
        return target;
    }

    /**
     * Copies the chapter's list fields; fields the answer left out (null) are kept.
     */
    private static void copyInfo(ChapterItem from, ChapterItem to) {
        to.setChapter_id(from.getChapter_id());
        if (from.getBook_id() != null) {
            to.setBook_id(from.getBook_id());
        }
        if (from.getChapter_title() != null) {
            to.setChapter_title(from.getChapter_title());
        }
        if (from.getDisplay_order() != 0) {
            to.setDisplay_order(from.getDisplay_order());
        }
        if (from.getNext_chapter_id() != null) {
            to.setNext_chapter_id(from.getNext_chapter_id());
        }
        if (from.getLast_chapter_id() != null) {
            to.setLast_chapter_id(from.getLast_chapter_id());
        }
        if (from.getIs_vip() != null) {
            to.setIs_vip(from.getIs_vip());
        }
        if (from.getIs_preview() != null) {
            to.setIs_preview(from.getIs_preview());
        }
        to.setLike_num(from.getLike_num());
        to.setLike_status(from.getLike_status());
    }
}
