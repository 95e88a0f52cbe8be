/*
 * Presenter for a book detail screen opened on one item of a list of books. It reads the list and
 * index from the arguments bundle, fetches that book's details from the server, and passes them to
 * BookDetailUI. The fetched book and its id are kept in fields that the author and fans navigation
 * read later. Gift and catalog actions are not handled here; they are posted on the event bus as
 * BookInfoMessage. Requests are bound to the UI's lifecycle through RxLife.
 */
package com.ixderen.read.noveltells.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixderen.read.noveltells.activity.AuthorActivity;
import com.ixderen.read.noveltells.activity.FansActivity;
import com.ixderen.read.noveltells.bean.InfoBook;
import com.ixderen.read.noveltells.bean.InfoBookItem;
import com.ixderen.read.noveltells.book.been.StroreBookcLable;
import com.ixderen.read.noveltells.eventbus.BookInfoMessage;
import com.ixderen.read.noveltells.http.BaseObserver;
import com.ixderen.read.noveltells.http.ReaderParams;
import com.ixderen.read.noveltells.http.service.ShelfApiLibUtils;
import com.ixderen.read.noveltells.presenter.ui.BookDetailUI;
import com.rxjava.rxlife.BaseScope;
import com.rxjava.rxlife.RxLife;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import ixderen.read.lib_common.eventbus.EventBusUtils;
import ixderen.read.lib_common.net.BaseResponse;

public class BookDetailPresenter extends BaseScope {

    /**
     * bookList and currentPosition come from the bundle. currentBookID starts as the list item's
     * id and is replaced by the server's id after a fetch. currrntBookInfo stays null until the
     * first successful fetch.
     */
    private ArrayList<StroreBookcLable.Book> bookList;
    private InfoBook currrntBookInfo;
    private String currentBookID;
    private int currentPosition;

    private BookDetailUI detailUI;

    public BookDetailPresenter(BookDetailUI detailUI) {
        super(detailUI.getLifecycleOwner());
        this.detailUI = detailUI;
    }

    /**
     * With a null bundle, nothing is set or fetched. A missing "position" reads as 0. A position
     * at or past the list size skips the fetch, e.g. position 3 with a 3-item list.
     */
    public void operArguments(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        currentPosition = bundle.getInt("position");
        bookList = (ArrayList<StroreBookcLable.Book>) bundle.getSerializable("bean");
        if (bookList != null && bookList.size()>0 && currentPosition < bookList.size()) {
            currentBookID = bookList.get(currentPosition).getBook_id();
            requestBookInfoFromServer();
        }
    }

    /**
     * 从服务器上获取当前书籍的详细数据
     * */
    public void requestBookInfoFromServer(){
        ReaderParams readerParams = new ReaderParams(detailUI.getActivityContext());
        readerParams.putExtraParams("book_id", currentBookID);
        readerParams.putExtraParams("comment_flag","1");
        String params = readerParams.generateParamsJson();
        ShelfApiLibUtils.getInstance()
                .requestBookInfoFromServer(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))
                .subscribe(new BaseObserver<BaseResponse<InfoBookItem>>() {
                    @Override
                    protected void onSuccess(BaseResponse<InfoBookItem> baseBookInfoBaseResponse) {
                        if(baseBookInfoBaseResponse!=null){
                            InfoBookItem infoBookItem = baseBookInfoBaseResponse.getData();
                            if(infoBookItem !=null){
                                InfoBook infoBook = infoBookItem.book;
                                if(infoBook !=null){
                                    currrntBookInfo = infoBook;
                                    // Writes the fetched name back into the list item, so other
                                    // code holding this list sees the server's title. The server's
                                    // book id then replaces the one taken from the list.
                                    bookList.get(currentPosition).setName(infoBook.getName());
                                    currentBookID = infoBook.book_id;
                                }
                                // The UI receives the item even when it has no book; in that case
                                // the presenter's fields keep their earlier values.
                                detailUI.setBookInfo(infoBookItem);
                            }
                        }

                    }

                    // Errors are ignored, so the UI keeps whatever it already shows.
                    @Override
                    protected void onError(Throwable throwable, String errorCode, String errorMsg) {

                    }
                });
    }


    /**
     * 跳转至作者界面
     * */
    public void skipToAuthorPage(){
        Activity activity = detailUI.getActivity();
        // Navigation waits for a successful fetch, because the author id exists only on the
        // fetched book. It also stops if the activity is already gone.
        if(currrntBookInfo==null || activity==null){
            return;
        }
        detailUI.getActivity().startActivity(new Intent(activity, AuthorActivity.class).putExtra("authorId",""+currrntBookInfo.author_id));
    }

    /**
     * 跳转至书籍的粉丝详情项
     * */
    public void skipToFansListPage() {
        // Uses currentBookID, which is still the list item's id if the fetch has not returned yet.
        detailUI.getActivity().startActivity(new Intent(detailUI.getActivity(), FansActivity.class).putExtra("bookId",currentBookID));
    }

    public String getCurrentBookID() {
        return currentBookID;
    }

    public void sendGift() {
        EventBusUtils.getInstanse().postEvent(new BookInfoMessage("message_send_gift"));
    }

    public void showCatalogView(InfoBook bookInfo) {
        EventBusUtils.getInstanse().postEvent(new BookInfoMessage("message_show_catalog",bookInfo));
    }

}
