/*
 * Base screen that runs a fixed creation sequence of subclass hooks and picks a theme code from
 * the package name to choose both the content layout and the status-bar mode. It also offers
 * throttled clicks, a loading dialog usable from any thread, permission requests and optional
 * event-bus registration. onCreate drives everything: content layout first, then the dialog,
 * initView, theming, feature hooks, initData and afterInitData, with event-bus registration last.
 * Subclasses supply a layout for each APP_THEME_ code through getThemedLayoutId and receive the
 * same code in onAppThemeChanged.
 */
package ixderen.read.lib_common.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import ixderen.read.lib_common.eventbus.EventBusUtils;
import ixderen.read.lib_common.view.LoaddingDialog;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Package names compared against getPackageName() to select an APP_THEME_ code.
     */
    private static final String APP_ID_FORNOVEL   = "com.ixderen.read.forNovel";
    private static final String APP_ID_HEYNOVEL   = "com.ixderen.read.heyNovel";
    private static final String APP_ID_NOVELTELLS = "com.ixderen.read.noveltells";
    private static final String APP_ID_BOUNOVEL   = "com.wordsfly.read.Bounovel";
    private static final String APP_ID_READFUN   = "com.wordsfly.read.ReadFun";
    private static final String APP_ID_TALETREK   = "com.ixderen.read.TaleTrek";

    /**
     * Theme codes passed to getThemedLayoutId and onAppThemeChanged; 0x00 is what any unmatched
     * package gets.
     */
    protected static final int APP_THEME_DEFAULT = 0x00;
    protected static final int APP_THEME_FORNOVEL   = 0x01;
    public static final int APP_THEME_HEYNOVEL   = 0x02;
    public static final int APP_THEME_BOUNOVEL = 0x03;
    public static final int APP_THEME_READFUN = 0x04;
    public static final int APP_THEME_TALETREK = 0x05;

    /**
     * Read in onCreate, so a subclass must change it before then, for example in beforeCreate, to
     * skip initAppThemes and its status-bar handling.
     */
    protected boolean applyAppThemes = true;
    protected boolean loadingOnStart = false;
    protected boolean isStatusDark = true;

    private LoaddingDialog loaddingDialog;

    /**
     * The mapping below must stay in step with getContentLayoutId, or the layout and the theme
     * hook would see different codes.
     */
    private void initAppThemes() {
        String packageName = getPackageName();
        int appTheme     = 0x00;
        if (APP_ID_FORNOVEL.equals(packageName)) appTheme = APP_THEME_FORNOVEL;
        else if (APP_ID_HEYNOVEL.equals(packageName)) appTheme = APP_THEME_HEYNOVEL;
        else if (APP_ID_BOUNOVEL.equals(packageName)) appTheme = APP_THEME_BOUNOVEL;
        else if (APP_ID_READFUN.equals(packageName)) appTheme = APP_THEME_READFUN;
        else if (APP_ID_TALETREK.equals(packageName)) appTheme = APP_THEME_TALETREK;

        // For the HEYNOVEL, BOUNOVEL and READFUN codes the status bar is left as is; every other
        // code, including default and TALETREK, switches it to light mode.
        if (isLightStatusBarEnabled()) {
            if (appTheme == APP_THEME_HEYNOVEL || appTheme == APP_THEME_BOUNOVEL|| appTheme == APP_THEME_READFUN) {
                if (appTheme == APP_THEME_TALETREK) BarUtils.setStatusBarLightMode(this, false);
            } else {
                BarUtils.setStatusBarLightMode(this, true);
            }
        }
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
     * Time of the last accepted click in epoch milliseconds; the initial 0 lets the first click
     * through.
     */
    private long lastClickTime = 0;

    public void hideLoaddingDialog(){
        // Dialog calls must run on the UI thread, so a call from another thread is posted there
        // and the checks happen when it runs.
        if (!isOnMainThread()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing() && loaddingDialog != null && loaddingDialog.isShowing()){
                        loaddingDialog.hideDialog();
                    }
                }
            });
        }else {
            if (!isFinishing() && loaddingDialog != null && loaddingDialog.isShowing()){
                loaddingDialog.hideDialog();
            }
        }
    }

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        // Dropped clicks do not move the window: with a 200 ms interval, clicks at 1000, 1150 and
        // 1250 ms fire only at 1000 and 1250, since 150 is not above 200 but 250 is.
        if (currentTime - lastClickTime > getClickIntervalMillis()) {
            lastClickTime = currentTime;
            onSingleClick(v);
        }
    }

    protected void beforeCreate() {}

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before super.onCreate, so it must not rely on anything this method sets up, such as
        // the content view or the dialog.
        beforeCreate();
        super.onCreate(savedInstanceState);

        setContentView(getContentLayoutId());

        // Created before initView and initData so those hooks can already show or hide it.
        loaddingDialog = new LoaddingDialog(this);

        initView();

        if (shouldHideNavBar()) BarUtils.setNavBarVisibility(getWindow(), false);
        if(applyAppThemes) initAppThemes();
        if (isBounovelApp()) initBounovelFeatures();
        initCheckModeFeatures();
        initData();

        afterInitData();

        // Registration comes after initData; isEventBusEnabled must give the same answer in
        // onDestroy, which decides the matching unregister.
        if (isEventBusEnabled()) EventBusUtils.getInstanse().registerClass(this);
    }

    protected void afterInitData() {

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Hidden again on each resume if it has become visible meanwhile.
        if (shouldHideNavBar() && BarUtils.isNavBarVisible(getWindow())) BarUtils.setNavBarVisibility(getWindow(), false);
    }

    protected boolean isEventBusEnabled() {
        return false;
    }

    protected boolean isLightStatusBarEnabled() {
        return true;
    }

    protected boolean shouldHideNavBar() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (isEventBusEnabled()) {
            EventBusUtils.getInstanse().unRegisterClass(this);
        }
        if (loaddingDialog != null && loaddingDialog.isShowing()) {
            loaddingDialog.hideDialog();
        }
    }

    public void requestPermission(String ... permission){
        // Both outcomes go to overridable hooks that do nothing by default, so a caller must
        // override them to react.
        PermissionUtils.permission(permission).callback(new PermissionUtils.SimpleCallback() {
            @Override
            public void onGranted() {
                onPermissionGranted();
            }

            @Override
            public void onDenied() {
                onPermissionDenied();
            }
        }).request();
    }

    protected void onPermissionGranted() {

    }

    protected void onPermissionDenied() {

    }

    protected void initBounovelFeatures() {}

    protected void initCheckModeFeatures() {}

    public boolean checkPermission(String permission){
        return PermissionUtils.isGranted(permission);
    }

    protected abstract void initData();

    protected abstract void initView();

    /**
     * 根据APP_THEME_
     * @param appTheme APP_THEME_
     * @return ResId
     */
    protected abstract @LayoutRes int getThemedLayoutId(int appTheme);

    protected int getClickIntervalMillis() {
        return 200;
    }

    protected abstract void onSingleClick(View v);

    public void showLoaddingDialog(final String message){
        if (!isOnMainThread()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing() && loaddingDialog != null && !loaddingDialog.isShowing()){
                        loaddingDialog.showDialog();
                    }
                }
            });
        }else {
            if (!isFinishing() && loaddingDialog != null && !loaddingDialog.isShowing()){
                loaddingDialog.showDialog();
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
        // A delay of 0 becomes 300 ms. The timer emits on an RxJava background scheduler, so
        // hideLoaddingDialog takes its runOnUiThread path.
        Observable.timer(delay == 0 ? 300: delay, TimeUnit.MILLISECONDS).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                hideLoaddingDialog();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @LayoutRes
    protected int getContentLayoutId() {
        String packageName = getPackageName();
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
        String packageName = getPackageName();
        // The emptiness check guards equals against a null name and maps an empty name to false.
        return !TextUtils.isEmpty(packageName) && packageName.equals(APP_ID_BOUNOVEL);
    }

    public Activity getActivity(){
        return this;
    }

    public Context getActivityContext(){
        return this;
    }

    protected boolean isOnMainThread() {
        // A thread with no Looper gets null from myLooper and is treated as off the main thread.
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
