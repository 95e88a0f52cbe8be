/*
 * Renders one entry from a CoinsBean.ListBean as a row with a title, an optional chapter line, a
 * date and a detail text, with colours and spacing that vary by app theme. getThemedLayoutId
 * records the theme and sets a background for theme 4. bindViews applies margins, finds the child
 * views and calls setAppTheme, which reads the theme again from AppThemesUtils and recolours the
 * texts and the divider. bindData writes into those views and picks the detail colour from the
 * stored theme, so it must come after bindViews.
 */
package com.ixderen.read.noveltells.view.mine;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixderen.read.noveltells.bean.CoinsBean;
import com.dorretra.R;

import ixderen.read.lib_common.activity.BaseViewGroup;
import ixderen.read.lib_common.utils.AppThemesUtils;
import ixderen.read.lib_common.utils.DimensionPixelUtil;

public class ConsumerItemView extends BaseViewGroup {
    private TextView textViewTitle;
    private TextView textViewChapter;
    private TextView textViewData;
    private TextView textViewConsumer;
    private View viewLine;
    /**
     * Set first by getThemedLayoutId, then overwritten by setAppTheme; bindData reads the
     * overwritten value.
     */
    private int appTheme;

    public ConsumerItemView(@NonNull Context context) {
        this(context,null);
    }

    public ConsumerItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ConsumerItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * For any theme other than 2 to 5, no branch matches, so the layout's own colours and divider
     * stay as they are.
     */
    private void setAppTheme(){
        appTheme = AppThemesUtils.getInstance().getAppTheme();
        if (appTheme == 2||appTheme == 3) {
            textViewTitle.setTextColor(getResources().getColor(R.color.color_90_ffffff));
            textViewChapter.setTextColor(getResources().getColor(R.color.color_7b7c80));
            textViewData.setTextColor(getResources().getColor(R.color.color_807b7c80));
            viewLine.setBackgroundColor(getResources().getColor(R.color.color_45485b));
        }else if (appTheme == 4){
            textViewTitle.setTextColor(getResources().getColor(R.color.color_90_ffffff));
            textViewChapter.setTextColor(getResources().getColor(R.color.color_7b7c80));
            textViewData.setTextColor(getResources().getColor(R.color.color_807b7c80));
            viewLine.setBackgroundColor(getResources().getColor(R.color.color_3C2852));
            viewLine.setVisibility(GONE);
        }else if (appTheme == 5){
            textViewTitle.setTextColor(getResources().getColor(R.color.color_000000));
            textViewChapter.setTextColor(getResources().getColor(R.color.color_b9b9b9));
            textViewData.setTextColor(getResources().getColor(R.color.color_b9b9b9));
            viewLine.setBackgroundColor(getResources().getColor(R.color.color_f0f0f0));
            viewLine.setVisibility(GONE);
        }
    }

    public void bindData(CoinsBean.ListBean bean){
        textViewData.setText(bean.getDate());
        String consumerString = bean.getDetail();
        // Every branch sets the same text, and only the colour depends on the theme; other themes
        // keep the layout's colour.
        if (appTheme == 2) {
            textViewConsumer.setTextColor(getResources().getColor(R.color.color_fa6894));
            textViewConsumer.setText(consumerString);
        }else if(appTheme==3) {
            textViewConsumer.setTextColor(getResources().getColor(R.color.color_b348fe));
            textViewConsumer.setText(consumerString);
        }else if (appTheme==5) {
            textViewConsumer.setTextColor(getResources().getColor(R.color.color_fc7436));
            textViewConsumer.setText(consumerString);
        }else if (appTheme==4) {
            textViewConsumer.setTextColor(getResources().getColor(R.color.color_9300FF));
            textViewConsumer.setText(consumerString);
        }else {
            textViewConsumer.setText(consumerString);
        }
         /// 1书籍

        if (1==(bean.getType())){
            if (bean.getBook().getName()==null){
                textViewTitle.setText(bean.getArticle());
            }else {
                textViewTitle.setText(bean.getBook().getName());
            }

            if (bean.getChapter().getTitle()==null){
                textViewChapter.setVisibility(GONE);
            }else {
                textViewChapter.setVisibility(VISIBLE);
                textViewChapter.setText(bean.getChapter().getTitle());
            }
        }else {
            // Any type other than 1 shows only the article and removes the chapter line.
            textViewTitle.setText(bean.getArticle());
            textViewChapter.setVisibility(GONE);
        }
    }

    @Override
    protected int getThemedLayoutId(int appTheme) {
        this.appTheme = appTheme;
        if (appTheme==4){
            // Only theme 4 sets a background drawable here; other themes use the layout's
            // background.
            setBackgroundResource(R.drawable.bg_2a1543_10);
        }
        return R.layout.view_consumer_item;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void onSingleClick(View view) {

    }


    @Override
    protected void initData() {

    }

    @Override
    protected void bindViews(View rootView) {
        // Every theme gets 16 dp side margins. Theme 4 gets a 15 dp bottom margin plus 15 dp
        // padding on all four sides; all other themes get a 10 dp bottom margin and no added
        // padding.
        if (appTheme!=4){
            int margin = (int) DimensionPixelUtil.dip2px(context, 16);
            int bottom = (int) DimensionPixelUtil.dip2px(context, 10);
            ViewGroup.MarginLayoutParams mp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mp.bottomMargin=bottom;
            mp.leftMargin = margin;
            mp.rightMargin = margin;
            setLayoutParams(mp);

        }else {
            int margin =(int) DimensionPixelUtil.dip2px(context, 16);
            int bottom =(int) DimensionPixelUtil.dip2px(context, 15);
            ViewGroup.MarginLayoutParams mp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mp.bottomMargin=bottom;
            mp.leftMargin = margin;
            mp.rightMargin = margin;
            setLayoutParams(mp);
            setPadding(bottom,bottom,bottom,bottom);

        }

        textViewTitle = rootView.findViewById(R.id.article);
        textViewChapter = rootView.findViewById(R.id.chapter_text);
        textViewData = rootView.findViewById(R.id.date);
        textViewConsumer = rootView.findViewById(R.id.detail_type);
        viewLine = rootView.findViewById(R.id.view_line_consumer);
        // setAppTheme must follow the findViewById calls, because it writes to the views they
        // return.
        setAppTheme();
    }
}
