/*
 * Title bar for the shelf screen that switches between a normal state, with the edit icon and
 * coupon group showing, and an edit state, with only the done text showing. Tap-driven switches
 * and coupon taps are forwarded to ShelfPresenter. getThemedLayoutId records appTheme and picks
 * the layout. bindViews looks up the views and wires every view in the coupon Group, and initViews
 * loads the animated coupon image for themes other than 2 to 5. While isCheckMode is true,
 * hideEditView and showEditView do nothing and hideOperView hides all three controls.
 */
package com.ixderen.read.noveltells.view.shelf;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.ixderen.read.noveltells.presenter.ShelfPresenter;
import com.dorretra.R;

import ixderen.read.lib_common.activity.BaseViewGroup;

public class ShelfTitleView extends BaseViewGroup implements View.OnClickListener {

    private ImageView imageViewCoupons;
    private ImageView imageViewEdit;
    private TextView textViewDone;
    private Group groupCoupons;
    private ShelfPresenter presenter;
    /**
     * Ids referenced by the coupon Group, captured in bindViews; both the click wiring there and
     * the id match in onSingleClick read them.
     */
    private int[] groupIds;
    private int appTheme;
    /**
     * Public and also set through setCheckMode; when true, hideEditView and showEditView return at
     * once and hideOperView takes effect.
     */
    public boolean isCheckMode = false;


    public ShelfTitleView(@NonNull Context context) {
        this(context, null);
    }

    public ShelfTitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShelfTitleView(@NonNull Context context,
                          @Nullable AttributeSet attrs,
                          int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCheckMode(boolean checkMode) {
        isCheckMode = checkMode;
    }

    /**
     * Only theme 1 recolours the done text; textViewDone must already be bound, so this has to be
     * called after bindViews.
     */
    public void setAppThemes(int appTheme) {
        this.appTheme = appTheme;
        if (appTheme == 1) {
            textViewDone.setTextColor(getContext().getColor(R.color.color_FA7199));
        }
    }

    /**
     * 隐藏编辑按钮
     */
    public void hideEditView(boolean show) {
        // Restores the non-edit state: done text gone, coupon group visible again unless the theme
        // is 5, and the edit icon visible only when show is true.
        if (isCheckMode) return;
        textViewDone.setVisibility(GONE);
        if (appTheme != 5)
            groupCoupons.setVisibility(VISIBLE);
        if (show) {
            imageViewEdit.setVisibility(VISIBLE);
        } else {
            imageViewEdit.setVisibility(GONE);
        }
    }

    /**
     * 完成按钮展示
     */
    public void showEditView() {
        if (isCheckMode) return;
        // INVISIBLE keeps the space of the edit icon and coupon group reserved while the done text
        // is shown.
        imageViewEdit.setVisibility(INVISIBLE);
        groupCoupons.setVisibility(INVISIBLE);
        textViewDone.setVisibility(VISIBLE);
    }

    public void hideOperView() {
        // Acts only in check mode, the opposite condition to the two methods above, and hides
        // every control rather than swapping them.
        if (isCheckMode) {
            textViewDone.setVisibility(GONE);
            groupCoupons.setVisibility(GONE);
            imageViewEdit.setVisibility(GONE);
        }
    }


    public void setPresenter(ShelfPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void initData() {
        imageViewEdit.setOnClickListener(this);
        textViewDone.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        // Themes 2 to 5 skip the animated image, and themes 3 and 4 get a static image in
        // bindViews instead; appTheme must already hold the value recorded by getThemedLayoutId.
        if (appTheme != 2 && appTheme != 3 && appTheme != 4 && appTheme != 5) {
            //加载gif图片
            RequestOptions requestOptions = new RequestOptions().fitCenter()
                    .error(android.R.drawable.stat_notify_error)
                    .priority(Priority.HIGH).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
            Glide.with(this)
                    .load(R.drawable.gif_earn_coupon)
                    .apply(requestOptions)
                    .into(imageViewCoupons);
        }
    }

    @Override
    protected int getThemedLayoutId(int appTheme) {
        // Stored because bindViews and initViews branch on appTheme; for example theme 3 gets the
        // heynovel layout, theme 5 the _t layout, and 0 or 1 the default layout.
        this.appTheme = appTheme;
        if (appTheme == 2 || appTheme == 3 || appTheme == 4) {
            return R.layout.view_shelf_title_heynovel;
        } else if (appTheme == 5) {
            return R.layout.view_shelf_title_t;
        } else {
            return R.layout.view_shelf_title;
        }
    }

    @Override
    protected void bindViews(View view) {
        imageViewCoupons = view.findViewById(R.id.earn_coupon);
        imageViewEdit = view.findViewById(R.id.tv_editShelf);
        textViewDone = view.findViewById(R.id.text_done);
        groupCoupons = view.findViewById(R.id.coupons_group);
        // Each view the Group references gets this class as its listener, so a tap on any of them
        // reaches the task-page branch of onSingleClick.
        groupIds = groupCoupons.getReferencedIds();
        if (groupIds != null && groupIds.length > 0) {
            for (int i = 0; i < groupIds.length; i++) {
                view.findViewById(groupIds[i]).setOnClickListener(this);
            }
        }

        if (appTheme == 3) {
            imageViewCoupons.setImageResource(R.mipmap.image_earn_bk_bounovel);
        } else if (appTheme == 4) {
            imageViewCoupons.setImageResource(R.mipmap.image_earn_bk_readfun);
        }
    }

    @Override
    protected void onSingleClick(View view) {
        int id = view.getId();
        // Same visibility switch as showEditView but without the isCheckMode check, followed by
        // telling the presenter that edit mode is on.
        if (id == R.id.tv_editShelf) {//编辑按钮
            imageViewEdit.setVisibility(INVISIBLE);
            groupCoupons.setVisibility(INVISIBLE);
            textViewDone.setVisibility(VISIBLE);
            if (presenter != null)
                presenter.setShelfEditMode(true, 1);  //操作编辑模式 true
        } else if (id == R.id.text_done) {//完成按钮
            textViewDone.setVisibility(GONE);
            if (appTheme != 5)
                groupCoupons.setVisibility(VISIBLE);
            imageViewEdit.setVisibility(VISIBLE);
            if (presenter != null)
                presenter.setShelfEditMode(false, 1);//操作编辑模式 false
        } else {
            // 跳转任务页
            if (groupIds != null && groupIds.length > 0) {
                for (int i = 0; i < groupIds.length; i++) {
                    if (id == groupIds[i]) {
                        if (presenter != null)
                            presenter.skipToTaskPage();
                    }
                }
            }
        }
    }

}
