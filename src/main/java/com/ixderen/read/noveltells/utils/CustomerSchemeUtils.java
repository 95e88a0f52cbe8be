package com.ixderen.read.noveltells.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ixderen.read.noveltells.activity.NewTaskCenterActivity;
import com.ixderen.read.noveltells.activity.SubscribeActivity;
import com.ixderen.read.noveltells.activity.TopUpActivity;
import com.ixderen.read.noveltells.activity.WebViewActivity;
import com.ixderen.read.noveltells.bean.RefferBean;
import com.ixderen.read.noveltells.book.been.BaseBook;
import com.ixderen.read.noveltells.book.been.StroreBookcLable;
import com.ixderen.read.noveltells.eventbus.SelectedTab;
import com.ixderen.read.noveltells.newreader.manager.ChapterManager;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;

import java.util.ArrayList;

import ixderen.read.lib_common.utils.AppThemesUtils;

/**
 * Routes the app's own links (pops, banners, pushes, web pages) to screens, and opens a book
 * handed over by install attribution.
 *
 * Links, scheme "nt":
 * <ul>
 * <li>nt://book?book_id=ID — the book (details page, or the reader if it is being read)</li>
 * <li>nt://read?book_id=ID[&amp;chapter_id=CID] — the reader, at the chapter when given</li>
 * <li>nt://web?url=URL — the URL in the in-app web view</li>
 * <li>nt://recharge — top-up page</li>
 * <li>nt://subscribe — subscription page</li>
 * <li>nt://task — task centre</li>
 * <li>nt://shelf, nt://store — that tab of the main page</li>
 * </ul>
 * Plain http(s) links open in the in-app web view. Anything else is ignored.
 */
public class CustomerSchemeUtils {

    private static final String SCHEME_APP = "nt";

    public static void SchemeTo(Activity activity, Uri uri) {
        if (activity == null || uri == null) {
            return;
        }
        String scheme = uri.getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            openWeb(activity, uri.toString());
            return;
        }
        if (!SCHEME_APP.equals(scheme) || uri.getHost() == null) {
            return;
        }
        switch (uri.getHost()) {
            case "book": {
                String bookId = uri.getQueryParameter("book_id");
                if (TextUtils.isEmpty(bookId)) {
                    return;
                }
                StroreBookcLable.Book book = new StroreBookcLable.Book();
                book.setBook_id(bookId);
                ArrayList<StroreBookcLable.Book> books = new ArrayList<>();
                books.add(book);
                SystemSettingUtis.getInstance().jumpToBookinfoOrRead(activity, 0, books);
                break;
            }
            case "read": {
                String bookId = uri.getQueryParameter("book_id");
                if (TextUtils.isEmpty(bookId)) {
                    return;
                }
                BaseBook baseBook = LitePal.where("book_id = ?", bookId).findFirst(BaseBook.class);
                if (baseBook == null) {
                    baseBook = new BaseBook();
                    baseBook.setBook_id(bookId);
                }
                String chapterId = uri.getQueryParameter("chapter_id");
                if (TextUtils.isEmpty(chapterId)) {
                    ChapterManager.getInstance().openBook(baseBook);
                } else {
                    ChapterManager.getInstance().openBook(baseBook, chapterId);
                }
                break;
            }
            case "web": {
                String url = uri.getQueryParameter("url");
                if (!TextUtils.isEmpty(url)) {
                    openWeb(activity, url);
                }
                break;
            }
            case "recharge":
                activity.startActivity(new Intent(activity, TopUpActivity.class));
                break;
            case "subscribe":
                activity.startActivity(new Intent(activity, SubscribeActivity.class));
                break;
            case "task": {
                // Themes 3 and 4 have the task centre as tab 2 of the main page (as the store's
                // task icon does).
                int appTheme = AppThemesUtils.getInstance().getAppTheme();
                if (appTheme == 3 || appTheme == 4) {
                    EventBus.getDefault().post(new SelectedTab(2));
                } else {
                    activity.startActivity(new Intent(activity, NewTaskCenterActivity.class));
                }
                break;
            }
            case "shelf":
                EventBus.getDefault().post(new SelectedTab(0));
                break;
            case "store":
                EventBus.getDefault().post(new SelectedTab(1));
                break;
            default:
                break;
        }
    }

    private static void openWeb(Activity activity, String url) {
        activity.startActivity(new Intent(activity, WebViewActivity.class).putExtra("result", url));
    }

    /**
     * Opens the book named by install attribution in the reader. The book is stored locally
     * first (an existing record keeps its reading position), so the reader and the shelf find it.
     */
    public static void openBook(RefferBean.Book book, Context context) {
        BaseBook baseBook = LitePal.where("book_id = ?", book.getBook_id()).findFirst(BaseBook.class);
        if (baseBook == null) {
            baseBook = new BaseBook();
            baseBook.setBook_id(book.getBook_id());
        }
        baseBook.setName(book.getName());
        baseBook.setCover(book.getCover());
        baseBook.setAuthor(book.getAuthor());
        baseBook.setFlag(book.getFlag());
        baseBook.setFlag_type(book.getFlag_type());
        baseBook.setDescription(book.getDescription());
        baseBook.save();
        ChapterManager.getInstance().openBook(baseBook);
    }
}
