/*
 * Draws one day cell in a row of check-in days: a reward icon, a selectable background and a
 * "DayN" label. The icon depends on the day position (day 3, days 4 and 7, or any other day), on
 * the sign status and on the theme. getThemedLayoutId caches the theme and sets this view's own
 * layout params. bindViews then applies the theme background, and bindData restyles the cell for
 * one day's data.
 */
package com.ixderen.read.noveltells.view.taskcenter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixderen.read.noveltells.bean.SignInfoBean;
import com.dorretra.R;

import ixderen.read.lib_common.activity.BaseViewGroup;
import ixderen.read.lib_common.utils.DimensionPixelUtil;

public class CheckInDayItemView extends BaseViewGroup {
    private ImageView imageView;
    private ImageView imageViewBk;
    private TextView textView;
    private int appTheme;

    public CheckInDayItemView(@NonNull Context context) {
        this(context, null);
    }


    public CheckInDayItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckInDayItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Besides caching the theme, this replaces any layout params with MATCH_PARENT width,
     * WRAP_CONTENT height and a 6dp left margin, which spaces neighbouring cells apart.
     */
    @Override
    protected int getThemedLayoutId(int theme) {
        appTheme = theme;
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin=(int) DimensionPixelUtil.dip2px(context,6);
        setLayoutParams(layoutParams);
        return R.layout.view_checkin_day_item;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void onSingleClick(View v) {
    }

    @Override
    protected void bindViews(View rootView) {

        imageView = rootView.findViewById(R.id.imageview);
        textView = rootView.findViewById(R.id.textview);
        imageViewBk = rootView.findViewById(R.id.view_checkin_bk);
        initViewAppTheme();
    }

    @Override
    protected void initData() {

    }

    /**
     * Only themes 3, 4 and 5 get their own background selector; unlike CheckInDayView, theme 5
     * does not change the label colour here.
     */
    private void initViewAppTheme() {

        if (appTheme == 3) {
            imageViewBk.setBackgroundResource(R.drawable.selector_checkin_bk_bounovel);
        } else if (appTheme == 4) {
            imageViewBk.setBackgroundResource(R.drawable.selector_checkin_bk_readfun);
        } else if (appTheme == 5) {
            imageViewBk.setBackgroundResource(R.drawable.selector_checkin_bk_t);
        }
    }

    /**
     * The icon is picked in the same way for every status: position 3 uses the checkin2 art,
     * positions 4 and 7 use the bonus art (checkin3 when signed), and every other position uses
     * the checkin1 art. For example, position 7 with status 1 shows image_checkin3_selected, while
     * position 5 with status 2 under theme 2 shows image_checkin1_select. Status 2 also marks the
     * background as selected.
     */
    public void bindData(SignInfoBean.SignDay data, int position) {
        textView.setText("Day" + position);

        if (data.getIs_sign() == 0) {
            imageViewBk.setSelected(false);
            if (appTheme == 3 || appTheme == 4) {

                if (position == 3) {
                    imageView.setImageResource(R.mipmap.image_checkin2_unselect_bounovel);
                } else if (position == 4 || position == 7) {
                    imageView.setImageResource(R.mipmap.image_task_bonus_bk_bounovel);
                } else {
                    imageView.setImageResource(R.mipmap.image_checkin1_unselect_bounovel);
                }


                // Themes 2, 3 and 4 show the label state through the selected flag, while theme 5
                // sets an explicit colour; for other themes the label is left as it was.
                textView.setSelected(false);
            } else if (appTheme == 2) {
                if (position == 3) {
                    imageView.setImageResource(R.mipmap.image_checkin2_unselect);
                } else if (position == 4 || position == 7) {
                    imageView.setImageResource(R.mipmap.image_task_bonus_bk);
                } else {
                    imageView.setImageResource(R.mipmap.image_checkin1_unselect);
                }


                textView.setSelected(false);
            } else if (appTheme == 5) {

                if (position == 3) {
                    imageView.setImageResource(R.mipmap.image_checkin2_unselect_t);
                } else if (position == 4 || position == 7) {
                    imageView.setImageResource(R.mipmap.image_task_bonus_bk_t);
                } else {
                    imageView.setImageResource(R.mipmap.image_checkin1_unselect_t);
                }


                // Theme 5 colours the label directly instead of using the selected flag, so it
                // must set the colour again for every status.
                textView.setTextColor(getResources().getColor(R.color.color_7b7c80));
            }

        } else if (data.getIs_sign() == 1) {
            imageViewBk.setSelected(false);
            if (position == 3) {
                imageView.setImageResource(R.mipmap.image_checkin2_selected);
            } else if (position == 4 || position == 7) {
                imageView.setImageResource(R.mipmap.image_checkin3_selected);
            } else {
                imageView.setImageResource(R.mipmap.image_checkin1_selected);
            }

            // A signed day under theme 5 keeps the grey label colour; the other themes mark the
            // label as selected.
            if (appTheme == 5) {
                textView.setTextColor(getResources().getColor(R.color.color_7b7c80));
            } else {

                textView.setSelected(true);
            }

        } else if (data.getIs_sign() == 2) {
            imageViewBk.setSelected(true);
            if (appTheme == 3 || appTheme == 4) {
                if (position == 3) {
                    imageView.setImageResource(R.mipmap.image_checkin2_unselect_bounovel);
                } else if (position == 4 || position == 7) {
                    imageView.setImageResource(R.mipmap.image_task_bonus_bk_bounovel);
                } else {
                    imageView.setImageResource(R.mipmap.image_checkin1_select_bounovel);
                }

                textView.setSelected(false);
            } else if (appTheme == 2) {
                if (position == 3) {
                    imageView.setImageResource(R.mipmap.image_checkin2_unselect);
                } else if (position == 4 || position == 7) {
                    imageView.setImageResource(R.mipmap.image_task_bonus_bk);
                } else {
                    imageView.setImageResource(R.mipmap.image_checkin1_select);
                }

                textView.setSelected(false);
            } else if (appTheme == 5) {
                if (position == 3) {
                    imageView.setImageResource(R.mipmap.image_checkin2_unselect_t);
                } else if (position == 4 || position == 7) {
                    imageView.setImageResource(R.mipmap.image_task_bonus_bk_t);
                } else {
                    imageView.setImageResource(R.mipmap.image_checkin1_select_t);
                }
                // Under theme 5 the status-2 day gets its own label colour, which sets it apart
                // from the grey used for statuses 0 and 1.
                textView.setTextColor(getResources().getColor(R.color.color_fc7436));
            }
        }


    }
}
