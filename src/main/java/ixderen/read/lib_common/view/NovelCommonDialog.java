/*
 * Base class for dialogs that fill the screen. onCreate sizes the subclass's content view to the
 * screen width and height, hides the navigation bar, and then runs initViews, initData and
 * initListeners in that order. Subclasses report user choices through the three-callback
 * ActionListener kept in listener.
 */
package ixderen.read.lib_common.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ScreenUtils;

import ixderen.read.lib_common.R;

public abstract class NovelCommonDialog extends Dialog {
    /**
     * Null until setActionListener is called, so subclasses must check it before calling it.
     */
    protected ActionListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int screenW = ScreenUtils.getScreenWidth();
        int screenH = ScreenUtils.getScreenHeight();

        // Passing explicit screen-sized params makes the content fill the window, whatever size
        // the layout root declares.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(screenW, screenH);
        setContentView(createContentView(), params);
        BarUtils.setNavBarVisibility(getWindow(), false);

        // Views are set up before data and listeners so that the later two steps can use them.
        initViews();
        initData();
        initListeners();
    }

    public NovelCommonDialog(@NonNull Context context) {
        super(context, R.style.CustomDialog);
    }

    public void setActionListener(ActionListener listener) {
        this.listener = listener;
    }

    protected abstract void initViews();

    protected abstract void initData();

    protected abstract void initListeners();

    protected abstract View createContentView();

    public interface ActionListener {
        void onFirstAction();

        void OnSecAction();

        void onThirdAction();
    }
}
