/*
 * Renders a section header with a title and a "more" link. For sale types 1 and 2 it also shows an
 * hours, minutes and seconds countdown that hides itself when it runs out. bindData stores the
 * label, sets the title and starts the countdown through getCountDownTime, which keeps a single
 * CountDownTimer and the absolute deadline countDownEnd. Detaching from the window cancels a
 * running timer and marks it paused, and reattaching rebuilds the timer from countDownEnd, so time
 * spent detached still counts down. Tapping the "more" text sends the stored label to the
 * presenter's category list page.
 */
package com.ixderen.read.noveltells.view.store;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixderen.read.noveltells.book.been.StroreBookcLable;
import com.ixderen.read.noveltells.presenter.StorePresenter;
import com.dorretra.R;

import ixderen.read.lib_common.activity.BaseViewGroup;
import ixderen.read.lib_common.utils.AppThemesUtils;

public class StoreItemTitleView extends BaseViewGroup {

    private StorePresenter presenter;
    private ImageView imageView;

    private LinearLayout layoutDown;
    private TextView textViewTitle;
    private TextView textViewMore;

    private TextView textViewHour;
    private TextView textViewMin;
    private TextView textViewSec;
    private CountDownTimer timer;
    /**
     * Deadline on the SystemClock.elapsedRealtime clock, which keeps counting through deep sleep
     * and ignores wall-clock changes, so a resume gets the true remainder.
     */
    private long countDownEnd;
    /**
     * True only between a detach that cancelled a live timer and the next attach or bindData.
     */
    private boolean countDownPaused;

    private StroreBookcLable lable;
    private int appTheme;

    public StoreItemTitleView(@NonNull Context context) {
        this(context, null);
    }

