/*
 * Runs account deletion: tapping the delete text opens a confirmation dialog, and confirming sends
 * a logout request. A true result clears the stored token and uid and closes every task of the
 * app. The screen follows the same BaseActivity hook order as the other screens: beforeCreate sets
 * the style and caches the theme, getThemedLayoutId picks the layout, initView binds views and
 * builds the dialog, and afterInitData wires the click. onAppThemeChanged recolours the
 * description markers for themes 1 and 5.
 */
package com.ixderen.read.noveltells.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixderen.read.noveltells.http.BaseObserver;
import com.ixderen.read.noveltells.http.ReaderParams;
import com.ixderen.read.noveltells.http.service.ShelfApiLibUtils;
import com.ixderen.read.noveltells.utils.AppPrefs;
import com.ixderen.read.noveltells.view.common.BaseAlertDialog;
import com.rxjava.rxlife.RxLife;
import com.dorretra.R;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import ixderen.read.lib_common.activity.BaseActivity;
import ixderen.read.lib_common.net.BaseResponse;
import ixderen.read.lib_common.utils.AppThemesUtils;

public class AccountDeleteActivity extends BaseActivity {

    /**
     * Marker views whose backgrounds onAppThemeChanged recolours; they must be bound in initView
     * before that hook runs.
     */
    private View view1, view2, view3, view4, view5;

    private TextView textViewDelete;

    /**
     * Built once in initView and reused; confirming calls loginOut and cancelling does nothing.
     */
    private BaseAlertDialog dialog;

    private int appTheme;

    @Override
    protected void initView() {
        view1 = findViewById(R.id.view_desc1_one);
        view2 = findViewById(R.id.view_desc1_two);
        view3 = findViewById(R.id.view_desc2_one);
        view4 = findViewById(R.id.view_desc2_two);
        view5 = findViewById(R.id.view_desc2_three);

        textViewDelete = (TextView) findViewById(R.id.textview_delete);

        dialog = new BaseAlertDialog(this, 2,"Delete Account",
                "Are you sure to delete account?", new BaseAlertDialog.OnListener() {

            @Override
            public void onConfirm() {
                loginOut();
            }

            @Override
            public void onCacel() {
            }
        });
    }



    /**
     * Unlike the About screen, theme 5 has no separate layout here and uses the default one.
     */
    @Override
    protected int getThemedLayoutId(int mCurTheme) {
        if(mCurTheme == 2){
            applyAppThemes = false;
            return R.layout.activity_delete_heynovel;
        }else if(mCurTheme == 3){
            applyAppThemes = false;
            return R.layout.activity_delete_bounovel;
        }else if(mCurTheme == 4){
            applyAppThemes = false;
            return R.layout.activity_delete_readfun;
        }
        return R.layout.activity_delete;
    }

    /**
     * Themes 2 and 3 share one style; themes 0 and 1 keep the default.
     */
    @Override
    protected void beforeCreate() {
        super.beforeCreate();
        int mCurTheme = AppThemesUtils.getInstance().getAppTheme();
        appTheme = mCurTheme;
        if(mCurTheme == 2 || mCurTheme == 3){
            setTheme(R.style.AppTheme_common_heynovel);
        }else if(mCurTheme == 4){
            setTheme(R.style.AppTheme_common_readfun);
        } else  if(mCurTheme == 5){
            setTheme(R.style.AppTheme_common_t);
        }
    }

    /**
     * Themes 1 and 5 recolour all five markers; any other theme keeps the layout's own
     * backgrounds.
     */
    @Override
    protected void onAppThemeChanged(int theme) {
        super.onAppThemeChanged(theme);
        appTheme = theme;

        if(theme == 1){
            view1.setBackgroundResource(R.drawable.bg_fa7199_circle);
            view2.setBackgroundResource(R.drawable.bg_fa7199_circle);
            view3.setBackgroundResource(R.drawable.bg_fa7199_circle);
            view4.setBackgroundResource(R.drawable.bg_fa7199_circle);
            view5.setBackgroundResource(R.drawable.bg_fa7199_circle);
        }  else  if(theme == 5){
            view1.setBackgroundResource(R.drawable.bg_fc7436_circle);
            view2.setBackgroundResource(R.drawable.bg_fc7436_circle);
            view3.setBackgroundResource(R.drawable.bg_fc7436_circle);
            view4.setBackgroundResource(R.drawable.bg_fc7436_circle);
            view5.setBackgroundResource(R.drawable.bg_fc7436_circle);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void afterInitData() {
        super.afterInitData();
        textViewDelete.setOnClickListener(this);
    }

    /**
     * The null and isShowing checks stop a second show when the delete text is tapped again while
     * the dialog is open.
     */
    private void showDeleteDialog(){
        if(dialog != null && !dialog.isShowing()){
            dialog.show();
        }
    }




    @Override
    protected void onSingleClick(View v) {
        int id = v.getId();
        if(id == R.id.textview_delete){
            showDeleteDialog();
        }
    }

    /**
     * The request runs on the io scheduler and its result is handled on the main thread. RxLife
     * ties the subscription to this activity's lifecycle, so a result arriving after the screen is
     * gone is dropped.
     */
    private void loginOut(){
        showLoaddingDialog("");
        ReaderParams reader = new ReaderParams(this);
        String json = reader.generateParamsJson();
        ShelfApiLibUtils.getInstance().loginOut(json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))
                .subscribe(new BaseObserver<BaseResponse<Boolean>>() {

                    @Override
                    protected void onError(Throwable e, String errorType, String msg) {
                        hideLoaddingDialog();
                        // A blank error message leaves the user with only the hidden loading
                        // dialog and no toast.
                        if (!TextUtils.isEmpty(msg)) {
                            showToastMsg(msg);
                        }
                    }

                    @Override
                    protected void onSuccess(BaseResponse<Boolean> response) {
                        hideLoaddingDialog();
                        // A missing response, or data other than true, leaves the credentials in
                        // place and the screen open.
                        if (response == null || !Boolean.TRUE.equals(response.getData())) {
                            return;
                        }
                        // Credentials are blanked before the tasks close, so the next launch
                        // starts logged out.
                        AppPrefs.putSharedString(getActivity(), "token", "");
                        AppPrefs.putSharedString(getActivity(), "uid", "");
                        exitAllApp();
                    }
                });
    }

    /**
     * Finishes and removes every task this app owns, closing all its screens rather than only this
     * activity.
     */
    private void exitAllApp(){
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.AppTask> taskList = am.getAppTasks();
        for (ActivityManager.AppTask task : taskList) {
            task.finishAndRemoveTask();
        }
    }


}
