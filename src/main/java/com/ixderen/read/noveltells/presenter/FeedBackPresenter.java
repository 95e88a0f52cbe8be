/*
 * Drives a feedback screen: it opens an image picker whose picks go to the top view, loads pages
 * of past feedback from the server, and submits new feedback with the chosen images packed into
 * the request. It works with two views: backUI, given to the constructor, supplies the activity,
 * dialogs, toasts and the list, while topUI holds the picked images and must be set through
 * setTopUI before addPic, submit, popTipsDialog or removePic run, since they read it without a
 * null check. Both requests run on an IO thread, report on the main thread and are tied to this
 * scope through RxLife.
 */
package com.ixderen.read.noveltells.presenter;

import android.text.TextUtils;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.ixderen.read.noveltells.bean.FeedbackListBean;
import com.ixderen.read.noveltells.http.BaseObserver;
import com.ixderen.read.noveltells.http.ReaderParams;
import com.ixderen.read.noveltells.http.service.MineApiLibUtils;
import com.ixderen.read.noveltells.presenter.ui.FeedBackTopUI;
import com.ixderen.read.noveltells.presenter.ui.FeedBackUI;
import com.ixderen.read.noveltells.utils.GlideEngine;
import com.ixderen.read.noveltells.utils.ImageUtil;
import com.ixderen.read.noveltells.utils.LanguageUtil;
import com.rxjava.rxlife.BaseScope;
import com.rxjava.rxlife.RxLife;
import com.dorretra.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;
import java.util.TimeZone;

import ixderen.read.lib_common.net.BaseResponse;

public class FeedBackPresenter extends BaseScope {

    private FeedBackUI backUI;
    private FeedBackTopUI topUI;


    /**
     * The view's lifecycle owner becomes this scope, so RxLife binds every request here to that
     * lifecycle.
     */
    public FeedBackPresenter(FeedBackUI ui){
        super(ui.getLifecycleOwner());
        this.backUI = ui;
    }

    /*页面要上传图片时候的调起*/
    public void addPic(){
        // The selection cap comes from topUI, so setTopUI must already have been called.
        int maxNum = topUI.getMaxPicNum();
        // The picker shows images only, compresses them with a minimum compress size of 100, loads
        // thumbnails through Glide and hands the picked list to topUI.
        PictureSelector.create(backUI.getActivity())
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(maxNum)
                .isCompress(true)
                .minimumCompressSize(100)
                .isPreviewVideo(false)
                .imageEngine(GlideEngine.createGlideEngine())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(List<LocalMedia> result) {
                // 结果回调
                topUI.addImagePathes(result);
            }
            // Cancelling leaves the images already in topUI untouched.
            @Override
            public void onCancel() {
            }
        });
    }


    /*请求用户反馈列表数据*/
    public void requestFeedBackData(int page,boolean showLoaddingDialog){
        /*请求网络时候的loading对话框*/
        if(showLoaddingDialog) {
            backUI.showLoaddingDialog("");
        }
        ReaderParams params = new ReaderParams(backUI.getActivity());
        // The page number is sent as a string, for example page 2 becomes "2".
        params.putExtraParams("page",""+page);
        // The device's default time zone ID travels with the page number in the same request.
        TimeZone currentTimeZone = TimeZone.getDefault();
        // 获取时区的ID
        String timeZoneID = currentTimeZone.getID();
        params.putExtraParams("time_zone",timeZoneID);
        String json = params.generateParamsJson();

        MineApiLibUtils.getInstance().requestFeedBackData(json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))
                .subscribe(new BaseObserver<BaseResponse<FeedbackListBean.DataDTO>>() {
                    @Override
                    protected void onError(Throwable e, String errorCode, String errorMsg) {
                        // The flag picks how loading ends: a dialog request hides its dialog,
                        // otherwise the pull refresh is finished. Nothing else is shown on error.
                        if(showLoaddingDialog) {
                            backUI.hideLoaddingDialog();
                        }else{
                            backUI.finshRefresh();
                        }
                    }

                    @Override
                    protected void onSuccess(BaseResponse<FeedbackListBean.DataDTO> data) {
                        if(data != null){
                            FeedbackListBean.DataDTO listBean = data.getData();

                            // A null response or null data skips the list update, but loading
                            // still ends below.
                            if(listBean != null) {
                                backUI.setFeedBackData(listBean);
                            }
                        }
                        if(showLoaddingDialog) {
                            // On success the dialog is hidden through delayHideLoaddingDialog with
                            // 150 instead of at once.
                            backUI.delayHideLoaddingDialog(150);
                        }else{
                            backUI.finshRefresh();
                        }
                    }
                });

    }

    public void submit(String content) {
        // Null or empty content only shows a toast; no dialog is opened and nothing is sent.
        if(TextUtils.isEmpty(content)){
            backUI.showToastMsg(LanguageUtil.getString(backUI.getActivity(), R.string.FeedBackActivity_some));
            return;
        }
        backUI.showLoaddingDialog("");
        StringBuilder builder = new StringBuilder();
        ReaderParams params = new ReaderParams(backUI.getActivity());
        params.putExtraParams("content",content);

        List<String> pathes = topUI.getImageStrs();
        // With no images the imgs field is left out of the request.
        if(pathes != null && pathes.size() > 0){
            for(int i=0;i <pathes.size();i++){
                String path = pathes.get(i);
                // The separator goes before every image but the first, so two files give
                // "data:image/jpeg;base64,A||data:image/jpeg;base64,B".
                if(builder.length() > 0){
                    builder.append("||");
                }
                // Each file is read and Base64-encoded here on the calling thread, and always
                // labelled as JPEG.
                String iamgeStr = "data:image/jpeg;base64,"+ImageUtil.imageToBase64(new File(path));
                builder.append(iamgeStr);
            }
            /*追加图片*/
            params.putExtraParams("imgs",builder.toString());
        }

        String json = params.generateParamsJson();

        MineApiLibUtils.getInstance().submitFeedBack(json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))
                .subscribe(new BaseObserver<BaseResponse<String>>() {
                    @Override
                    protected void onSuccess(BaseResponse<String> data) {
                        // Success closes the feedback screen; an error only hides the dialog, so
                        // the typed content stays for another try.
                        backUI.hideLoaddingDialog();
                        backUI.getActivity().finish();
                    }

                    @Override
                    protected void onError(Throwable e, String errorCode, String errorMsg) {
                        backUI.hideLoaddingDialog();
                    }
                });

    }

    public void popTipsDialog(){
        topUI.popTipsDialog();
    }

    public void removePic(String path){
        topUI.removePic(path);
    }

    public void setTopUI(FeedBackTopUI topUI) {
        this.topUI = topUI;
    }
}
