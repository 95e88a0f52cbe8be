/*
 * Presenter for the author page. It loads an author's data page by page and follows the author,
 * passing the results to AuthorUI. Each request runs on the IO scheduler, is delivered on the main
 * thread, and is bound through RxLife to the UI's lifecycle owner. A successful follow reloads
 * page "1" of the author data, so the screen shows the state after the follow.
 */
package com.ixderen.read.noveltells.presenter;

import com.ixderen.read.noveltells.bean.AuthorInfoBean;
import com.ixderen.read.noveltells.http.BaseObserver;
import com.ixderen.read.noveltells.http.ReaderParams;
import com.ixderen.read.noveltells.http.service.MineApiLibUtils;
import com.ixderen.read.noveltells.presenter.ui.AuthorUI;
import com.rxjava.rxlife.BaseScope;
import com.rxjava.rxlife.RxLife;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import ixderen.read.lib_common.net.BaseResponse;

public class AuthorPresenter extends BaseScope {

    private AuthorUI authorUI;

    /**
     * The UI's lifecycle owner becomes the scope that RxLife.as(this) uses in every request, so
     * authorUI must already provide one when the presenter is built.
     */
    public AuthorPresenter(AuthorUI authorUI) {
        super(authorUI.getLifecycleOwner());
        this.authorUI = authorUI;
    }

    /**
     * The loading dialog is hidden in both callbacks. Only a success triggers the reload; a failed
     * follow leaves the data on screen unchanged.
     */
    public void followAuthor(String authorId){
        authorUI.showLoaddingDialog("");
        ReaderParams readerParams = new ReaderParams(authorUI.getActivity());
        readerParams.putExtraParams("author_id",authorId);
        String params = readerParams.generateParamsJson();
        MineApiLibUtils.getInstance()
                .followAuthor(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))
                .subscribe(new BaseObserver<BaseResponse<Object>>() {
                    @Override
                    protected void onSuccess(BaseResponse<Object> objectBaseResponse) {
                        authorUI.hideLoaddingDialog();
                        requestAuthorData(authorId,"1");
                    }

                    @Override
                    protected void onError(Throwable throwable, String errorCode, String errorMsg) {
                        authorUI.hideLoaddingDialog();
                    }
                });
    }

    /**
     * The page is sent unchanged as page_num. finshRefersh runs on success and on error, so the
     * refresh indicator always stops. setAuthorData runs only when both the response and its data
     * are non-null.
     */
    public void requestAuthorData(String authorId,String page){
        ReaderParams readerParams = new ReaderParams(authorUI.getActivity());
        readerParams.putExtraParams("author_id",authorId);
        readerParams.putExtraParams("page_num",page);
        String params = readerParams.generateParamsJson();
        MineApiLibUtils.getInstance()
                .requestAuthorData(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))
                .subscribe(new BaseObserver<BaseResponse<AuthorInfoBean>>() {

                    @Override
                    protected void onSuccess(BaseResponse<AuthorInfoBean> authorInfoBeanBaseResponse) {
                        authorUI.finshRefersh();
                        if(authorInfoBeanBaseResponse!=null){
                            AuthorInfoBean authorInfoBean = authorInfoBeanBaseResponse.getData();
                            if(authorInfoBean!=null){
                                authorUI.setAuthorData(authorInfoBean);
                            }

                        }
                    }

                    @Override
                    protected void onError(Throwable throwable, String errorCode, String errorMsg) {
                        authorUI.finshRefersh();
                    }
                });
    }


    public void skipToInfoOrReaderPage(int position) {
        authorUI.skipToInfoOrReaderPage(position);
    }

}
