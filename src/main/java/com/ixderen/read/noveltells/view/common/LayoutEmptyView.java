/*
 * Displays a full-size empty-state panel with an image, a description and an optional action text,
 * and forwards clicks on the action text to a ClickAction. getThemedLayoutId records the theme id
 * and chooses between two layouts. bindViews finds the three views and colours the action text by
 * theme. parseAttributes then fills text, image and action visibility from XML attributes, using
 * the recorded theme to pick the default image. The view can also be built in code with a
 * description and a visibility flag instead of attributes.
 */
package com.ixderen.read.noveltells.view.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorretra.R;

import ixderen.read.lib_common.activity.BaseViewGroup;
import ixderen.read.lib_common.utils.AppThemesUtils;

/**
 * 共通エンプティビュー
 */
public class LayoutEmptyView extends BaseViewGroup {

    private TextView textViewOper, textViewDesc;
    private ImageView imageView;

    /**
     * Receives clicks on the action text; it may stay null, in which case clicks do nothing.
     */
    private ClickAction action;
    /**
     * Set by getThemedLayoutId and read by parseAttributes to choose the default image.
     */
    private int appTheme;

    public LayoutEmptyView(@NonNull Context context) {
        this(context, null);
    }

    public LayoutEmptyView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LayoutEmptyView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LayoutEmptyView(@NonNull Context context, String value, boolean isVisibility) {
        super(context);
        // The views are used right after super returns, so they must already be bound by then.
        textViewDesc.setText(value);
        if (isVisibility) {
            textViewOper.setVisibility(VISIBLE);
        } else {
            textViewOper.setVisibility(GONE);
        }
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void bindViews(View rootView) {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView = rootView.findViewById(R.id.imageview_empty);
        textViewOper = rootView.findViewById(R.id.textview_oper);
        textViewDesc = rootView.findViewById(R.id.textview_empty_desc);
        // Reads the theme again into a local that hides the field; themes 0 and 2 keep the
        // layout's own styling.
        int appTheme = AppThemesUtils.getInstance().getAppTheme();
        if (appTheme == 1) {
            textViewOper.setBackgroundResource(R.drawable.bg_fa7199_22);
            textViewOper.setTextColor(getResources().getColor(R.color.color_FA7199));
        } else if (appTheme == 3) {
            textViewOper.setBackgroundResource(R.drawable.bg_b348fe_10);
        } else if (appTheme == 4) {
            textViewOper.setBackgroundResource(R.drawable.bg_9300ff_10);
        } else if (appTheme == 5) {
            textViewOper.setBackgroundResource(R.drawable.bg_fc7436_10);
        }
    }

    @Override
    protected void parseAttributes(AttributeSet attrs) {
        super.parseAttributes(attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LayoutEmptyView);
        // Index 2 of the styleable supplies the description text; an empty or missing value keeps
        // the layout's text.
        String operText = typedArray.getString(2);
        if (!TextUtils.isEmpty(operText)) {
            textViewDesc.setText(operText);
        }

        // An explicit resource at index 3 wins; otherwise themes 2 to 5 get notdata_heynovel and
        // all other themes get notdata.
        int backResId = typedArray.getResourceId(3, appTheme == 2 || appTheme == 3 || appTheme == 4 || appTheme == 5 ? R.mipmap.notdata_heynovel : R.mipmap.notdata);
        imageView.setImageResource(backResId);

        // Index 0 supplies the action text.
        String descText = typedArray.getString(0);
        if (!TextUtils.isEmpty(descText)) {
            textViewOper.setText(descText);
        }

        // The action text is shown unless index 1 is set to false.
        boolean isVisibility = typedArray.getBoolean(1, true);
        if (isVisibility) {
            textViewOper.setVisibility(VISIBLE);
        } else {
            textViewOper.setVisibility(GONE);
        }

        typedArray.recycle();
    }

    @Override
    protected int getThemedLayoutId(int themeId) {
        appTheme = themeId;
        // Themes 2 through 5 share the heynovel layout and all others use the default, so both
        // layouts need the three ids bound in bindViews.
        if (appTheme == 2 || appTheme == 3 || appTheme == 4 || appTheme == 5) {
            return R.layout.view_empty_heynovel;
        }

        return R.layout.view_empty;
    }

    @Override
    protected void initData() {
        textViewOper.setOnClickListener(this);
    }

    @Override
    protected void onSingleClick(View view) {
        if (action != null) {
            action.onViewClick(view);
        }
    }

    public void setAction(ClickAction action) {
        this.action = action;
    }

    public void setImageRes(int resId) {
        // Replaces whatever image the attributes or defaults set.
        imageView.setImageResource(resId);
    }

    public interface ClickAction {

        /**
         * ビューをクリックします。
         *
         * @param view コンクリート ビュー
         */
        void onViewClick(View view);
    }
}
