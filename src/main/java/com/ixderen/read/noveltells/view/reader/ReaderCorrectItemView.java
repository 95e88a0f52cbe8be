/*
 * A single selectable tag chip whose look depends on its tag's selected flag, the app theme and
 * night mode, and which reports taps to a ReaderCorrectAdapter. Only the constructor that takes an
 * adapter makes taps do anything; with the attribute constructors adapter stays null and clicks
 * are ignored. bindViews finds the text view, reads the night flag once and fixes margin and
 * padding. bindData must come after it, because it uses textView, appTheme and that flag.
 */
package com.ixderen.read.noveltells.view.reader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixderen.read.noveltells.activity.adapter.ReaderCorrectAdapter;
import com.ixderen.read.noveltells.bean.BookFinishTipBean;
import com.ixderen.read.noveltells.newreader.manager.ReadSettingManager;
import com.dorretra.R;

import ixderen.read.lib_common.activity.BaseViewGroup;
import ixderen.read.lib_common.utils.DimensionPixelUtil;

public class ReaderCorrectItemView extends BaseViewGroup {

    private TextView textView;
    /**
     * Tag last passed to bindData; it is handed back to the adapter on tap.
     */
    private BookFinishTipBean.RecoverTag recoverTag;
    private ReaderCorrectAdapter adapter;
    private boolean isNightMode;
    private int appTheme;

    public ReaderCorrectItemView(@NonNull Context context, ReaderCorrectAdapter correctAdapter) {
        super(context, null);
        adapter = correctAdapter;
    }

    public ReaderCorrectItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReaderCorrectItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getThemedLayoutId(int appTheme) {
        this.appTheme = appTheme;
        return R.layout.view_correct_item;
    }

    /**
     * A selected tag gets a theme-colored fill with light text whatever the mode, for example
     * appTheme 3 gives bg_b348fe_4. An unselected tag in night mode picks a dark fill per theme
     * group, and in day mode one light fill with grey text serves all themes. Unlisted theme
     * values fall to the last branch of each chain.
     */
    public void bindData(BookFinishTipBean.RecoverTag tag) {
        recoverTag = tag;
        if (tag.isSelected()) {
            if (appTheme == 0) {
                setBackgroundResource(R.drawable.bg_686bfb_4);
            } else if (appTheme == 3) {
                setBackgroundResource(R.drawable.bg_b348fe_4);
            } else if (appTheme == 5) {
                setBackgroundResource(R.drawable.bg_fc7436_4);
            } else if (appTheme == 4) {
                setBackgroundResource(R.drawable.bg_9300ff_4);
            } else {
                setBackgroundResource(R.drawable.bg_fa6894_4);
            }
            textView.setTextColor(getResources().getColor(R.color.color_90_ffffff));
        } else {
            if (isNightMode) {
                if (appTheme == 2 || appTheme == 3 || appTheme == 5) {
                    setBackgroundResource(R.drawable.bg_45485b_4);
                    textView.setTextColor(getResources().getColor(R.color.color_b9b9b9));
                } else if (appTheme == 0 || appTheme == 1) {
                    setBackgroundResource(R.drawable.bg_1a1a1a_4);
                    textView.setTextColor(getResources().getColor(R.color.color_D4CFCF));
                } else if (appTheme == 4) {
                    setBackgroundResource(R.drawable.bg_391d5f_4);
                    textView.setTextColor(getResources().getColor(R.color.color_b9b9b9));
                } else {
                    setBackgroundResource(R.drawable.bg_45485b_4);
                    textView.setTextColor(getResources().getColor(R.color.color_b9b9b9));
                }
            } else {
                setBackgroundResource(R.drawable.bg_f0f0f0_4);
                textView.setTextColor(getResources().getColor(R.color.color_808080));
            }
        }
        textView.setText(tag.getTag_name());
    }

    @Override
    protected void bindViews(View view) {
        textView = view.findViewById(R.id.textview_desc);
        // Night mode is read only once, so a chip keeps the mode it had when its views were bound
        // even if the setting later changes.
        isNightMode = ReadSettingManager.getInstance().isNightMode();
        // Replaces any existing layout params with wrap-content sizing and a 10dp left margin.
        ViewGroup.MarginLayoutParams layoutParams = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = (int) DimensionPixelUtil.dip2px(context, 10);
        setLayoutParams(layoutParams);

        // Padding is 10dp horizontally and 3dp vertically, converted to pixels and truncated to
        // int.
        int dimensionPixelSize = (int) DimensionPixelUtil.dip2px(context, 3);
        int dimensionPixelSize1 = (int) DimensionPixelUtil.dip2px(context, 10);
        setPadding(dimensionPixelSize1, dimensionPixelSize, dimensionPixelSize1, dimensionPixelSize);
    }

    @Override
    protected void onSingleClick(View v) {
        // The chip only passes its tag on; what selection means is decided by the adapter.
        if (adapter != null && recoverTag != null)
            adapter.referenceSelected(recoverTag);

    }

    @Override
    protected void initData() {
        setOnClickListener(this);
    }

    @Override
    protected void initViews() {

    }
}
