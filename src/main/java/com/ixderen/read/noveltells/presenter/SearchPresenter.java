/*
 * Connects the search activity to the store API. Each request builds its parameters with
 * ReaderParams, runs on the io scheduler, reports back on the main thread, and is tied to the
 * activity's lifecycle through RxLife. searchDataByKeyWord stores the keyword that
 * loadMoreSearchData reuses, so a first search must come before any load-more. The history,
 * visibility and navigation methods forward straight to the activity. skipToInfoOrReaderPage
 * converts a result list into store book objects before leaving the page.
 */
package com.ixderen.read.noveltells.presenter;

import com.ixderen.read.noveltells.activity.SearchActivity;
import com.ixderen.read.noveltells.bean.SearchItem;
import com.ixderen.read.noveltells.bean.SerachItem;
import com.ixderen.read.noveltells.book.been.StroreBookcLable;
import com.ixderen.read.noveltells.http.BaseObserver;
import com.ixderen.read.noveltells.http.ReaderParams;
import com.ixderen.read.noveltells.http.service.StoreApiLibUtils;
import com.ixderen.read.noveltells.utils.SystemSettingUtis;
import com.rxjava.rxlife.BaseScope;
import com.rxjava.rxlife.RxLife;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import ixderen.read.lib_common.net.BaseResponse;

/**
 * Search page presenter: hot words and recommended books, keyword search with paging, and the
 * history actions of the Search* views (the history itself lives in SearchRecView's DbDao).
 */
public class SearchPresenter extends BaseScope {

    private SearchActivity searchUI;
    /**
     * Empty until the first search, so a load-more before any search sends an empty keyword.
     */
    private String currentKeyWord = "";

    public SearchPresenter(SearchActivity searchUI) {
        super(searchUI);
        this.searchUI = searchUI;
    }

    /**
     * Hot words and recommended books; a failure leaves both blocks empty.
     */
    public void requestSearchRecommend() {
        ReaderParams params = new ReaderParams(searchUI);
        String json = params.generateParamsJson();
        StoreApiLibUtils.getInstance().requestSearchRecommend(json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))
                .subscribe(new BaseObserver<BaseResponse<SerachItem>>() {
                    @Override
                    protected void onSuccess(BaseResponse<SerachItem> response) {
                        // A response without data changes nothing on screen, and this observer
                        // adds no error handling of its own.
                        if (response != null && response.getData() != null) {
                            searchUI.setRecommendData(response.getData());
                        }
                    }
                });
    }

    /**
     * Page 1 starts a new search for keyWord; later pages continue it. needLoadding shows the
     * blocking dialog (new searches), load-more uses the list's own indicator.
     */
    public void searchDataByKeyWord(String keyWord, int page, boolean needLoadding) {
        // Stored before the request, so later pages keep this keyword even if this request fails.
        currentKeyWord = keyWord;
        if (needLoadding) {
            searchUI.showLoaddingDialog("");
        }
        ReaderParams params = new ReaderParams(searchUI);
        params.putExtraParams("keyword", keyWord);
        params.putExtraParams("page_num", "" + page);
        String json = params.generateParamsJson();
        StoreApiLibUtils.getInstance().searchBooks(json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))
                .subscribe(new BaseObserver<BaseResponse<SerachItem>>() {
                    @Override
                    protected void onSuccess(BaseResponse<SerachItem> response) {
                        // Both success and error close the loading dialog, if it was shown, and
                        // the load-more indicator, so neither stays visible after any answer.
                        if (needLoadding) {
                            searchUI.hideLoaddingDialog();
                        }
                        searchUI.finshLoadMore();
                        if (response != null && response.getData() != null) {
                            // The page number is passed along so the activity knows which page the
                            // results belong to.
                            searchUI.setSearchData(response.getData(), page);
                        }
                    }

                    @Override
                    protected void onError(Throwable e, String code, String msg) {
                        if (needLoadding) {
                            searchUI.hideLoaddingDialog();
                        }
                        searchUI.finshLoadMore();
                    }
                });
    }

    public void loadMoreSearchData(int page) {
        // Load-more shows no blocking dialog.
        searchDataByKeyWord(currentKeyWord, page, false);
    }

    /**
     * isSetText: the keyword came from a history row or a hot word, so it is also written into the
     * search box.
     */
    public void addKeyWordToHistory(String keyWord, boolean isSetText) {
        searchUI.addKeyWordToHistory(keyWord, isSetText);
    }

    public void deleteHistoryItem(String keyWord) {
        searchUI.deleteHistoryItem(keyWord);
    }

    public void deleteAllHistory() {
        searchUI.deleteAllHistory();
    }

    public void showSearchUI(boolean isShow) {
        searchUI.showSearchUI(isShow);
    }

    public void closedSearch() {
        searchUI.finish();
    }

    /**
     * isSearchResult: the tap came from the result list (SearchItemView), otherwise from the
     * recommended books (SearchRecBookView).
     */
    public void skipToInfoOrReaderPage(int position, boolean isSearchResult) {
        // position indexes whichever list the tap came from.
        List<SearchItem> items = isSearchResult ? searchUI.getSearchBooks() : searchUI.getRecBooks();
        // A position past the end of the list, or a missing list, leaves the page without
        // navigating.
        if (items == null || position >= items.size()) {
            return;
        }
        // Converts the whole list rather than only the tapped book, and hands over the position,
        // so the next screen receives the full list with the tapped index. Only the eight fields
        // below are copied.
        ArrayList<StroreBookcLable.Book> books = new ArrayList<>();
        for (SearchItem item : items) {
            StroreBookcLable.Book book = new StroreBookcLable.Book();
            book.setBook_id(item.getBook_id());
            book.setName(item.getName());
            book.setCover(item.getCover());
            book.setAuthor(item.getAuthor());
            book.setDescription(item.getDescription());
            book.setHot_num(item.getHot_num());
            book.setFlag(item.getFlag());
            book.setFlag_type(item.getFlag_type());
            books.add(book);
        }
        SystemSettingUtis.getInstance().jumpToBookinfoOrRead(searchUI, position, books);
    }
}
