/*
 * Shows a title bar whose height is always forced to 45 dp. It has a back button that finishes the
 * hosting Activity, a title, and a right-hand slot that shows either a text action or an image
 * action. getThemedLayoutId must record the theme before bindViews finds the child views, and
 * bindViews must run before parseAttributes and initData, which write to those views and attach
 * listeners to them. Clicks on the two right-hand views go to a ClickAction callback when one is
 * set. The public setters can restyle the bar afterwards.
 */
package com.ixderen.read.noveltells.view.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dorretra.R;

import ixderen.read.lib_common.activity.BaseViewGroup;
import ixderen.read.lib_common.utils.DimensionPixelUtil;

public class TitleViewStyle2 extends BaseViewGroup {
    private TextView title;
    private TextView textViewOper;
    private ImageView imageViewBack;
    /**
     * -1 is the same int as Color.WHITE; bindViews paints with it before parseAttributes replaces
     * it with the styleable colour.
     */
    private int backGroundColor=-1;
    private ClickAction clickAction;
    private ImageView imageViewOper;
    /**
     * Stored by getThemedLayoutId; for themes 2 to 5 the code never calls setBackgroundColor, so
     * the layout's own background stays.
     */
    private int appTheme;


    public TitleViewStyle2(@NonNull Context context) {
        this(context,null);
    }

    public TitleViewStyle2(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public TitleViewStyle2(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    public void setBackGroundColor(int color) {
        this.setBackgroundColor(color);
    }

    /**
     * Unlike the two setters below, this one and setTitleColor have no null check, so they only
     * work once bindViews has found the views.
     */
    public void setBackImageRes(int res) {
        imageViewBack.setImageResource(res);
    }

    public void setClickAction(ClickAction clickAction) {
        this.clickAction = clickAction;
    }

    public void setTitleColor(int color) {
        title.setTextColor(color);
    }

    /**
     * The null check makes this a no-op if it is called before bindViews.
     */
    public void setImageViewOperRes(int res){
        if (imageViewOper!=null){
            imageViewOper.setImageResource(res);
        }
    }


    public void setTextOperColor(int color){
        if (textViewOper!=null){
            textViewOper.setTextColor(color);
        }
    }

    // 0: hide both, 1: image only, otherwise: text only
    public void showRightOper(int type) {

        // No null checks here: parseAttributes calls this after bindViews, and callers from
        // outside must do the same.
        if (type == 0) {
            imageViewOper.setVisibility(GONE);
            textViewOper.setVisibility(GONE);
        }else if (type==1){
            textViewOper.setVisibility(GONE);
            imageViewOper.setVisibility(VISIBLE);
        }else {
            imageViewOper.setVisibility(GONE);
            textViewOper.setVisibility(VISIBLE);
        }
    }

    /**
     * Each callback receives the view that was tapped, either the text action or the image action.
     */
    public interface ClickAction {
        public void onTextViewClick(View view);
        public void onImageViewClick(View view);
    }

    @Override
    protected int getThemedLayoutId(int appTheme) {
        this.appTheme=appTheme;
        return R.layout.view_title_style2;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void bindViews(View rootView) {
        // A width of 0 lets a ConstraintLayout parent size the bar from its constraints; the
        // height given here is overridden in onMeasure.
        ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        setLayoutParams(lp);
        // Themes 2 to 5 keep whatever background the layout provides; every other theme gets
        // backGroundColor.
        if (appTheme==2||appTheme==3||appTheme==4||appTheme==5){

        }else {
            this.setBackgroundColor(backGroundColor);
        }
        imageViewBack = rootView.findViewById(R.id.imageview_back);
        title = rootView.findViewById(R.id.titlebar_text);
        textViewOper = rootView.findViewById(R.id.textview_oper);
        imageViewOper = rootView.findViewById(R.id.imageview_oper);
        // Only themes 2, 3 and 4 swap the back icon; theme 5 keeps the layout's icon.
        if (appTheme==2||appTheme==3||appTheme==4){
            imageViewBack.setImageResource(R.mipmap.back_heynovel);
        }
    }


    @Override
    protected void parseAttributes(AttributeSet attrs) {
        // Needs title, textViewOper and imageViewOper already bound, because every value read here
        // is pushed straight into them.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TitleViewStyle2);

        String titleString = ta.getString(6);
        if (!TextUtils.isEmpty(titleString)) {
            title.setText(titleString);
        }
        // The default is white, and like bindViews it is applied only outside themes 2 to 5.
        backGroundColor = ta.getColor(3, Color.WHITE);
        if (!(appTheme==2||appTheme==3||appTheme==4||appTheme==5)) {
            this.setBackgroundColor(backGroundColor);
        }
        int titlecolor = ta.getColor(4, Color.BLACK);
        title.setTextColor(titlecolor);
        String operString = ta.getString(2);
        if (!TextUtils.isEmpty(operString)) {
            textViewOper.setText(operString);
        }
        int operColor = ta.getColor(1, getResources().getColor(R.color.color_686BFB));

        textViewOper.setTextColor(operColor);
        // With no attribute given, the image action falls back to the bookshelf_edt mipmap.
        int res = ta.getResourceId(0, R.mipmap.bookshelf_edt);
        imageViewOper.setImageResource(res);

        // The default is 1, so a bar with no attribute shows the image action and hides the text
        // action.
        int showtype = ta.getInt(5, 1);
        showRightOper(showtype);
        // recycle comes only after the last read, because the TypedArray cannot be used once it is
        // recycled.
        ta.recycle();
    }

    @Override
    protected void onSingleClick(View view) {
        int id = view.getId();
        // The back button casts context to Activity, so the bar must sit in an Activity context or
        // this throws ClassCastException.
        if (id == R.id.imageview_back) {
            ((Activity) context).finish();
        } else if (id == R.id.textview_oper) {
            // The callback is optional; with none set, taps on the right-hand views do nothing.
            if (clickAction != null) {
                clickAction.onTextViewClick(textViewOper);
            }
        } else if (id == R.id.imageview_oper) {
            if (clickAction != null) {
                clickAction.onImageViewClick(imageViewOper);
            }
        }
    }

    @Override
    protected void initData() {
        // The bar is the listener for all three views, and onSingleClick tells them apart by id.
        imageViewBack.setOnClickListener(this);
        textViewOper.setOnClickListener(this);
        imageViewOper.setOnClickListener(this);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec and any WRAP_CONTENT are ignored: the height is always exactly
        // 45 dp, converted to pixels, and the width spec passes through unchanged.
        int DEFAULT_HEIGHT = (int) DimensionPixelUtil.dip2px(context, 45);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(DEFAULT_HEIGHT, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
