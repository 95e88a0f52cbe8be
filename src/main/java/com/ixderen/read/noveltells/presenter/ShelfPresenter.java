package com.ixderen.read.noveltells.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixderen.read.noveltells.activity.NewTaskCenterActivity;
import com.ixderen.read.noveltells.book.been.BaseBook;
import com.ixderen.read.noveltells.book.been.BookMarkBean;
import com.ixderen.read.noveltells.eventbus.SelectedTab;
import com.ixderen.read.noveltells.http.BaseObserver;
import com.ixderen.read.noveltells.http.ReaderParams;
import com.ixderen.read.noveltells.http.service.ShelfApiLibUtils;
import com.ixderen.read.noveltells.newreader.manager.ChapterManager;
import com.ixderen.read.noveltells.presenter.ui.ShelfUI;
import com.rxjava.rxlife.BaseScope;
import com.rxjava.rxlife.RxLife;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import ixderen.read.lib_common.net.BaseResponse;
import ixderen.read.lib_common.utils.AppThemesUtils;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;

/**
 * Shelf presenter. The shelf is the LitePal BaseBook rows with isAddBookSelf = 1, newest
 * bookselfPosition first; the server only supplies the books' current marks and learns about
 * deletions.
 */
public class ShelfPresenter extends BaseScope {

    private ShelfUI shelfUI;
    /**
     * From the host's "openBook" extra: open the top shelf book once, on the first shelf load.
     */
    private boolean openBook;

    public ShelfPresenter(ShelfUI shelfUI) {
        super(shelfUI.getLifecycleOwner());
        this.shelfUI = shelfUI;
    }

    public void getArgumentsFromActivity(Bundle bundle) {
        openBook = bundle.getBoolean("openBook", false);
    }

    private List<BaseBook> queryShelfBooks() {
        return LitePal.where("isAddBookSelf = ?", "1").order("bookselfPosition desc").find(BaseBook.class);
    }

    /**
     * Always hands a list to the UI (possibly empty), so the adapter exists from the first load.
     */
    public void initShelfData() {
        List<BaseBook> books = queryShelfBooks();
        if (books == null) {
            books = new ArrayList<>();
        }
        shelfUI.referenceShelf(books, true);
        if (books.size() > 0) {
            shelfUI.hideEmptyView();
            shelfUI.isShowEditView();
            if (openBook) {
                openBook = false;
                ChapterManager.getInstance().openBook(books.get(0));
            }
        } else {
            shelfUI.showEmptyView();
        }
    }

    /**
     * Puts the book on top of the shelf: the stored row for that book_id is reused when there is
     * one, otherwise the given book is saved as a new row.
     */
    public void addBookToShelf(BaseBook baseBook) {
        BaseBook book = LitePal.where("book_id = ?", baseBook.getBook_id()).findFirst(BaseBook.class);
        if (book == null) {
            book = baseBook;
        }
        BaseBook top = LitePal.where("isAddBookSelf = ?", "1").order("bookselfPosition desc").findFirst(BaseBook.class);
        if (top == null || !top.getBook_id().equals(book.getBook_id())) {
            book.setBookselfPosition(top == null ? 1 : top.getBookselfPosition() + 1);
        }
        book.setIsAddBookSelf(1);
        book.save();
        shelfUI.referenceShelf(queryShelfBooks(), true);
        shelfUI.hideEmptyView();
        shelfUI.isShowEditView();
    }

    /**
     * Asks the server for the current flag of every shelf book; only changed flags are redrawn.
     */
    public void getBookShelfMark() {
        List<BaseBook> books = shelfUI.getAllBooKData();
        if (books == null || books.size() == 0) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        for (BaseBook book : books) {
            builder.append(",").append(book.getBook_id());
        }
        ReaderParams params = new ReaderParams(shelfUI.getActivityContext());
        params.putExtraParams("book_ids", builder.substring(1));
        String json = params.generateParamsJson();
        ShelfApiLibUtils.getInstance().requestShelfMarks(json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))
                .subscribe(new BaseObserver<BaseResponse<List<BookMarkBean>>>() {
                    @Override
                    protected void onSuccess(BaseResponse<List<BookMarkBean>> response) {
                        if (response != null && response.getData() != null) {
                            shelfUI.referenceShelfMarks(new ArrayList<>(response.getData()));
                        }
                    }
                });
    }

    public void deleteBooksSuccess() {
        shelfUI.deleteBooksSuccess();
    }

    /**
     * The rows are already gone locally; the server is told afterwards and its answer is not
     * waited for. bookIds is "id1,id2".
     */
    public void synDeleteBookToServer(String bookIds) {
        ReaderParams params = new ReaderParams(shelfUI.getActivityContext());
        params.putExtraParams("book_ids", bookIds);
        String json = params.generateParamsJson();
        ShelfApiLibUtils.getInstance().synDeleteBookToServer(json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))
                .subscribe(new BaseObserver<BaseResponse<Object>>() {
                    @Override
                    protected void onSuccess(BaseResponse<Object> response) {
                    }
                });
    }

    /**
     * msgType 1 comes from the title bar, 2 from a long press on a book.
     */
    public void setShelfEditMode(boolean isEditMode, int msgType) {
        shelfUI.setShelfEditMode(isEditMode, msgType);
    }

    public void setSelectItem(BaseBook baseBook) {
        shelfUI.setSelectItem(baseBook);
    }

    public void jumpToReader(BaseBook baseBook) {
        ChapterManager.getInstance().openBook(baseBook);
    }

    /**
     * Themes 3 and 4 have the task centre as a tab of the main page; the others open it as a page.
     */
    public void skipToTaskPage() {
        Activity activity = shelfUI.getActivity();
        if (activity == null) {
            return;
        }
        int appTheme = AppThemesUtils.getInstance().getAppTheme();
        if (appTheme == 3 || appTheme == 4) {
            EventBus.getDefault().post(new SelectedTab(2));
        } else {
            activity.startActivity(new Intent(activity, NewTaskCenterActivity.class));
        }
    }
}
