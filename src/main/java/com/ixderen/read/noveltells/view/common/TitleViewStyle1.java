/*
 * parseAttributes keeps the layout's android:text before any view exists. initViews reads the app
 * theme to choose the background, back icon and title colour, then applies that saved text. The
 * setters work on views created in initViews, so they can only be called after it has run.
 * onMeasure fixes the bar's height regardless of what the parent or layout asks.
 */
package com.ixderen.read.noveltells.view.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dorretra.R;

import ixderen.read.lib_common.activity.BaseViewGroup;
import ixderen.read.lib_common.utils.AppThemesUtils;
import ixderen.read.lib_common.utils.DimensionPixelUtil;

/**
 * Plain 45dp title bar: a back button on the left that closes the hosting activity and a centred
 * title. The title can be set in the layout with android:text, or with setTitle.
 */
public class TitleViewStyle1 extends BaseViewGroup {

    /**
     * The same instance is compared against in onSingleClick to recognise the back tap.
     */
    private ImageView imageViewBack;
    private TextView textViewTitle;
    /** android:text from the layout, read before the views are built. */
    private CharSequence layoutTitle;

    public TitleViewStyle1(@NonNull Context context) {
        this(context, null);
    }

    public TitleViewStyle1(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleViewStyle1(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getThemedLayoutId(int appTheme) {
        // Built in code.
        return 0;
    }

    @Override
    protected void bindViews(@NonNull View view) {
    }

    @Override
    protected void parseAttributes(AttributeSet attrs) {
        // Asks for only the platform text attribute, so index 0 below is that attribute.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        // Null when the layout sets no android:text. getText keeps any styling spans.
        layoutTitle = a.getText(0);
        a.recycle();
    }

    @Override
    protected void initViews() {
        // The theme is read only here, so a later theme change does not restyle an existing bar.
        int appTheme = AppThemesUtils.getInstance().getAppTheme();
        // Themes 2 to 5 keep the background the layout gives; the others get a white bar.
        if (appTheme != 2 && appTheme != 3 && appTheme != 4 && appTheme != 5) {
            setBackgroundColor(Color.WHITE);
        }

        int size = (int) DimensionPixelUtil.dip2px(context, 45);
        imageViewBack = new ImageView(context);
        imageViewBack.setScaleType(ImageView.ScaleType.CENTER);
        // Themes 2, 3 and 4 get the other back icon and white title text. Theme 5 keeps the layout
        // background but still uses the default icon and black text.
        imageViewBack.setImageResource(appTheme == 2 || appTheme == 3 || appTheme == 4 ? R.mipmap.back_heynovel : R.mipmap.back);
        LayoutParams backParams = new LayoutParams(size, size);
        // A 45dp square pinned to the left edge and centred vertically.
        backParams.leftToLeft = LayoutParams.PARENT_ID;
        backParams.topToTop = LayoutParams.PARENT_ID;
        backParams.bottomToBottom = LayoutParams.PARENT_ID;
        addView(imageViewBack, backParams);

        textViewTitle = new TextView(context);
        textViewTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        textViewTitle.setTypeface(Typeface.DEFAULT_BOLD);
        textViewTitle.setTextColor(appTheme == 2 || appTheme == 3 || appTheme == 4 ? Color.WHITE : Color.BLACK);
        textViewTitle.setGravity(Gravity.CENTER);
        textViewTitle.setSingleLine(true);
        textViewTitle.setEllipsize(TextUtils.TruncateAt.END);
        // A width of 0 with constraints on both sides lets the constraints decide the width, which
        // is the bar width minus both margins.
        LayoutParams titleParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        // Centred on the bar, kept clear of the back button on both sides.
        titleParams.leftToLeft = LayoutParams.PARENT_ID;
        titleParams.rightToRight = LayoutParams.PARENT_ID;
        titleParams.topToTop = LayoutParams.PARENT_ID;
        titleParams.bottomToBottom = LayoutParams.PARENT_ID;
        // Equal 45dp margins keep the text centred on the bar, not in the space right of the
        // button. Example: a 360dp bar leaves 270dp before the ellipsis starts.
        titleParams.leftMargin = size;
        titleParams.rightMargin = size;
        addView(textViewTitle, titleParams);

        // With no layout text, the title stays empty until setTitle is called.
        if (!TextUtils.isEmpty(layoutTitle)) {
            textViewTitle.setText(layoutTitle);
        }
    }

    @Override
    protected void initData() {
        imageViewBack.setOnClickListener(this);
    }

    @Override
    protected void onSingleClick(View v) {
        // With a context that is not an Activity, for example a wrapped one, the back tap does
        // nothing.
        if (v == imageViewBack && context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    public void setTitle(String title) {
        // Replaces any text taken from the layout.
        textViewTitle.setText(title);
    }

    public void setTitleColor(int color) {
        textViewTitle.setTextColor(color);
    }

    public void setBackImageRes(int resId) {
        imageViewBack.setImageResource(resId);
    }

    /** For pages that are tabs rather than screens of their own. */
    public void hideBackBtn() {
        // GONE frees the button's space, but the title keeps its 45dp margins and stays centred.
        imageViewBack.setVisibility(GONE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is always exactly 45dp whatever the parent offers; the width is measured
        // normally.
        int height = (int) DimensionPixelUtil.dip2px(context, 45);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
