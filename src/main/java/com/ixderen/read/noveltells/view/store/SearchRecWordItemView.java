/*
 * Shows one hot-keyword chip: the keyword text plus a hot icon, styled by the app theme and by
 * whether the word is flagged as hot. A tap needs a presenter and a non-empty keyword. It records
 * the keyword in history, starts a search for it, and uploads a "search_item_click" event carrying
 * the keyword and the hot word's id. bindViews must run before bindData, because bindData writes
 * to the views it finds.
 */
package com.ixderen.read.noveltells.view.store;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixderen.read.noveltells.bean.SerachItem;
import com.ixderen.read.noveltells.presenter.SearchPresenter;
import com.ixderen.read.noveltells.utils.LocalDataUploadUtils;
import com.dorretra.R;

import java.util.HashMap;

import ixderen.read.lib_common.activity.BaseViewGroup;
import ixderen.read.lib_common.utils.AppThemesUtils;
import ixderen.read.lib_common.utils.DimensionPixelUtil;

public class SearchRecWordItemView extends BaseViewGroup {

    private ImageView imageView;
    private TextView textView;
    private SerachItem.HotWord hotWord;
    private SearchPresenter presenter;
    private int appTheme;

    public SearchRecWordItemView(@NonNull Context context) {
        super(context);
    }

    public SearchRecWordItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchRecWordItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getThemedLayoutId(int theme) {
        return R.layout.view_rec_word;
    }

    @Override
    protected void bindViews(View view) {

        // The chip wraps its content, starts with the plain background, and gets 19dp padding on
        // the left and right with none on top or bottom. bindData may replace the background
        // afterwards.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        setBackgroundResource(R.drawable.search_hot_word_bg1);
        int padding = (int) DimensionPixelUtil.dip2px(context,19.0f);
        setPadding(padding,0,padding,0);
        imageView = view.findViewById(R.id.hot_img);
        textView = view.findViewById(R.id.item_hot_word_content);

        setAppTheme();
    }

    /**
     * The theme is read once, here. bindData uses this stored value, so a theme change made later
     * is not picked up.
     */
    private void setAppTheme(){
        appTheme = AppThemesUtils.getInstance().getAppTheme();
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
        // The whole chip is the click target, not only its text or icon.
        setOnClickListener(this);
    }
    public void setPresenter(SearchPresenter presenter){
        this.presenter = presenter;
    }

    /**
     * Every branch sets the background, the text colour and the icon's visibility, so a chip bound
     * a second time keeps nothing from its previous word. A hotsign of 1 shows the icon with a
     * themed highlight, for example theme 4 gives bg_9300ff_15 and white text. Any other hotsign
     * hides the icon and uses a muted style.
     */
    public void bindData(SerachItem.HotWord data){
        hotWord = data;
        textView.setText(data.getKeyword());

        // Themes 2, 3, 4 and 5 each get their own hot background, while every other theme value
        // uses the default mall_hot icon and search_hot_word_bg2.
        if (1 == data.getHotsign()){
            if (appTheme==1){
                imageView.setImageResource(R.mipmap.mall_hot_fornovel);
                setBackgroundResource(R.drawable.search_hot_word_bg2_fornovel);
                textView.setTextColor(getContext().getResources().getColor(R.color.color_FA7199));
            }else if (appTheme==2){
                imageView.setImageResource(R.mipmap.mall_hot_heynovel_hotword);
                setBackgroundResource(R.drawable.bg_fa6894_15);
                textView.setTextColor(Color.WHITE);
            }else if (appTheme==3){
                imageView.setImageResource(R.mipmap.mall_hot_heynovel_hotword);
                setBackgroundResource(R.drawable.bg_b348fe_15);
                textView.setTextColor(Color.WHITE);
            }else if (appTheme==5) {
                imageView.setImageResource(R.mipmap.mall_hot_heynovel_hotword);
                setBackgroundResource(R.drawable.bg_fc7436_15);
                textView.setTextColor(Color.WHITE);
            }else if (appTheme==4) {
                imageView.setImageResource(R.mipmap.mall_hot_heynovel_hotword);
                setBackgroundResource(R.drawable.bg_9300ff_15);
                textView.setTextColor(Color.WHITE);
            }else {
                imageView.setImageResource(R.mipmap.mall_hot);
                setBackgroundResource(R.drawable.search_hot_word_bg2);
                textView.setTextColor(getContext().getResources().getColor(R.color.color_686bfb));
            }
            imageView.setVisibility(View.VISIBLE);
        }else{
            // When the word is not hot, themes 2 and 3 share one dark background; only theme 5 and
            // the default branch use resource text colours instead of white.
            if (appTheme==2||appTheme==3){
                imageView.setVisibility(View.GONE);
                setBackgroundResource(R.drawable.bg_21272e_15);
                textView.setTextColor(Color.WHITE);
            }else if (appTheme==4){
                imageView.setVisibility(View.GONE);
                setBackgroundResource(R.drawable.bg_391d5f_15);
                textView.setTextColor(Color.WHITE);
            }else if (appTheme==5){
                imageView.setVisibility(View.GONE);
                setBackgroundResource(R.drawable.bg_e7e7e7_15);
                textView.setTextColor(getResources().getColor(R.color.color_6F7070));
            }else {
                imageView.setVisibility(View.GONE);
                setBackgroundResource(R.drawable.search_hot_word_bg1);
                textView.setTextColor(getContext().getResources().getColor(R.color.color_8C8C8C));
            }
        }
    }


    @Override
    protected void onSingleClick(View view) {
        if (presenter==null){
            return;
        }
        // History is updated before the search starts, passing true where the title bar's keyboard
        // search passes false.
        if (hotWord!=null && !TextUtils.isEmpty(hotWord.getKeyword())) {
            presenter.addKeyWordToHistory(hotWord.getKeyword(), true);
            presenter.searchDataByKeyWord(hotWord.getKeyword(), 1, true);

            // The event map holds type "tag", name set to the keyword, and bid set to the hot
            // word's id.
            HashMap<String,String> map = new HashMap<>();
            map.put("type","tag");
            map.put("name",hotWord.getKeyword());
            map.put("bid",hotWord.getId());
            LocalDataUploadUtils.uploadLocalEvent(context, "search_item_click",map);
        }
    }
}
