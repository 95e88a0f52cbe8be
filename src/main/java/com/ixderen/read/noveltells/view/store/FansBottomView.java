/*
 * Bottom bar of a fans screen showing one user's name, text and avatar, with a gifts button that
 * asks FansPresenter to show the gift dialog for the bound book. bindViews looks up the views and
 * applies the theme read from AppThemesUtils, which also picks the default avatar. bindData then
 * supplies the user and bookID. Taps on the gifts button do nothing until both a presenter and a
 * non-empty bookID are present.
 */
package com.ixderen.read.noveltells.view.store;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixderen.read.noveltells.bean.FansListBean;
import com.ixderen.read.noveltells.presenter.FansPresenter;
import com.ixderen.read.noveltells.utils.StringUtil;
import com.ixderen.read.noveltells.view.GlideImageLoader;
import com.dorretra.R;

import ixderen.read.lib_common.activity.BaseViewGroup;
import ixderen.read.lib_common.utils.AppThemesUtils;

public class FansBottomView extends BaseViewGroup {

    private TextView textViewGift;
    private TextView textViewText;
    private TextView textViewName;
    private ImageView imageView;
    private FansPresenter presenter;
    private int appTheme;
    private String bookID;

    public FansBottomView(@NonNull Context context) {
        super(context);
    }

    public FansBottomView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FansBottomView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPresenter(FansPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected int getThemedLayoutId(int appTheme) {
        return R.layout.view_fans_bottom;
    }

    @Override
    protected void bindViews(View view) {
        imageView = view.findViewById(R.id.user_head);
        textViewName = view.findViewById(R.id.user_name);
        textViewText = view.findViewById(R.id.user_text);
        textViewGift = view.findViewById(R.id.to_gifts);
        setAppTheme();
    }

    @Override
    protected void initViews() {
        // Re-reads the theme from AppThemesUtils, the same source setAppTheme uses.
        appTheme = AppThemesUtils.getInstance().getAppTheme();
    }

    @Override
    protected void initData() {
        textViewGift.setOnClickListener(this);
    }

    @Override
    protected void onSingleClick(View view) {
        if (null == presenter || TextUtils.isEmpty(bookID)) return;
        int id = view.getId();
        if (id == R.id.to_gifts) {
            presenter.showGiftDialog(bookID);
        }
    }

    //换肤功能
    private void setAppTheme() {
        //获取当前的皮肤
        appTheme = AppThemesUtils.getInstance().getAppTheme();
        // Themes 1 and 2 share one button background and theme 3 has its own; other themes keep
        // the layout's background.
        if (appTheme == 1 || appTheme == 2) {
            textViewGift.setBackgroundResource(R.drawable.bg_fa7199_17);
        } else if (appTheme == 3) {
            textViewGift.setBackgroundResource(R.drawable.bg_b348fe_17);
        }
        // Shows the theme's default avatar until bindData supplies one; appTheme is assigned just
        // above, so setAvaterData sees the current theme.
        setAvaterData(imageView);
    }

    public void bindData(FansListBean.User user, String bookID) {
        this.bookID = bookID;
        textViewName.setText(user.getNickname());
        textViewText.setText(user.getText());
        // An empty avatar falls back to the themed default head instead of starting a load.
        if (StringUtil.isNotEmpty(user.getAvatar())) {
            GlideImageLoader.setHeadImage(context, user.getAvatar(), imageView);
        } else {
            setAvaterData(imageView);
        }

    }

    private void setAvaterData(ImageView imageView) {
        // Theme 1, and themes 2 or 3, have their own default head images; any other value,
        // including 0 before a theme is read, uses the generic one.
        if (appTheme == 1) {
            imageView.setImageResource(R.mipmap.icon_def_head_fornovel);
        } else if (appTheme == 2 || appTheme == 3) {
            imageView.setImageResource(R.mipmap.icon_def_head_heynovel);
        } else {
            imageView.setImageResource(R.mipmap.icon_def_head);
        }
    }
}
