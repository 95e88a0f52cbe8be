/*
 * Binds one recommended book to a row of the book-finish list, setting its cover, name, author,
 * hot count and an optional badge. The global app theme picks the hot icon and accent colour, and
 * for themes 2 to 5 it also picks light or dark name and author colours. Whether the row is dark
 * depends on which activity is in front and on the reader's night setting. Badge styling depends
 * on the book's type, and the layout's original badge background is kept on the view so recycled
 * rows can get it back.
 */
package com.ixderen.read.noveltells.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.facebook.FacebookActivity;
import com.ixderen.read.noveltells.activity.BookInfoActivity;
import com.ixderen.read.noveltells.activity.ReaderNewActivity;
import com.ixderen.read.noveltells.bean.BookFinishTipBean;
import com.ixderen.read.noveltells.config.AppManager;
import com.ixderen.read.noveltells.newreader.manager.ReadSettingManager;
import com.ixderen.read.noveltells.view.BaseRyAdapter;
import com.ixderen.read.noveltells.view.GlideImageLoader;
import com.dorretra.R;

import java.util.List;

import ixderen.read.lib_common.utils.AppThemesUtils;

/**
 * Rows use the item_bookreadfinishadapter layout; all per-row work happens in convert.
 */
public class ReadBookFinishDialogAdapter extends BaseRyAdapter<BookFinishTipBean.BookItems> {

    /**
     * Kept only to pass to the image loader when the cover is loaded.
     */
    Context context;

    public ReadBookFinishDialogAdapter(Context context,List<BookFinishTipBean.BookItems> booklist) {
        super(R.layout.item_bookreadfinishadapter, booklist);
        this.context = context;
    }


