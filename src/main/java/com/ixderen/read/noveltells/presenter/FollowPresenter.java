/*
 * Backs a list of followed authors: it loads pages from the server, opens an author's page,
 * toggles item selection and unfollows selected authors in one request. Selection and list
 * contents live in FollowUI; this class forwards item actions to it and only talks to the server
 * for loading and deleting. Requests run on an IO thread, report on the main thread and are bound
 * to the view's lifecycle through RxLife.
 */
package com.ixderen.read.noveltells.presenter;

import android.app.Activity;
import android.content.Intent;

import com.ixderen.read.noveltells.activity.AuthorActivity;
import com.ixderen.read.noveltells.bean.FollowBean;
import com.ixderen.read.noveltells.http.BaseObserver;
import com.ixderen.read.noveltells.http.ReaderParams;
import com.ixderen.read.noveltells.http.service.MineApiLibUtils;
import com.ixderen.read.noveltells.presenter.ui.FollowUI;
import com.rxjava.rxlife.BaseScope;
import com.rxjava.rxlife.RxLife;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import ixderen.read.lib_common.net.BaseResponse;

public class FollowPresenter extends BaseScope {

    private FollowUI followUI;

    public FollowPresenter(FollowUI ui){
        super(ui.getLifecycleOwner());
        this.followUI = ui;
    }

    /**
     * 请求列表数据
     * @param page
     * @param showLoaddingDialog
     */
    public void requestFollowData(int page,boolean showLoaddingDialog){
        /*请求网络时候的loading对话框*/
        if(showLoaddingDialog) {
            followUI.showLoaddingDialog("");
        }

        ReaderParams params = new ReaderParams(followUI.getActivity());
        // The page goes out under the key page_num as a string.
        params.putExtraParams("page_num",""+page);
        String json = params.generateParamsJson();

        MineApiLibUtils.getInstance().requestFollowData(json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))
                .subscribe(new BaseObserver<BaseResponse<FollowBean>>() {
                    @Override
                    protected void onError(Throwable e, String errorCode, String errorMsg) {
                        // The refresh is finished on both paths whatever the flag is; the dialog
                        // is hidden only when this call showed one.
                        if(showLoaddingDialog) {
                            followUI.hideLoaddingDialog();
                        }
                        followUI.finshRefersh();
                    }

                    @Override
                    protected void onSuccess(BaseResponse<FollowBean> data) {
                        if(showLoaddingDialog){
                            followUI.hideLoaddingDialog();
                        }
                        // Loading indicators close before data is applied, and a null response or
                        // null data leaves the list as it is.
                        followUI.finshRefersh();
                        if(data != null){
                            FollowBean listBean = data.getData();

                            if(listBean != null) {
                                followUI.setFollowData(listBean);
                            }
                        }
                    }
                });

    }

    /*跳转到作者主页*/
    public void skipToAuthorPage(FollowBean.List item){
        Activity activity = followUI.getActivity();
        // The author id is passed as a string extra named authorId, built by concatenation.
        activity.startActivity(new Intent(activity,AuthorActivity.class).putExtra("authorId", ""+item.getId()));
    }


    /*取关*/
    public void unFollowList(FollowBean.List item){
        // Unfollowing one author first marks it selected through the same path as a tap, then lets
        // the view handle that single removal.
        setItemSelectStatus(item);
        followUI.unFollowSingleList(item);
    }

    /*修改选中状态*/
    public void setItemSelectStatus(FollowBean.List item){
        followUI.setItemSelectStatus(item);
    }

    /*请求取消关注作者*/
    public void deleteAllAuthors(List<FollowBean.List> deletelist){
        StringBuilder builder = new StringBuilder();
        // Every id is prefixed with a comma, so ids 3 and 7 give ",3,7" and substring(1) sends
        // "3,7". The list must not be empty, because substring(1) on an empty string throws
        // StringIndexOutOfBoundsException.
        for(FollowBean.List deteleItem:deletelist){
            builder.append(","+deteleItem.getId());
        }
        synDeleteDataToServer(builder.toString().substring(1),deletelist);
    }

    /**
     * deleteList is handed back unchanged to the view on success so it can remove exactly the
     * items that were sent.
     */
    private void synDeleteDataToServer(String ids,final List<FollowBean.List> deleteList){
        ReaderParams params = new ReaderParams(followUI.getActivity());
        params.putExtraParams("author_ids",ids);
        String json = params.generateParamsJson();

        MineApiLibUtils.getInstance().synDeleteDataToServer(json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))
                .subscribe(new BaseObserver<BaseResponse<Object>>() {
                    @Override
                    protected void onError(Throwable e, String errorCode, String errorMsg) {
                        // The loading dialog is hidden on both paths, though this method never
                        // shows one itself.
                        followUI.hideLoaddingDialog();

                        followUI.showToastMsg("Delete failed, please try again later");
                    }

                    @Override
                    protected void onSuccess(BaseResponse<Object> data) {
                        followUI.hideLoaddingDialog();

                        followUI.deleteSuccess(deleteList);
                    }
                });
    }

}
