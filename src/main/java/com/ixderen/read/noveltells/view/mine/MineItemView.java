/*
 * Draws one row of a menu: an icon, a label and a small indicator whose visibility callers
 * control. The icon, the label and a row type come from XML attributes, and the row type picks a
 * fixed height of 58 or 65 dp in onMeasure. The theme value recorded in getThemedLayoutId only
 * changes padding and colors in bindViews, since the layout is the same for every theme.
 */
package com.ixderen.read.noveltells.view.mine;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dorretra.R;

import ixderen.read.lib_common.activity.BaseViewGroup;
import ixderen.read.lib_common.utils.DimensionPixelUtil;

public class MineItemView extends BaseViewGroup {

    private ImageView imageViewMark;
    private ImageView imageViewRed;
    private TextView textViewName;
    private int appTheme;
    private int mineType;

    public MineItemView(@NonNull Context context) {
        this(context, null);
    }

    public MineItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MineItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setImageViewMarkRes(int drawId) {
        imageViewMark.setImageResource(drawId);
    }

    /**
     * visible takes a View visibility constant such as View.GONE.
     */
    public void setTaskIndicatorStatus(int visible) {
        imageViewRed.setVisibility(visible);
    }

    @Override
    protected int getThemedLayoutId(int type) {
        // The type is kept for bindViews, and the layout itself never varies.
        appTheme = type;
        return R.layout.view_mine_item;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is forced exact whatever the parent asks: 65 dp normally, or 58 dp when the row
        // type attribute is 1. Width still follows the parent's spec.
        int mHeight = MeasureSpec.makeMeasureSpec((int) DimensionPixelUtil.dip2px(context, 65), MeasureSpec.EXACTLY);

        if (mineType == 1) {
            mHeight = MeasureSpec.makeMeasureSpec((int) DimensionPixelUtil.dip2px(context, 58), MeasureSpec.EXACTLY);
        }


        super.onMeasure(widthMeasureSpec, mHeight);
    }

    @Override
    protected void bindViews(View v) {
        // In a ConstraintLayout a width of 0 means the width comes from the row's constraints.
        this.setLayoutParams(new ConstraintLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT));

        imageViewMark = v.findViewById(R.id.imageview_earn);
        imageViewRed = v.findViewById(R.id.task_indicator);
        textViewName = v.findViewById(R.id.text_name);

        // Themes 2 to 4 get 20 dp side padding and white text, with no background set. Other
        // themes, such as 1, get 16 dp padding on a white background.
        if (appTheme == 2
                || appTheme == 3
                || appTheme == 4) {
            int padding = (int) DimensionPixelUtil.dip2px(context, 20);
            setPadding(padding, 0, padding, 0);
            textViewName.setTextColor(Color.WHITE);
        } else {
            int padding = (int) DimensionPixelUtil.dip2px(context, 16);
            setPadding(padding, 0, padding, 0);
            setBackgroundColor(Color.WHITE);
        }
    }

    @Override
    protected void parseAttributes(AttributeSet attrs) {
        // Reads the styleable by index: 0 is the icon, falling back to icon_mine_earn, 1 is the
        // label and 2 is the row type. It writes into views found in bindViews, so those must
        // already be bound.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MineItemView);

        int markRes = a.getResourceId(0, R.mipmap.icon_mine_earn);
        imageViewMark.setImageResource(markRes);

        String name = a.getString(1);
        // An empty or missing label keeps whatever text the layout already has.
        if (!TextUtils.isEmpty(name)) {
            textViewName.setText(name);
        }

        mineType = a.getInt(2, 0);

        // Recycling returns the TypedArray to the system, so it must not be read afterwards.
        a.recycle();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onSingleClick(View v) {

    }
}
