/*
 * Renders one chapter row of a book catalog: the title text, a lock icon for preview chapters, and
 * a theme accent colour when the row is the current chapter. A click hands the bound chapter to
 * the CatalogPresenter. setCurrentChapterID and setShowInfo are read inside bindData, so they must
 * be set before each bind. Night mode is read once in initViews and can then be forced off by
 * bindData.
 */
package com.ixderen.read.noveltells.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixderen.read.noveltells.bean.ChapterItem;
import com.ixderen.read.noveltells.newreader.manager.ReadSettingManager;
import com.ixderen.read.noveltells.presenter.CatalogPresenter;
import com.dorretra.R;

import ixderen.read.lib_common.activity.BaseViewGroup;
import ixderen.read.lib_common.utils.AppThemesUtils;
import ixderen.read.lib_common.utils.DimensionPixelUtil;

public class CatalogItemView extends BaseViewGroup{
    private ChapterItem item;
    private TextView textView;
    private CatalogPresenter presenter;
    private ImageView imageView;
    private String currentChapterID;
    private boolean showInfo;
    private boolean isNightMode;
    public CatalogItemView(@NonNull Context context) {
        this(context, null);
    }

    public CatalogItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CatalogItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void bindData(ChapterItem item, int position, ChapterItem chapterItem){
        this.item=item;
        // Once a bind runs with showInfo false, isNightMode stays false for this view, since only
        // initViews sets it again.
        if (!showInfo){
            isNightMode = false;
        }
        // is_preview must be integer text, because Integer.parseInt throws on anything else. A
        // value of 1 marks a locked chapter, which is greyed unless it is the current one.
        if (1 == Integer.parseInt(item.getIs_preview())){
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(isNightMode?R.mipmap.vip_lock_night:R.mipmap.vip_lock);
            if (item.getChapter_id().equals(currentChapterID)){
                setTextColor(textView);
            }else {
                textView.setTextColor(isNightMode?context.getResources().getColor(R.color.color_6F7070):context.getResources().getColor(R.color.color_A4A4A4));
            }
        }else {
            // INVISIBLE rather than GONE keeps the icon's space, so titles line up with the locked
            // rows.
            imageView.setVisibility(View.INVISIBLE);
            // The first row is also highlighted when the current ID is the book ID plus "-5". For
            // example, book_id "123" with currentChapterID "123-5" highlights position 0.
            if (item.getChapter_id().equals(currentChapterID) || ((chapterItem.getBook_id()+"-5").equals(currentChapterID) && position == 0)){
                setTextColor(textView);
            }else {
                if (!showInfo) {
                    textView.setTextColor(context.getResources().getColor(R.color.color_D4CFCF));
                }else {
                    textView.setTextColor(isNightMode?context.getResources().getColor(R.color.color_D4CFCF):context.getResources().getColor(R.color.color_000000));
                }
            }
        }
        textView.setText(item.getChapter_title());
    }
    /**
     * Theme 4 is mapped to 3 so both share the purple accent; theme 0 and unknown themes fall to
     * the default blue-violet.
     */
    private void setTextColor(TextView textView) {
        int appTheme = AppThemesUtils.getInstance().getAppTheme();
        if (appTheme == 4) {
            appTheme = 3;
        }
        if (appTheme == 1) {
            textView.setTextColor(textView.getResources().getColor(R.color.color_FA7199));
        } else if (appTheme == 2) {
            textView.setTextColor(textView.getResources().getColor(R.color.color_fa6894));
        } else if (appTheme == 5) {
            textView.setTextColor(textView.getResources().getColor(R.color.color_fc7436));
        } else if (appTheme == 3) {
            textView.setTextColor(textView.getResources().getColor(R.color.color_b348fe));
        } else {
            textView.setTextColor(textView.getResources().getColor(R.color.color_686bfb));
        }
    }
    @Override
    protected int getThemedLayoutId(int resource) {
        return R.layout.view_catalog_item;
    }

    @Override
    protected void bindViews(View view) {
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
        // A 15dp padding is converted to pixels for the current density and applied to all four
        // sides.
        int padding = (int) DimensionPixelUtil.dip2px(this.context, 15.0f);
        this.setPadding(padding, padding, padding, padding);
        textView = (TextView) view.findViewById(R.id.item_chapter_catalog_title);
        imageView = (ImageView) view.findViewById(R.id.item_chapter_catalog_vip);
    }

    @Override
    protected void initViews() {
        isNightMode = ReadSettingManager.getInstance().isNightMode();
    }

    @Override
    protected void initData() {
        setOnClickListener(this);
    }

    @Override
    protected void onSingleClick(View v) {
        // Clicks that arrive before a presenter is set or data is bound are ignored.
        if(presenter != null && item != null) {
            presenter.chapterClick(item);
        }
    }

    public void setCurrentChapterID(String currentChapterID) {
        this.currentChapterID = currentChapterID;
    }

    public void setPresenter(CatalogPresenter presenter) {
        this.presenter = presenter;
    }

    public void setShowInfo(boolean showInfo) {
        this.showInfo = showInfo;
    }
}