    public StoreItemTitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StoreItemTitleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPresenter(StorePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void bindViews(View view) {
        // Replaces this view's own layout params with full width and content height.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);

        imageView = view.findViewById(R.id.image_mark);
        textViewTitle = view.findViewById(R.id.fragment_store_gridview3_text);
        textViewMore = view.findViewById(R.id.fragment_store_gridview3_right);
        textViewHour = view.findViewById(R.id.hour_subtitle);
        textViewMin = view.findViewById(R.id.minute_subtitle);
        textViewSec = view.findViewById(R.id.second_subtitle);
        layoutDown = view.findViewById(R.id.layout_countdown);
        setAppTheme();
    }

    /**
     * countDown is in seconds. Any earlier timer is cancelled first so two timers never write to
     * the same text fields. Example: a remaining 3,725,000 ms splits into 0 days, 1 hour, 2
     * minutes and 5 seconds, shown as 01, 2 and 5.
     */
    private void getCountDownTime(long countDown, LinearLayout layoutCount, TextView hour, TextView min, TextView sec) {
        if (timer != null) {
            timer.cancel();
        }
        // countDown is a long, so multiplying by 1000 stays in long arithmetic.
        countDownEnd = SystemClock.elapsedRealtime() + countDown * 1000;
        timer = new CountDownTimer(countDown * 1000, 1000) {
            @SuppressLint("SetTextI18n")
            @Override
            public void onTick(long millisUntilFinished) {
                long day = millisUntilFinished / (24 * 60 * 60 * 1000);
                long hour1 = (millisUntilFinished - day * (24 * 60 * 60 * 1000)) / (60 * 60 * 1000);
                long min1 = ((millisUntilFinished - day * (24 * 60 * 60 * 1000)) - hour1 * (60 * 60 * 1000)) / (60 * 1000);
                long sec1 = (((millisUntilFinished - day * (24 * 60 * 60 * 1000)) - hour1 * (60 * 60 * 1000)) - min1 * (60 * 1000)) / 1000;
                // Days fold back into hours because there is no day field, so 2 days and 3 hours
                // shows as 51.
                long totalHours = day * 24 + hour1;
                if (totalHours >= 10) {
                    hour.setText("" + (day * 24 + hour1));
                } else {
                    // below ten hours the day part is 0, giving a leading zero
                    hour.setText("" + day * 24 + hour1);
                }
                min.setText("" + min1);
                sec.setText("" + sec1);
            }

            @Override
            public void onFinish() {
                // Clearing timer means a later detach does not mark an already finished countdown
                // as paused, so reattaching does not restart it.
                layoutCount.setVisibility(GONE);
                timer = null;
            }
        };
        timer.start();
    }

    /**
     * Theme 1 sets the header mark image. Theme 3 hides the mark and gives the three digit fields
     * a dark backdrop. Theme 4 hides the mark and the countdown row, although bindData makes the
     * row visible again for sale types 1 and 2. Other themes keep the layout's defaults.
     */
    private void setAppTheme() {
        appTheme = AppThemesUtils.getInstance().getAppTheme();
        if (appTheme == 1) {
            imageView.setImageResource(R.mipmap.zhixian_fornovel);
        } else if (appTheme == 3) {
            imageView.setImageResource(R.mipmap.zhixian_fornovel);
            imageView.setVisibility(GONE);
            textViewHour.setBackgroundResource(R.drawable.bg_373a49_4);
            textViewMin.setBackgroundResource(R.drawable.bg_373a49_4);
            textViewSec.setBackgroundResource(R.drawable.bg_373a49_4);
        } else if (appTheme == 4) {
            imageView.setImageResource(R.mipmap.zhixian_fornovel);
            imageView.setVisibility(GONE);
            layoutDown.setVisibility(GONE);
        }
    }

    public void bindData(StroreBookcLable lable) {
        this.lable = lable;
        // Cleared so that an attach after rebinding never resumes the previous label's countdown;
        // any new countdown starts just below.
        countDownPaused = false;
        textViewTitle.setText(lable.label);
        // Sale types 1 and 2 take the same path, and the label's expire time is passed as the
        // seconds left.
        if (lable.getSale_type() == 1) {
            layoutDown.setVisibility(VISIBLE);
            getCountDownTime(lable.getExpire_time(), layoutDown, textViewHour, textViewMin, textViewSec);
        } else if (lable.getSale_type() == 2) {
            layoutDown.setVisibility(VISIBLE);
            getCountDownTime(lable.getExpire_time(), layoutDown, textViewHour, textViewMin, textViewSec);
        } else {
            layoutDown.setVisibility(GONE);
        }
    }

    /**
     * Turns the title and "more" text white and puts the right_img_t_10 image to the right of the
     * "more" text. setCompoundDrawables draws nothing unless the drawable has bounds, so setBounds
     * is called first with the drawable's minimum size.
     */
    public void operTextTitle() {
        textViewTitle.setTextColor(getResources().getColor(R.color.color_ffffff));
        textViewMore.setTextColor(getResources().getColor(R.color.color_ffffff));
        Drawable drawable = getResources().getDrawable(R.mipmap.right_img_t_10);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textViewMore.setCompoundDrawables(null, null, drawable, null);
    }

    @Override
    protected int getThemedLayoutId(int appTheme) {
        this.appTheme = appTheme;
        // Themes 2, 3 and 4 share one layout and theme 5 has its own, and both of these paths set
        // the base class's themeEnabled to false. Any other theme keeps that flag as it is and
        // uses the default layout.
        if (appTheme == 2 || appTheme == 3 || appTheme == 4) {
            themeEnabled = false;
            return R.layout.view_store_itemtitle_heynovel;
        } else if(appTheme == 5){
            themeEnabled = false;
            return R.layout.view_store_itemtitle_t;
        } else {
            return R.layout.view_store_itemtitle;
        }
    }

    @Override
    protected void initData() {
        // Only the "more" text is made clickable, which is why onSingleClick matches only its id.
        textViewMore.setOnClickListener(this);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (countDownPaused) {
            countDownPaused = false;
            // Remaining time is taken from the stored deadline. Example: 1,500 ms left becomes
            // (1500 + 999) / 1000 = 2 seconds, rounding up so a partial second is not lost. A
            // value of 0 or less means the countdown expired while detached, so the row is hidden
            // instead.
            long left = countDownEnd - SystemClock.elapsedRealtime();
            if (left > 0) {
                getCountDownTime((left + 999) / 1000, layoutDown, textViewHour, textViewMin, textViewSec);
            } else {
                layoutDown.setVisibility(GONE);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only a live timer is cancelled and flagged. A finished or never-started countdown leaves
        // countDownPaused false, so the next attach does nothing.
        if (timer != null) {
            timer.cancel();
            timer = null;
            countDownPaused = true;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onSingleClick(View v) {
        if (presenter == null) {
            return;
        }
        // A tap before bindData has no label and is ignored.
        if (lable != null) {
            switch (v.getId()) {
                //查看更多
                case R.id.fragment_store_gridview3_right:
                    presenter.skipToCategoryListPage(lable);
                    break;
            }
        }
    }

}
