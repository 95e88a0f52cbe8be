/*
 * Ranking row for one fan, showing rank, nickname, score and a circular avatar from a
 * FansListBean.Ranking.List entry, with a themed default head when no avatar is set.
 * getThemedLayoutId stores the theme it is given so bindViews can recolour the score for theme 3.
 * initViews then replaces that value with the one from AppThemesUtils. bindData fills the row and
 * can be called again on a reused view, and the row handles no clicks.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.ixderen.read.noveltells.bean.FansListBean;
import com.ixderen.read.noveltells.utils.StringUtil;
import com.dorretra.R;

import ixderen.read.lib_common.activity.BaseViewGroup;
import ixderen.read.lib_common.utils.AppThemesUtils;
import ixderen.read.lib_common.utils.DimensionPixelUtil;

public class FansItemView extends BaseViewGroup {
    private TextView textViewTop;
    private TextView textViewName;
    private TextView textViewNum;
    private ImageView imageView;
    private int appTheme;

    public FansItemView(@NonNull Context context) {
        super(context);
    }

    public FansItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FansItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getThemedLayoutId(int appTheme) {
        // Kept so that bindViews, which reads appTheme, sees the theme this layout was chosen for.
        this.appTheme = appTheme;
        return R.layout.view_fans_item;
    }

    @Override
    protected void bindViews(View view) {
        // The row sets its own params: full width, wrapped height, a 20 dp top margin and 16 dp on
        // each side, all converted to pixels.
        int topMarginHeight = (int) DimensionPixelUtil.dip2px(context, 20.0f);
        int leftMarginHeight = (int) DimensionPixelUtil.dip2px(context, 16.0f);
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = topMarginHeight;
        params.leftMargin = leftMarginHeight;
        params.rightMargin = leftMarginHeight;
        setLayoutParams(params);
        imageView = view.findViewById(R.id.fans_ava);
        textViewTop = view.findViewById(R.id.fans_top);
        textViewName = view.findViewById(R.id.fans_name);
        textViewNum = view.findViewById(R.id.fans_num);
        if (appTheme == 3) {
            textViewNum.setTextColor(getResources().getColor(R.color.color_b348fe));
        }
    }

    @Override
    protected void initViews() {
        // Overwrites the stored theme with the AppThemesUtils value, which setAvaterData then
        // uses.
        appTheme = AppThemesUtils.getInstance().getAppTheme();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onSingleClick(View view) {

    }

    private void setAvaterData(ImageView imageView) {
        // Theme 1, themes 2 or 3, and all other values each map to a different default head, the
        // same choice FansBottomView makes.
        if (appTheme == 1) {
            imageView.setImageResource(R.mipmap.icon_def_head_fornovel);
        } else if (appTheme == 2 || appTheme == 3) {
            imageView.setImageResource(R.mipmap.icon_def_head_heynovel);
        } else {
            imageView.setImageResource(R.mipmap.icon_def_head);
        }
    }

    public void bindData(FansListBean.Ranking.List list, int position) {
        if (StringUtil.isNotEmpty(list.getAvatar())) {
            // The CircleCrop transform makes the avatar round.
            Glide.with(getContext()).load(list.getAvatar()).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(imageView);
        } else {
            // Clearing cancels any earlier Glide load into this view, so a late result from a
            // previous entry cannot replace the default head set next.
            Glide.with(getContext()).clear(imageView);
            setAvaterData(imageView);
        }
        textViewTop.setText(list.getListorder());
        textViewName.setText(list.getNickname());
        textViewNum.setText(list.getScore());
    }

}
