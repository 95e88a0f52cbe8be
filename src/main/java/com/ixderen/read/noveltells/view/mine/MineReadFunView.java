/*
 * Shows an 85 dp account card with a coupon total, a subscription end time with its caption, and a
 * button that opens the subscription screen. Either bindData overload fills it, one from a
 * TaskCenterBean and one from a UserInfoItem. Both switch between showing the end time and showing
 * the button. The button only opens SubscribeActivity once setPresenter has been called, and the
 * presenter is not otherwise used here.
 */
package com.ixderen.read.noveltells.view.mine;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixderen.read.noveltells.activity.SubscribeActivity;
import com.ixderen.read.noveltells.bean.TaskCenterBean;
import com.ixderen.read.noveltells.bean.UserInfoItem;
import com.ixderen.read.noveltells.presenter.SubscribePresenter;
import com.dorretra.R;

import ixderen.read.lib_common.activity.BaseViewGroup;
import ixderen.read.lib_common.utils.DimensionPixelUtil;

public class MineReadFunView extends BaseViewGroup {
    private TextView textViewCoupons;
    private TextView textViewBtn;
    private TextView textViewTime;
    private TextView textViewDesc;
    private SubscribePresenter presenter;

    public MineReadFunView(@NonNull Context context) {
        this(context, null);
    }

    public MineReadFunView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MineReadFunView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getThemedLayoutId(int type) {
        return R.layout.view_readfun;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is fixed at 85 dp whatever the parent's spec, while width follows the parent.
        int mHeight = MeasureSpec.makeMeasureSpec((int) DimensionPixelUtil.dip2px(context, 85), MeasureSpec.EXACTLY);

        super.onMeasure(widthMeasureSpec, mHeight);
    }

    @Override
    protected void bindViews(View v) {
        textViewCoupons = v.findViewById(R.id.textview_coin);
        textViewBtn = v.findViewById(R.id.textview_remove_ad);
        textViewTime = v.findViewById(R.id.textview_time);
        textViewDesc = v.findViewById(R.id.textview_time_desc);
    }

    @Override
    protected void initData() {
        textViewBtn.setOnClickListener(this);
    }

    @Override
    protected void onSingleClick(View v) {
        int id = v.getId();

        if (id == R.id.textview_remove_ad) {
            // presenter only gates this click and is never called.
            if (presenter != null) {
                Intent intent = new Intent();
                intent.setClass(context, SubscribeActivity.class);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Lets callers reach the coupon total view directly.
     */
    public TextView getCouponsTextView() {
        return textViewCoupons;
    }

    public void setPresenter(SubscribePresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Both remain counts arrive as strings, and an empty one counts as 0. Gold "30" with silver
     * "5" shows 35, and gold "30" with empty silver shows 30. A non-numeric count throws before
     * any view is touched, and the catch leaves the card as it was. Nothing happens when bean or
     * its user_info is null.
     */
    public void bindData(TaskCenterBean bean) {
        if (bean != null && bean.user_info != null) {
            try {
                int gold_remain = !TextUtils.isEmpty(bean.user_info.gold_remain) ? Integer.parseInt(bean.user_info.gold_remain) : 0;
                int silver_remain = !TextUtils.isEmpty(bean.user_info.silver_remain) ? Integer.parseInt(bean.user_info.silver_remain) : 0;
                textViewCoupons.setText((gold_remain + silver_remain) + "");
                textViewTime.setText(bean.user_info.getVip_end_time());
                // A VIP (is_vip 1) sees the end time and caption, and INVISIBLE hides the button
                // while keeping its space. Any other value hides the time and caption with GONE
                // and shows the button.
                if (bean.user_info.is_vip == 1) {
                    textViewBtn.setVisibility(View.INVISIBLE);
                    textViewDesc.setVisibility(View.VISIBLE);
                    textViewTime.setVisibility(View.VISIBLE);
                } else {
                    textViewDesc.setVisibility(View.GONE);
                    textViewTime.setVisibility(View.GONE);
                    textViewBtn.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {

            }
        }
    }

    public void bindData(UserInfoItem item) {
        // Unlike the other overload, item must not be null here.
        textViewCoupons.setText((item.getSilverRemain() + item.getGoldRemain()) + "");

        // Without subscription data, the end time and all visibilities are left as they were.
        if (item.getSubscribe() != null) {
            textViewTime.setText(item.getSubscribe().getEnd_time());
            // Here is_show 0 is the case that shows the end time and caption and hides the button,
            // while any other value shows the button.
            if (item.getSubscribe().getIs_show() == 0) {
                textViewBtn.setVisibility(View.INVISIBLE);
                textViewDesc.setVisibility(View.VISIBLE);
                textViewTime.setVisibility(View.VISIBLE);
            } else {
                textViewDesc.setVisibility(View.GONE);
                textViewTime.setVisibility(View.GONE);
                textViewBtn.setVisibility(View.VISIBLE);
            }
        }
    }
}