    @Override
    protected void convert(BaseViewHolder helper, BookFinishTipBean.BookItems booksBean,int position) {

        // The hot-count label is also the view that shows the theme's hot icon on its left.
        TextView textView = helper.getView(R.id.book_hot_adapter);
        ImageView url_ima = helper.getView(R.id.book_url_adapter);
        TextView book_name_adapter = helper.getView(R.id.book_name_adapter);
        TextView book_author_adapter = helper.getView(R.id.book_author_adapter);

        // Themes 1 to 5 each set the hot icon and text colour. Any other value leaves the row with
        // the layout's default colours and icons.
        int appTheme = AppThemesUtils.getInstance().getAppTheme();
        // Theme 1 only restyles the hot label; the name and author colours and the cover
        // background keep their layout values.
        if (appTheme == 1) {
            Drawable drawable = textView.getResources().getDrawable(R.mipmap.mall_hot_fornovel);
            // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are
            // set to the icon's minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textView.setCompoundDrawables(drawable, null, null, null);
            textView.setTextColor(textView.getResources().getColor(R.color.color_FA7199));
        }else if (appTheme == 2) {
            // A row is dark when the reader is in front with night mode on, or when
            // BookInfoActivity or FacebookActivity is in front whatever the night setting is.
            boolean nightMode = ReadSettingManager.getInstance().isNightMode();
            Activity currentActivity = AppManager.getCurrentActivity();
            //阅读器
            boolean isNightReaderActivity = currentActivity instanceof ReaderNewActivity && nightMode;
            //非阅读器
            boolean isNightOtherActivity = currentActivity instanceof BookInfoActivity || currentActivity instanceof FacebookActivity;
            // Dark rows get a white name and a 7b7c80 author colour; light rows get a black name
            // and a 959595 author colour.
            if (isNightReaderActivity || isNightOtherActivity) {
                book_name_adapter.setTextColor(Color.WHITE);
                book_author_adapter.setTextColor(book_author_adapter.getResources().getColor(R.color.color_7b7c80));
            } else {
                book_name_adapter.setTextColor(Color.BLACK);
                book_author_adapter.setTextColor(book_author_adapter.getResources().getColor(R.color.color_959595));
            }
            // A grey rounded background sits behind the cover and stays visible until the image
            // loads.
            url_ima.setBackgroundResource(R.drawable.bg_c7c7cc_4);
            Drawable drawable = textView.getResources().getDrawable(R.mipmap.mall_hot_heynovel);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textView.setCompoundDrawables(drawable, null, null, null);
            textView.setTextColor(textView.getResources().getColor(R.color.color_FA7199));
        }else if (appTheme == 5) {
            // Same dark-row rule as theme 2; only the hot icon and its fc7436 colour differ.
            boolean nightMode = ReadSettingManager.getInstance().isNightMode();
            Activity currentActivity = AppManager.getCurrentActivity();
            //阅读器
            boolean isNightReaderActivity = currentActivity instanceof ReaderNewActivity && nightMode;
            //非阅读器
            boolean isNightOtherActivity = currentActivity instanceof BookInfoActivity || currentActivity instanceof FacebookActivity;
            if (isNightReaderActivity || isNightOtherActivity) {
                book_name_adapter.setTextColor(Color.WHITE);
                book_author_adapter.setTextColor(book_author_adapter.getResources().getColor(R.color.color_7b7c80));
            } else {
                book_name_adapter.setTextColor(Color.BLACK);
                book_author_adapter.setTextColor(book_author_adapter.getResources().getColor(R.color.color_959595));
            }
            url_ima.setBackgroundResource(R.drawable.bg_c7c7cc_4);
            Drawable drawable = textView.getResources().getDrawable(R.mipmap.mall_hot_t);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textView.setCompoundDrawables(drawable, null, null, null);
            textView.setTextColor(textView.getResources().getColor(R.color.color_fc7436));
        }
        else if (appTheme == 3) {
            // Same dark-row rule as theme 2, with its own hot icon and b348fe colour.
            boolean nightMode = ReadSettingManager.getInstance().isNightMode();
            Activity currentActivity = AppManager.getCurrentActivity();
            //阅读器
            boolean isNightReaderActivity = currentActivity instanceof ReaderNewActivity && nightMode;
            //非阅读器
            boolean isNightOtherActivity = currentActivity instanceof BookInfoActivity || currentActivity instanceof FacebookActivity;
            if (isNightReaderActivity || isNightOtherActivity) {
                book_name_adapter.setTextColor(Color.WHITE);
                book_author_adapter.setTextColor(book_author_adapter.getResources().getColor(R.color.color_7b7c80));
            } else {
                book_name_adapter.setTextColor(Color.BLACK);
                book_author_adapter.setTextColor(book_author_adapter.getResources().getColor(R.color.color_959595));
            }
            url_ima.setBackgroundResource(R.drawable.bg_c7c7cc_4);
            Drawable drawable = textView.getResources().getDrawable(R.mipmap.mall_hot_bounovel);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textView.setCompoundDrawables(drawable, null, null, null);
            textView.setTextColor(textView.getResources().getColor(R.color.color_b348fe));
        }
        else if (appTheme == 4) {
            // Same dark-row rule as theme 2, with its own hot icon and 9300FF colour.
            boolean nightMode = ReadSettingManager.getInstance().isNightMode();
            Activity currentActivity = AppManager.getCurrentActivity();
            //阅读器
            boolean isNightReaderActivity = currentActivity instanceof ReaderNewActivity && nightMode;
            //非阅读器
            boolean isNightOtherActivity = currentActivity instanceof BookInfoActivity || currentActivity instanceof FacebookActivity;
            if (isNightReaderActivity || isNightOtherActivity) {
                book_name_adapter.setTextColor(Color.WHITE);
                book_author_adapter.setTextColor(book_author_adapter.getResources().getColor(R.color.color_7b7c80));
            } else {
                book_name_adapter.setTextColor(Color.BLACK);
                book_author_adapter.setTextColor(book_author_adapter.getResources().getColor(R.color.color_959595));
            }
            url_ima.setBackgroundResource(R.drawable.bg_c7c7cc_4);
            Drawable drawable = textView.getResources().getDrawable(R.mipmap.mall_hot_readfun);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textView.setCompoundDrawables(drawable, null, null, null);
            textView.setTextColor(textView.getResources().getColor(R.color.color_9300FF));
        }
        // The cover is loaded into url_ima with the value 4 passed alongside the cover address.
        GlideImageLoader.setRadiusCacheImage(context,4, booksBean.getCover(),url_ima);
        // The theme colours were set above; these calls only change the text.
        helper.setText(R.id.book_name_adapter, booksBean.getName())
                .setText(R.id.book_author_adapter, booksBean.getAuthor())
                .setText(R.id.book_hot_adapter, booksBean.getHot_num());

        View adFree = helper.getView(R.id.linear_ad_free);
        // On the first bind of a view, its layout background is saved under its own id as a tag.
        // Types 2 and 4 replace that background, so when a recycled view later shows type 1, it
        // can restore the original.
        if (adFree.getTag(R.id.linear_ad_free) == null) {
            adFree.setTag(R.id.linear_ad_free, adFree.getBackground());
        }
        // Type 1 shows the badge with its original background and the ad icon. Types 2 and 4 swap
        // in a purple or free gradient and hide the icon. All three show the sale ratio as text.
        if (1 == booksBean.getType()) {
            helper.getView(R.id.linear_ad_free).setVisibility(View.VISIBLE);
            adFree.setBackground((Drawable) adFree.getTag(R.id.linear_ad_free));
            helper.getView(R.id.ad_icon).setVisibility(View.VISIBLE);
            helper.setText(R.id.ad_text, booksBean.getSale_ratio());

        } else if (2 == booksBean.getType()) {
            helper.getView(R.id.linear_ad_free).setVisibility(View.VISIBLE);
            helper.getView(R.id.linear_ad_free).setBackgroundResource(R.drawable.bg_gradient_purple_2);
            helper.getView(R.id.ad_icon).setVisibility(View.GONE);
            helper.setText(R.id.ad_text, booksBean.getSale_ratio());

        } else if (4 == booksBean.getType()) {
            helper.getView(R.id.linear_ad_free).setVisibility(View.VISIBLE);
            helper.getView(R.id.linear_ad_free).setBackgroundResource(R.drawable.bg_gradient_free_2);
            helper.getView(R.id.ad_icon).setVisibility(View.GONE);
            helper.setText(R.id.ad_text, booksBean.getSale_ratio());

        }  else {
            // Any other type hides the whole badge, so its old text and background from a recycled
            // row are not seen.
            helper.getView(R.id.linear_ad_free).setVisibility(View.GONE);

        }



    }



}
