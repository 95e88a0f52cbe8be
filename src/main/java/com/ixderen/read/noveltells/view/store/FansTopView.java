/*
 * Shows the top three fans as three slots, each with an avatar, a nickname and a score, in a block
 * of fixed height. bindViews finds the nine child views, sets the block's side margins and then
 * fills every avatar with a theme-dependent default picture through setAppTheme. bindData later
 * overwrites the first three slots from a ranking list, loading remote avatars as circles with
 * Glide and falling back to the themed default when an avatar string is empty. The appTheme field
 * is shared state: setAppTheme stores it, and setAvaterData reads it whenever a default avatar is
 * needed.
 */
package com.ixderen.read.noveltells.view.store;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.BarUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.ixderen.read.noveltells.bean.FansListBean;
import com.ixderen.read.noveltells.utils.StringUtil;
import com.dorretra.R;

import java.util.List;

import ixderen.read.lib_common.activity.BaseViewGroup;
import ixderen.read.lib_common.utils.AppThemesUtils;
import ixderen.read.lib_common.utils.DimensionPixelUtil;

public class FansTopView extends BaseViewGroup {

    private ImageView imageViewTop1, imageViewTop2, imageViewTop3;
    private TextView textViewTop1Name, textViewTop2Name, textViewTop3Name;
    private TextView textViewTop1Num, textViewTop2Num, textViewTop3Num;
    private int appTheme;

    public FansTopView(@NonNull Context context) {
        super(context);
    }

    public FansTopView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FansTopView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getThemedLayoutId(int appTheme) {
        // The theme argument is ignored, so every theme inflates the same layout.
        return R.layout.view_fans_top;
    }

    @Override
    protected void onSingleClick(View view) {

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
    }

    /**
     * Must run after the avatar views are found, because it writes to all three of them. It also
     * caches the theme that bindData's fallback relies on later.
     */
    private void setAppTheme() {
        appTheme = AppThemesUtils.getInstance().getAppTheme();

        setAvaterData(imageViewTop1);
        setAvaterData(imageViewTop2);
        setAvaterData(imageViewTop3);
    }

    /**
     * Picks the placeholder avatar from the cached appTheme: theme 1 gets one icon, themes 2 and 3
     * share another, and any other value gets the generic head.
     */
    private void setAvaterData(ImageView imageView) {
        if (appTheme == 1) {
            imageView.setImageResource(R.mipmap.icon_def_head_fornovel);
        } else if (appTheme == 2 || appTheme == 3) {
            imageView.setImageResource(R.mipmap.icon_def_head_heynovel);
        } else {
            imageView.setImageResource(R.mipmap.icon_def_head);
        }
    }

    /**
     * Only indexes 0, 1 and 2 are used, and later entries are ignored. An empty list, or a list
     * shorter than three, leaves the unfilled slots with their earlier content. A null entry also
     * leaves its slot untouched. The list itself must not be null, since size() is called on it.
     */
    public void bindData(List<FansListBean.Ranking.List> data) {
        for (int i = 0; i < data.size(); i++) {
            FansListBean.Ranking.List item = data.get(i);

            if (item != null) {
                if (i == 0) {
                    textViewTop1Name.setText(item.getNickname());
                    textViewTop1Num.setText(item.getScore());
                    // An empty avatar string gets the themed placeholder instead of a Glide load.
                    // This also replaces any image left in the slot by an earlier bind.
                    if (StringUtil.isNotEmpty(item.getAvatar())) {
                        Glide.with(context).load(item.getAvatar()).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(imageViewTop1);
                    } else {
                        setAvaterData(imageViewTop1);
                    }
                } else if (i == 1) {
                    textViewTop2Name.setText(item.getNickname());
                    textViewTop2Num.setText(item.getScore());
                    if (StringUtil.isNotEmpty(item.getAvatar())) {
                        Glide.with(context).load(item.getAvatar()).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(imageViewTop2);
                    } else {
                        setAvaterData(imageViewTop2);
                    }
                } else if (i == 2) {
                    textViewTop3Name.setText(item.getNickname());
                    textViewTop3Num.setText(item.getScore());
                    if (StringUtil.isNotEmpty(item.getAvatar())) {
                        Glide.with(context).load(item.getAvatar()).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(imageViewTop3);
                    } else {
                        setAvaterData(imageViewTop3);
                    }
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is fixed at 242 dp minus the status bar and a further 45 dp. For example, if
        // dip2px gives 484 and 90 and the status bar is 48 px, the height is 484 − 48 − 90 = 346
        // px.
        int height = (int) DimensionPixelUtil.dip2px(context, 242) - BarUtils.getStatusBarHeight() - (int) DimensionPixelUtil.dip2px(context, 45);
        // EXACTLY overrides whatever height the parent offered, so the WRAP_CONTENT height set in
        // bindViews has no effect on the measured size.
        int heightMS = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMS);
    }

    @Override
    protected void bindViews(View parent) {
        // The width matches the parent, with 16 dp of margin on the left and right.
        int margins = (int) DimensionPixelUtil.dip2px(context, 16);
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        lp.leftMargin = margins;
        lp.rightMargin = margins;

        this.setLayoutParams(lp);

        textViewTop2Name = (TextView) parent.findViewById(R.id.fans_top2_name);
        textViewTop2Num = (TextView) parent.findViewById(R.id.fans_top2_num);

        imageViewTop2 = (ImageView) parent.findViewById(R.id.fans_top2_ava);

        textViewTop1Name = (TextView) parent.findViewById(R.id.fans_top1_name);
        textViewTop1Num = (TextView) parent.findViewById(R.id.fans_top1_num);

        imageViewTop1 = (ImageView) parent.findViewById(R.id.fans_top1_ava);

        textViewTop3Name = (TextView) parent.findViewById(R.id.fans_top3_name);
        textViewTop3Num = (TextView) parent.findViewById(R.id.fans_top3_num);

        imageViewTop3 = (ImageView) parent.findViewById(R.id.fans_top3_ava);

        // Called last so that every view reference it touches is already assigned, and so each
        // slot shows a placeholder before any data arrives.
        setAppTheme();
    }
}
