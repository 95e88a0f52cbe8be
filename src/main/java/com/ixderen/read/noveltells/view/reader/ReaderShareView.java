/*
 * Lays out the whole card in initViews instead of a layout file: a vertical LinearLayout holding
 * the quote mark, the passage, a divider, a row with the cover and titles, and the app label.
 * Colours are fixed, with a white background and no night or theme variant, so the picture looks
 * the same in every reader mode. setTextViewData and setBookData fill the views kept in fields,
 * and they must be called only after initViews has created those views.
 */
package com.ixderen.read.noveltells.view.reader;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorretra.R;
import com.ixderen.read.noveltells.book.been.BaseBook;
import com.ixderen.read.noveltells.view.GlideImageLoader;

import ixderen.read.lib_common.activity.BaseViewGroup;
import ixderen.read.lib_common.utils.DimensionPixelUtil;

/**
 * Card the reader turns into a picture when a passage is shared: the selected text as a quote,
 * then the book's cover, name and author, and the app's name. The reader draws it to a bitmap, so
 * it only has to be laid out, not seen.
 */
public class ReaderShareView extends BaseViewGroup {

    /**
     * The four views that change per share; everything else stays as built.
     */
    private TextView textViewContent;
    private ImageView imageViewCover;
    private TextView textViewName;
    private TextView textViewAuthor;

    public ReaderShareView(@NonNull Context context) {
        this(context, null);
    }

    public ReaderShareView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReaderShareView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getThemedLayoutId(int appTheme) {
        // Built in code.
        return 0;
    }

    @Override
    protected void bindViews(@NonNull View view) {
    }

    @Override
    protected void initViews() {
        // One 20 dp value serves as the card padding, the divider's top and bottom margins, and
        // the gap above the app name.
        int padding = dp(20);
        setBackgroundColor(Color.WHITE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        TextView quote = new TextView(context);
        // U+201C is the opening double quotation mark, shown large in the accent colour above the
        // passage.
        quote.setText("\u201C");
        quote.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
        quote.setTypeface(Typeface.DEFAULT_BOLD);
        quote.setTextColor(getResources().getColor(R.color.color_686BFB));
        layout.addView(quote);

        textViewContent = new TextView(context);
        textViewContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textViewContent.setTextColor(getResources().getColor(R.color.color_333333));
        // Adds 4 dp between lines on top of the normal line height, with multiplier 1.
        textViewContent.setLineSpacing(dp(4), 1f);
        layout.addView(textViewContent);

        View line = new View(context);
        line.setBackgroundColor(getResources().getColor(R.color.color_EDEDED));
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(1));
        lineParams.topMargin = padding;
        lineParams.bottomMargin = padding;
        layout.addView(line, lineParams);

        LinearLayout bookRow = new LinearLayout(context);
        bookRow.setOrientation(LinearLayout.HORIZONTAL);
        bookRow.setGravity(Gravity.CENTER_VERTICAL);
        imageViewCover = new ImageView(context);
        // Center-crop fills the 45 by 60 dp box and trims whatever part of the cover overflows it;
        // the background drawable shows wherever no image covers the box.
        imageViewCover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageViewCover.setBackgroundResource(R.drawable.bg_c7c7cc_4);
        bookRow.addView(imageViewCover, new LinearLayout.LayoutParams(dp(45), dp(60)));
        LinearLayout bookTexts = new LinearLayout(context);
        bookTexts.setOrientation(LinearLayout.VERTICAL);
        bookTexts.setPadding(dp(12), 0, 0, 0);
        textViewName = new TextView(context);
        textViewName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textViewName.setTypeface(Typeface.DEFAULT_BOLD);
        textViewName.setTextColor(Color.BLACK);
        bookTexts.addView(textViewName);
        textViewAuthor = new TextView(context);
        textViewAuthor.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        textViewAuthor.setTextColor(getResources().getColor(R.color.color_959595));
        bookTexts.addView(textViewAuthor);
        // Zero width with weight 1 gives the name and author all the width left beside the cover,
        // so long titles wrap instead of running past the card.
        bookRow.addView(bookTexts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        layout.addView(bookRow);

        TextView appName = new TextView(context);
        // Uses the application's label from the package manager, so the card names whatever app it
        // is built into.
        appName.setText(context.getApplicationInfo().loadLabel(context.getPackageManager()));
        appName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        appName.setTextColor(getResources().getColor(R.color.color_959595));
        appName.setGravity(Gravity.END);
        appName.setPadding(0, padding, 0, 0);
        layout.addView(appName, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The height wraps the content, so the card grows with the length of the passage.
        addView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onSingleClick(View v) {
    }

    /** The passage to share. */
    public void setTextViewData(String text) {
        textViewContent.setText(text);
    }

    /**
     * book must not be null, since its getters are called directly; the cover goes through
     * GlideImageLoader with radius 4.
     */
    public void setBookData(BaseBook book) {
        textViewName.setText(book.getName());
        textViewAuthor.setText(book.getAuthor());
        GlideImageLoader.setRadiusCacheImage(context, 4, book.getCover(), imageViewCover);
    }

    private int dp(float value) {
        return (int) DimensionPixelUtil.dip2px(context, value);
    }
}
