/*
 * Draws one day cell of a check-in strip, with an icon, a background and a "DayN" label, styled by
 * an integer theme code. getThemedLayoutId records the theme and returns the cell layout.
 * bindViews finds the three child views and applies the theme's background selector. bindData then
 * sets the label and picks the icon and the selected states from the day's sign status. appTheme
 * is only assigned in getThemedLayoutId, so the themed styling depends on that call having
 * happened before bindViews and bindData.
 */
package com.ixderen.read.noveltells.view.taskcenter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixderen.read.noveltells.bean.SignInfoBean;
import com.dorretra.R;

import ixderen.read.lib_common.activity.BaseViewGroup;

public class CheckInDay7View extends BaseViewGroup {
    private ImageView imageView;
    private ImageView imageViewBk;
    private TextView textView;
    private int appTheme;

    public CheckInDay7View(@NonNull Context context) {
        this(context, null);
    }


    public CheckInDay7View(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckInDay7View(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The theme is cached here because the later styling steps branch on it.
     */
    @Override
    protected int getThemedLayoutId(int theme) {
        appTheme = theme;
        return R.layout.view_checkin_day7;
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
     * Only themes 3, 4 and 5 get their own background selector, and theme 5 also gets its own
     * label colour; any other theme keeps the layout's defaults.
     */
    private void initViewAppTheme() {

        if (appTheme == 3) {
            imageViewBk.setBackgroundResource(R.drawable.selector_checkin_bk_bounovel);
        } else if (appTheme == 4) {
            imageViewBk.setBackgroundResource(R.drawable.selector_checkin_bk_readfun);
        } else if (appTheme == 5) {
            textView.setTextColor(getResources().getColor(R.color.text_check_day_t));
            imageViewBk.setBackgroundResource(R.drawable.selector_checkin_bk_t);
        }
    }

    /**
     * The position is appended without a space, so position 7 gives "Day7". Sign status 0 shows
     * the theme's unselect icon with nothing selected. Status 1 shows the selected icon and marks
     * the label as selected. Status 2 marks the background as selected and keeps the theme's
     * unselect icon. For themes outside 2 to 5, statuses 0 and 2 leave the icon unchanged, and any
     * other status only updates the label.
     */
    public void bindData(SignInfoBean.SignDay data, int position) {
        textView.setText("Day" + position);

        if (data.getIs_sign() == 0) {
            imageViewBk.setSelected(false);
            if (appTheme == 3 || appTheme == 4) {
                imageView.setImageResource(R.mipmap.image_checkin4_unselect_bounovel);
            } else if (appTheme == 2) {
                imageView.setImageResource(R.mipmap.image_checkin4_unselect);
            } else if (appTheme==5){
                imageView.setImageResource(R.mipmap.image_checkin4_unselect_t);
            }
            textView.setSelected(false);
        } else if (data.getIs_sign() == 1) {
            imageViewBk.setSelected(false);
            imageView.setImageResource(R.mipmap.image_checkin4_selected);
            textView.setSelected(true);
        } else if (data.getIs_sign() == 2) {
            imageViewBk.setSelected(true);
            if (appTheme == 3 || appTheme == 4) {
                imageView.setImageResource(R.mipmap.image_checkin4_unselect_bounovel);
            } else if (appTheme == 2) {
                imageView.setImageResource(R.mipmap.image_checkin4_unselect);
            }else if (appTheme==5){
                imageView.setImageResource(R.mipmap.image_checkin4_unselect_t);
            }
            textView.setSelected(false);
        }


    }
}
