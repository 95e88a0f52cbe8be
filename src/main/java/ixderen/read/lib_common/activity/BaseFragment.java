/*
 * Base fragment that builds its view from a layout chosen by the package-name theme code, then
 * runs subclass hooks for theming, feature setup and data loading, all inside onCreateView. It
 * also throttles clicks and keeps a loading dialog that can be shown or hidden from any thread. It
 * can optionally register with the event bus between onCreate and onDestroy. Unlike the activity
 * base it touches no system bars, and afterInitData is mandatory here.
 */
package ixderen.read.lib_common.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import ixderen.read.lib_common.eventbus.EventBusUtils;
import ixderen.read.lib_common.view.LoaddingDialog;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    private static final String APP_ID_FORNOVEL   = "com.ixderen.read.forNovel";
    private static final String APP_ID_HEYNOVEL   = "com.ixderen.read.heyNovel";
    private static final String APP_ID_NOVELTELLS = "com.ixderen.read.noveltells";
    private static final String APP_ID_BOUNOVEL   = "com.wordsfly.read.Bounovel";
    private static final String APP_ID_READFUN   = "com.wordsfly.read.ReadFun";
    private static final String APP_ID_TALETREK   = "com.ixderen.read.TaleTrek";

    protected static final int APP_THEME_DEFAULT = 0x00;
    protected static final int APP_THEME_FORNOVEL   = 0x01;
    protected static final int APP_THEME_HEYNOVEL   = 0x02;
    public static final int APP_THEME_BOUNOVEL = 0x03;
    public static final int APP_THEME_READFUN = 0x04;
    public static final int APP_THEME_TALETREK = 0x05;

    /**
     * Checked inside onCreateView, so it must be set before the view is created.
     */
    protected boolean applyAppThemes = true;
    protected boolean loadingOnStart = false;

    private LoaddingDialog loaddingDialog;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Everything below runs each time the view is created, so a fragment brought back from the
        // back stack repeats initData and gets a new dialog.
        View view = inflater.inflate(getContentViewRes(),container,false);

        initLoaddingDialog(view);

        if(applyAppThemes) initAppThemes();

        if (isBounovelApp()) initBounovelFeatures();
        initExtraFeatures();

        initData();

        afterInitData();

        return view;
    }

    protected abstract void afterInitData();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    protected void initLoaddingDialog(View view) {
        // getContext() is non-null here because onCreateView only runs while attached.
        loaddingDialog = new LoaddingDialog(getContext());
    }

    private int getContentViewRes() {
        String packageName = getContext().getPackageName();
        // Same package-to-code mapping as initAppThemes; an unmatched package yields
        // APP_THEME_DEFAULT, so getThemedLayoutId must handle 0x00.
        int appTheme = 0x00;
        if (APP_ID_HEYNOVEL.equals(packageName)) {
            appTheme = APP_THEME_HEYNOVEL;
        } else if (APP_ID_FORNOVEL.equals(packageName)) {
            appTheme = APP_THEME_FORNOVEL;
        } else if (APP_ID_BOUNOVEL.equals(packageName)) {
            appTheme = APP_THEME_BOUNOVEL;
        } else if (APP_ID_READFUN.equals(packageName)) {
            appTheme = APP_THEME_READFUN;
        } else if (APP_ID_TALETREK.equals(packageName)) {
            appTheme = APP_THEME_TALETREK;
        }

        return getThemedLayoutId(appTheme);
    }

    protected boolean isBounovelApp() {
        String packageName = getContext().getPackageName();
        return !TextUtils.isEmpty(packageName) && packageName.equals(APP_ID_BOUNOVEL);
    }

    protected void initBounovelFeatures() {

    }

    protected void initExtraFeatures() {}

    /**
     * Only notifies onAppThemeChanged; no status-bar change is made here.
     */
    private void initAppThemes() {
        String packageName = getContext().getPackageName();
        int appTheme     = 0x00;
        if (APP_ID_HEYNOVEL.equals(packageName)) appTheme = APP_THEME_HEYNOVEL;
        else if (APP_ID_FORNOVEL.equals(packageName)) appTheme = APP_THEME_FORNOVEL;
        else if (APP_ID_BOUNOVEL.equals(packageName)) appTheme = APP_THEME_BOUNOVEL;
        else if (APP_ID_READFUN.equals(packageName)) appTheme = APP_THEME_READFUN;
        else if (APP_ID_TALETREK.equals(packageName)) appTheme = APP_THEME_TALETREK;

        onAppThemeChanged(appTheme);
    }

    /**
     * App主题变更事件
     * 没有主题变化 内置适配原主题UI 如需适配不同主题，请直接重写配合APP_THEME_运用
     * @param appTheme APP_THEME_
     */
    protected void onAppThemeChanged(int appTheme) {
        // 需要子类中重写实现自定义
    }

    /**
     * Epoch-millisecond time of the last accepted click; the initial 0 lets the first click
     * through.
     */
    private long lastClickTime = 0;

    public void hideLoaddingDialog(){
        if (!isOnMainThread()) {
            // Posted to the main thread; by the time it runs the fragment may have detached, so a
            // null activity or a finishing one skips the hide.
            AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                @Override
                public void run() {
                    Activity activity = getActivity();
                    if (activity == null) return;
                    if (!activity.isFinishing()){
                        if (loaddingDialog != null && loaddingDialog.isShowing()){
                            loaddingDialog.hideDialog();
                        }
                    }
                }
            });
        }else {
            Activity activity = getActivity();
            if (activity == null) return;
            if (loaddingDialog != null && loaddingDialog.isShowing()){
                loaddingDialog.hideDialog();
            }
        }
    }

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        // A click counts only if more than getClickIntervalMillis ms have passed since the last
        // accepted one: at 200 ms, after a click accepted at t, a click at t+180 is dropped and
        // one at t+210 fires.
        if (currentTime - lastClickTime > getClickIntervalMillis()) {
            lastClickTime = currentTime;
            onSingleClick(v);
        }
    }

    protected int getClickIntervalMillis() {
        return 200;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must agree with the check in onDestroy, or a registration would be left behind or an
        // unregister attempted without one.
        if (isEventBusEnabled()) {
            EventBusUtils.getInstanse().registerClass(this);
        }
    }

    protected boolean isEventBusEnabled() {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (isEventBusEnabled()) {
            EventBusUtils.getInstanse().unRegisterClass(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fragment is still attached in onDestroyView, so getActivity is non-null and the
        // dialog can be hidden once the view is gone.
        hideLoaddingDialog();
    }

    protected abstract void initData();

    /**
     * 根据APP_THEME_
     * @param appTheme APP_THEME_
     * @return ResId
     */
    protected abstract @LayoutRes int getThemedLayoutId(int appTheme);

    protected abstract void onSingleClick(View v);

    public void showLoaddingDialog(final String message){
        if (!isOnMainThread()) {
            // Same posting as in hideLoaddingDialog; the attach and finishing checks run on the
            // main thread at execution time.
            AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                @Override
                public void run() {
                    Activity activity = getActivity();
                    if (activity == null) return;
                    if (!activity.isFinishing()){
                        if (loaddingDialog != null && !loaddingDialog.isShowing()){
                            loaddingDialog.showDialog();
                        }
                    }
                }
            });
        }else {
            Activity activity = getActivity();
            if (activity == null) return;
            if (!activity.isFinishing()){
                if (loaddingDialog != null && !loaddingDialog.isShowing()){
                    loaddingDialog.showDialog();
                }
            }
        }
    }

    public void showToastMsg(String msg){
        ToastUtils.showShort(msg);
    }

    public void showToastMsg(int msgRes){
        ToastUtils.showShort(msgRes);
    }

    public void delayHideLoaddingDialog(long delay){
        // A delay of 0 becomes 300 ms. The timer fires on a background scheduler, so the hide is
        // posted to the main thread, and if the fragment has detached by then getActivity is null
        // and nothing happens.
        Observable.timer(delay == 0 ? 300: delay, TimeUnit.MILLISECONDS).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                hideLoaddingDialog();
            }
        });
    }

    public Context getActivityContext(){
        return getContext();
    }

    public String getFragmentName(){
        // Fully qualified class name, so two instances of one subclass give the same value.
        return this.getClass().getName();
    }

    protected boolean isOnMainThread() {
        // A thread without a Looper compares null to the main Looper and counts as off the main
        // thread.
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
