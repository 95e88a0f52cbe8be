/*
 * Base ConstraintLayout that, during construction, inflates a layout chosen from the theme code
 * held by AppThemesUtils, parses XML attributes, then runs initViews and initData. Clicks are
 * throttled as in the other bases.
 */
package ixderen.read.lib_common.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import ixderen.read.lib_common.utils.AppThemesUtils;

public abstract class BaseViewGroup extends ConstraintLayout implements View.OnClickListener {

    private long lastClickTime = 0;
    protected Context context;
    protected boolean themeEnabled = true;

    public BaseViewGroup(@NonNull Context context) {
        this(context, null);
    }

    public BaseViewGroup(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseViewGroup(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        // All these hooks run in the superclass constructor, before subclass field initialisers,
        // and attrs is null when the view is built from code.
        inflateContentView();

        parseAttributes(attrs);

        initViews();
        initData();
    }

    protected void inflateContentView() {
        if(getContentViewRes() != 0) {
            // With a root given, inflate attaches the layout to this view and returns this view,
            // so bindViews receives the group itself, not the layout's root. A resource id of 0
            // skips inflation and bindViews.
            View view = LayoutInflater.from(context).inflate(getContentViewRes(), this);
            bindViews(view);
        }
    }

    protected int getContentViewRes() {
        return getThemedLayoutId(AppThemesUtils.getInstance().getAppTheme());
    }

    protected abstract @LayoutRes int getThemedLayoutId(int appTheme);

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime > getClickTimeDis()) {
            lastClickTime = currentTime;
            onSingleClick(v);
        }
    }

    /**
     * Throttle window in ms; a click is ignored unless more than this has passed since the last
     * accepted one.
     */
    protected int getClickTimeDis() {
        return 200;
    }

    protected abstract void bindViews(@NonNull View view);

    protected void parseAttributes(AttributeSet attrs) {

    }

    protected abstract void initViews();

    protected abstract void initData();

    protected abstract void onSingleClick(View v);
}
