/*
 * Shows the user's gold and coupon balances at the top of the task center, with a top-up button
 * that calls the presenter. bindData either writes both balances at once or only stores the new
 * coupon value in animUserCouponsNum. startTextCouponsAnim then plays a RotateAnimation on the
 * coupon text, and interpolatedTime swaps in the stored value once the animation passes its
 * midpoint. The theme picks the layout and a fixed height in onMeasure; bindViews and setAppTheme
 * apply the matching background, icons and button style.
 */
package com.ixderen.read.noveltells.view.taskcenter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.ixderen.read.noveltells.bean.TaskCenterBean;
import com.ixderen.read.noveltells.presenter.TaskCenterPresenter;
import com.ixderen.read.noveltells.view.RotateAnimation;
import com.dorretra.R;

import ixderen.read.lib_common.activity.BaseViewGroup;
import ixderen.read.lib_common.utils.AppThemesUtils;
import ixderen.read.lib_common.utils.DimensionPixelUtil;

/*
  顶部金币
 */
public class TaskCenterTopView extends BaseViewGroup implements RotateAnimation.InterpolatedTimeListener {
    //当前主题
    private int appTheme;
    //UI
    private ImageView viewBk;
    private TextView textViewGold;
    private TextView textViewCoupons;
    private TextView textViewTopUp;
    private ImageView imageViewCoins;
    private ImageView imageViewCoupons;
    //动画
    private RotateAnimation rotateAnimation;

    private TaskCenterPresenter presenter;
    /**
     * Set when an animation starts and cleared after the midpoint update, so the text is written
     * only once per run.
     */
    private boolean enableRefresh;
    /**
     * Coupon balance waiting to be written by the animation; it starts empty.
     */
    private String animUserCouponsNum = "";

    public TaskCenterTopView(@NonNull Context context) {
        this(context, null);
    }

    public TaskCenterTopView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TaskCenterTopView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    /**
     * Reads the theme from AppThemesUtils rather than using the value getThemedLayoutId stored.
     * Theme 1 replaces the background set in bindViews and sets the header image if the layout has
     * one. Themes 3, 4 and 5 restyle the icons and the top-up button, while theme 2 or any other
     * value changes nothing here.
     */
    private void setAppTheme() {
        appTheme = AppThemesUtils.getInstance().getAppTheme();
        if (appTheme == 1) {
            setBackgroundColor(getResources().getColor(R.color.color_FA7199));
            if (viewBk!=null){
                viewBk.setImageResource(R.mipmap.icon_task_bk_fornovel);
            }
        } else if (appTheme ==3) {
            imageViewCoins.setBackgroundResource(R.mipmap.icon_task_coins_bounovel);
            imageViewCoupons.setBackgroundResource(R.mipmap.icon_task_coupons_bounovel);
            textViewTopUp.setBackgroundResource(R.drawable.bg_b348fe_4);
        }else if (appTheme ==5) {
            imageViewCoins.setBackgroundResource(R.mipmap.icon_task_coins_t);
            imageViewCoupons.setBackgroundResource(R.mipmap.icon_task_coupons_t);
            textViewTopUp.setBackgroundResource(R.drawable.bg_fc7436_4);
        }else if(appTheme==4){
            imageViewCoins.setBackgroundResource(R.mipmap.icon_task_coins_readfun);
            imageViewCoupons.setBackgroundResource(R.mipmap.icon_task_coupons_bounovel);
            textViewTopUp.setBackgroundResource(R.drawable.bg_9300ff_4);
        }
    }


    /**
     * @param taskCenterBean bean
     * @param isInit         是否立即显示数值
     */
    public void bindData(TaskCenterBean taskCenterBean, boolean isInit) {
        if (taskCenterBean == null) {
            return;
        }
        if (taskCenterBean.user_info == null) {
            return;
        }
        // When isInit is false only the stored coupon value changes, and the gold text is left as
        // it was.
        if (isInit) {
            textViewGold.setText(taskCenterBean.user_info.gold_remain);
            textViewCoupons.setText(taskCenterBean.user_info.silver_remain);
        }
        animUserCouponsNum = taskCenterBean.user_info.silver_remain;

    }


    public View getCouponsTextView() {
        return textViewCoupons;
    }

    public void setPresenter(TaskCenterPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        // Height is forced to exactly 80dp for themes 2 to 5 and 116dp otherwise, whatever height
        // the parent offers; width passes through unchanged.
        if (appTheme == 2||appTheme == 3||appTheme == 4||appTheme == 5) {
            height = (int) DimensionPixelUtil.dip2px(context, 80);
        } else {
            height = (int) DimensionPixelUtil.dip2px(context, 116);
        }
        int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightSpec);
    }


    @Override
    protected int getThemedLayoutId(int appTheme) {
        this.appTheme = appTheme;
        // Themes 2, 3 and 4 share one layout; theme 1 and unlisted values use the default.
        if (appTheme == 2||appTheme == 3||appTheme == 4) {
            return R.layout.view_taskcenter_top_heynovel;
        } else if (appTheme ==5) {
            return R.layout.view_taskcenter_top_t;
        } else {
            return R.layout.view_taskcenter_top;
        }
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
        // The null check allows layouts without a top-up button.
        if (textViewTopUp != null) {
            textViewTopUp.setOnClickListener(this);
        }

    }

    public void startTextCouponsAnim() {
        enableRefresh = true;
        // Created once, with its pivot at the centre of the coupon text as measured at that first
        // call, and reused for later runs.
        if (rotateAnimation == null) {
            int cx = textViewCoupons.getMeasuredWidth() / 2;
            int cy = textViewCoupons.getMeasuredHeight() / 2;
            rotateAnimation = new RotateAnimation(cx, cy, true);
        }
        rotateAnimation.setInterpolatedTimeListener(this);
        // Keeps the view in the animation's end state after it finishes.
        rotateAnimation.setFillAfter(true);
        textViewCoupons.startAnimation(rotateAnimation);

    }

    @Override
    protected void onSingleClick(View v) {
        if (presenter == null) {
            return;
        }
        // Only the top-up button leads to the top-up page.
        if (v.getId() == R.id.textview_top) {
            presenter.skipToTouUpPage();
        }
    }

    @Override
    protected void bindViews(View rootView) {
        // Uses MATCH_CONSTRAINT width, so its width comes from the constraints of a
        // ConstraintLayout parent.
        setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.WRAP_CONTENT));
        // Default background for theme 1 and unlisted themes; setAppTheme, called at the end,
        // replaces it for theme 1.
        if (appTheme != 2&&appTheme != 3&&appTheme !=4&&appTheme!=5) {
            setBackgroundColor(getResources().getColor(R.color.color_686BFB));
        }
        viewBk = rootView.findViewById(R.id.view_bk);
        textViewGold = rootView.findViewById(R.id.textview_coin);
        textViewCoupons = rootView.findViewById(R.id.textview_coupons);
        textViewTopUp = rootView.findViewById(R.id.textview_top);
        imageViewCoins = rootView.findViewById(R.id.imageview_coins);
        imageViewCoupons = rootView.findViewById(R.id.imageview_coupons);
        setAppTheme();

    }

    @Override
    public void interpolatedTime(float interpolatedTime) {
        if (enableRefresh) {
            // Past halfway, for example at 0.6, the stored balance is shown and the flag cleared,
            // so later frames skip the write.
            if (interpolatedTime > 0.5f) {
                textViewCoupons.setText(animUserCouponsNum);
                enableRefresh = false;
            }
        }
    }
}
