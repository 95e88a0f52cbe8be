/*
 * Shows one followed author as a list row: avatar, name, a stories-and-followers summary, an
 * unfollow button and a checkbox used in selection mode. bindData fills the row from a
 * FollowBean.List item, keeps that item, and decides whether the checkbox shows. Clicks hand the
 * stored item to FollowPresenter. Unfollow unfollows it, while a click elsewhere on the row either
 * toggles its selection, when the checkbox is visible, or opens the author page. Layout and some
 * colors follow the app theme number.
 */
package com.ixderen.read.noveltells.view.mine;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.ixderen.read.noveltells.bean.FollowBean;
import com.ixderen.read.noveltells.presenter.FollowPresenter;
import com.ixderen.read.noveltells.utils.StringUtil;
import com.ixderen.read.noveltells.view.GlideImageLoader;
import com.dorretra.R;

import ixderen.read.lib_common.activity.BaseViewGroup;
import ixderen.read.lib_common.utils.AppThemesUtils;

public class FollowItemView extends BaseViewGroup {
    private CheckBox checkBox;
    private ImageView imageView;
    private TextView textViewName;
    private TextView textViewDesc;
    private TextView textViewUnFollow;
    private FollowPresenter presenter;
    private FollowBean.List list;
    private int appTheme;
    private ConstraintLayout layoutItem;

    public FollowItemView(@NonNull Context context) {
        this(context, null);
    }

    public FollowItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FollowItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getThemedLayoutId(int themeId) {
        int layoutId = R.layout.view_follow_item;

        // Themes 2 to 4 share the heynovel layout and theme 5 has its own. Type 2 also clears
        // themeEnabled.
        if (themeId == 2) {
            layoutId = R.layout.view_follow_item_heynovel;
            themeEnabled = false;
        } else if (themeId == 3) {
            layoutId = R.layout.view_follow_item_heynovel;
        } else if (themeId == 4) {
            layoutId = R.layout.view_follow_item_heynovel;
        } else if (themeId == 5) {
            layoutId = R.layout.view_follow_item_t;
        }

        return layoutId;
    }

    private void setAppTheme() {
        // Only theme 1, which restyles the checkbox, and theme 4, which changes the row
        // background, alter anything here.
        appTheme = AppThemesUtils.getInstance().getAppTheme();

        if (appTheme == 1) {
            checkBox.setBackgroundResource(R.drawable.selector_shelf_checkbox_fornovel);
        } else if (appTheme == 4) {
            layoutItem.setBackgroundResource(R.drawable.bg_2a1543_10);
        }
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void bindViews(View v) {
        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        layoutItem = v.findViewById(R.id.layout_detail);
        checkBox = v.findViewById(R.id.follow_check);
        imageView = v.findViewById(R.id.follow_ava);
        textViewName = v.findViewById(R.id.follow_name);
        textViewDesc = v.findViewById(R.id.follow_text);
        textViewUnFollow = v.findViewById(R.id.follow_unfollow);

        setAppTheme();
    }

    @Override
    protected void onSingleClick(View v) {
        // Clicks are ignored until both setPresenter and bindData have run.
        if (presenter == null || list == null) {
            return;
        }

        int id = v.getId();
        if (id == R.id.follow_unfollow) {
            presenter.unFollowList(list);
        } else {
            // A visible checkbox means selection mode, so the row toggles the item's selection
            // instead of opening the author page.
            if (checkBox.getVisibility() == View.VISIBLE) {
                presenter.setItemSelectStatus(list);
            } else {
                presenter.skipToAuthorPage(list);
            }
        }
    }

    @Override
    protected void initData() {
        // The whole row and the unfollow button share this listener, and onSingleClick tells them
        // apart by id.
        setOnClickListener(this);
        textViewUnFollow.setOnClickListener(this);
    }

    public void setPresenter(FollowPresenter presenter) {
        this.presenter = presenter;
    }

    public void bindData(FollowBean.List item, boolean select) {
        // The item is stored for later clicks, and every view is set on each call so a rebound row
        // shows nothing of its previous item.
        this.list = item;
        if (StringUtil.isNotEmpty(list.getAvatar())) {
            GlideImageLoader.setHeadImage(context, item.getAvatar(), imageView);
        } else {
            // Clearing cancels any Glide load still pending on this ImageView, so an earlier
            // avatar cannot land over the default image chosen below.
            Glide.with(context).clear(imageView);
            int mTheme = AppThemesUtils.getInstance().getAppTheme();

            // Theme 1, themes 2 to 4, and theme 5 each have their own default head. Any other
            // theme, such as 0, uses the generic one.
            if (mTheme == 1) {
                imageView.setImageResource(R.mipmap.icon_def_head_fornovel);
            } else if (mTheme == 2
                    || mTheme == 3
                    || mTheme == 4) {
                imageView.setImageResource(R.mipmap.icon_def_head_heynovel);
            } else if (mTheme == 5) {
                imageView.setImageResource(R.mipmap.icon_def_head_t);
            } else {
                imageView.setImageResource(R.mipmap.icon_def_head);
            }
        }


        textViewName.setText(item.getUsername());
        // For example, 12 books and 340 followers read as "12 stories · 340 followers".
        textViewDesc.setText(list.getBook_num() + " stories · " + list.getFollow_num() + " followers");
        // The checkbox is never clickable, so taps fall through to the row and onSingleClick. Its
        // checked state only mirrors item.isSelected().
        if (select) {
            checkBox.setClickable(false);
            checkBox.setChecked(item.isSelected());
            checkBox.setVisibility(View.VISIBLE);
        } else {
            checkBox.setClickable(false);
            checkBox.setVisibility(View.GONE);
        }
    }
}
