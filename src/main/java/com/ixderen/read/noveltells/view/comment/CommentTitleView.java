/*
 * Renders one text title row in the comment list, with layout and text colour chosen from the app
 * theme. getThemedLayoutId picks the layout and records the theme, bindViews applies colours from
 * it, and bindData copies titleStr from a CommentListAdapter.CommentListRealBean into the title.
 */
package com.ixderen.read.noveltells.view.comment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixderen.read.noveltells.activity.adapter.CommentListAdapter;
import com.dorretra.R;

import ixderen.read.lib_common.activity.BaseViewGroup;

public class CommentTitleView extends BaseViewGroup {

    private int appTheme;

    private TextView textView;

    public CommentTitleView(@NonNull Context context) {
        this(context,null);
    }

    public CommentTitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CommentTitleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getThemedLayoutId(int theme) {
        appTheme = theme;
        // Theme 2 and any unlisted value share view_comment_title; theme 5 and themes 0/1 each get
        // their own layout.
        if(theme == 2){
            return R.layout.view_comment_title;
        }else if(theme == 5){
            return R.layout.view_comment_title_t;
        }else if(theme == 1 || theme == 0){
            return R.layout.view_comment_title_fornovel;
        }

        return R.layout.view_comment_title;
    }

    @Override
    protected void bindViews(View rootView) {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        textView = (TextView) rootView.findViewById(R.id.textview_title);

        // Theme 2 uses white text; 5 and 0/1 use black text, with 0/1 also getting a white
        // background. Other themes keep the layout's own colours.
        if(appTheme == 2){
            textView.setTextColor(0xFFFFFFFF);

        }else if(appTheme == 5){
            textView.setTextColor(0xFF000000);

        }else if(appTheme == 1 || appTheme == 0){
            setBackgroundColor(0xFFFFFFFF);
            textView.setTextColor(0xFF000000);

        }

    }

    @Override
    protected void onSingleClick(View v) {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {

    }

    public void bindData(CommentListAdapter.CommentListRealBean itemBean){
        textView.setText(itemBean.titleStr);
    }
}
