/*
 * Draws one day cell of a check-in strip, with an icon, a selectable background and a "DayN"
 * label, themed by the code that getThemedLayoutId caches. bindViews applies the theme's
 * background selector and, for theme 5, its label colour. bindData picks the icon from the day
 * position and sign status: only position 3 and position 4 get special art, so day 7 uses the
 * ordinary day art. Unlike the icon, the label's selected flag is set for every theme.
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

public class CheckInDayView extends BaseViewGroup{
    private ImageView imageView;
    private ImageView imageViewBk;
    private TextView textView;
    private int appTheme;
    public CheckInDayView(@NonNull Context context) {
        this(context, null);
    }


    public CheckInDayView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckInDayView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getThemedLayoutId(int theme) {
        appTheme=theme;
        // Full-width params with no margin, which replace any params the view already had.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);
        return R.layout.view_checkin_day;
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
        textView= rootView.findViewById(R.id.textview);
        imageViewBk=rootView.findViewById(R.id.view_checkin_bk);
        initViewAppTheme();
    }

    @Override
    protected void initData() {

    }

    /**
     * Themes 3, 4 and 5 get their own background selector, and theme 5 also gets its own label
     * colour; other themes keep the layout's defaults.
     */
    private void initViewAppTheme() {

        if (appTheme==3) {
            imageViewBk.setBackgroundResource(R.drawable.selector_checkin_bk_bounovel);
        }else if (appTheme==4){
            imageViewBk.setBackgroundResource(R.drawable.selector_checkin_bk_readfun);
        }else if (appTheme==5){
            textView.setTextColor(getResources().getColor(R.color.text_check_day_t));
            imageViewBk.setBackgroundResource(R.drawable.selector_checkin_bk_t);
        }
    }

    /**
     * The position goes into the label without a space, so 3 gives "Day3". Status 0 shows the
     * theme's unselect art, status 1 the selected art, and status 2 the selected background with
     * the theme's select art. Any other status changes only the label.
     */
    public void bindData(SignInfoBean.SignDay data, int position) {
        textView.setText("Day"+position);

        if (data.getIs_sign()==0){
            imageViewBk.setSelected(false);
            if (appTheme==3||appTheme==4){

                if (position==3){
                    imageView.setImageResource(R.mipmap.image_checkin2_unselect_bounovel);
                }else if (position==4 ){
                    imageView.setImageResource(R.mipmap.image_task_bonus_bk_bounovel);
                }else {
                    imageView.setImageResource(R.mipmap.image_checkin1_unselect_bounovel);
                }

            }else if (appTheme==2){
                if (position==3){
                    imageView.setImageResource(R.mipmap.image_checkin2_unselect);
                }else if (position==4){
                    imageView.setImageResource(R.mipmap.image_task_bonus_bk);
                }else {
                    imageView.setImageResource(R.mipmap.image_checkin1_unselect);
                }
            }else if (appTheme==5){

                if (position==3){
                    imageView.setImageResource(R.mipmap.image_checkin2_unselect_t);
                }else if (position==4){
                    imageView.setImageResource(R.mipmap.image_task_bonus_bk_t);
                }else {
                    imageView.setImageResource(R.mipmap.image_checkin1_unselect_t);
                }

            }
            // This runs for every theme, so the label is unselected for status 0 even when no icon
            // branch matched.
            textView.setSelected(false);

        }else if(data.getIs_sign()==1){
            imageViewBk.setSelected(false);
            if (position==3){
                imageView.setImageResource(R.mipmap.image_checkin2_selected);
            }else if (position==4){
                imageView.setImageResource(R.mipmap.image_checkin3_selected);
            }else {
                imageView.setImageResource(R.mipmap.image_checkin1_selected);
            }
            textView.setSelected(true);
        }else if(data.getIs_sign()==2){
            imageViewBk.setSelected(true);
            if (appTheme==3||appTheme==4) {
                if (position==3){
                    imageView.setImageResource(R.mipmap.image_checkin2_unselect_bounovel);
                }else if (position==4){
                    imageView.setImageResource(R.mipmap.image_task_bonus_bk_bounovel);
                }else {
                    imageView.setImageResource(R.mipmap.image_checkin1_select_bounovel);
                }

            }else if (appTheme==2){
                if (position==3){
                    imageView.setImageResource(R.mipmap.image_checkin2_unselect);
                }else if (position==4){
                    imageView.setImageResource(R.mipmap.image_task_bonus_bk);
                }else {
                    imageView.setImageResource(R.mipmap.image_checkin1_select);
                }

            }else if (appTheme==5){
                if (position==3){
                    imageView.setImageResource(R.mipmap.image_checkin2_unselect_t);
                }else if (position==4){
                    imageView.setImageResource(R.mipmap.image_task_bonus_bk_t);
                }else {
                    imageView.setImageResource(R.mipmap.image_checkin1_select_t);
                }

            }
            textView.setSelected(false);
        }


    }
}
