/*
 * Shows a book's synopsis with extra space between paragraphs, a toggle that collapses it to three
 * lines, and the update frequency for serialising books. bindData turns the description into
 * spanned text via setParagraphSpacing. It then posts a check that runs after layout, clamps long
 * text to three lines and shows the arrow. Tapping the text switches mState between collapsed and
 * expanded, changing maxLines and the arrow. setViewAppTheme, called from bindViews, reads the
 * theme stored by getThemedLayoutId, so layout selection must come first.
 */
package com.ixderen.read.noveltells.view.bookinfo;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.ixderen.read.noveltells.bean.InfoBook;
import com.ixderen.read.noveltells.newreader.manager.ReadSettingManager;
import com.ixderen.read.noveltells.newreader.utils.SharedPreUtils;
import com.dorretra.R;

import java.util.ArrayList;
import java.util.List;

import ixderen.read.lib_common.activity.BaseViewGroup;

/**
 * 介绍：作品简介
 */

public class BookInfoSynopsisView extends BaseViewGroup {
    private ImageView imageViewMark;
    private TextView textViewTitle;
    private TextView textViewUpdate;
    private TextView textViewContent;
    /**
     * Arrow hint, visible while the text is clamped. It is hidden when the text is expanded or
     * fits in three lines.
     */
    private ImageView imageViewJt;
    /**
     * 收缩时显示3行
     */
    private static final int VIDEO_CONTENT_DESC_MAX_LINE = 3;
    /**
     * 收缩状态
     */
    private static final int SHRINK_UP_STATE = 1;
    /**
     * 展开状态
     */
    private static final int SPREAD_STATE = 2;
    /**
     * 当前状态（默认为收缩状态）
     */
    private int mState = SHRINK_UP_STATE;
    private int appTheme;

    public BookInfoSynopsisView(@NonNull Context context) {
        this(context, null);
    }

    public BookInfoSynopsisView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BookInfoSynopsisView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置段间距
     *
     * @param context
     * @param tv        TextView
     * @param text      文本内容
     * @param lineSpace 行间距
     * @param gap       段落间距
     */
    private void setParagraphSpacing(Context context, TextView tv, String text, int lineSpace, int gap) {
        // Text without a newline is set as is, with no spans. Otherwise every "\n" becomes "\n\r",
        // so each paragraph starts with a "\r" that can carry a spacer image; "ab\ncd" becomes
        // "ab\n\rcd".
        if (!text.contains("\n")) {
            tv.setText(text);
            return;
        }
        String textAddition = text.replace("\n", "\n\r");

        //先找到所以换段地方
        int start = textAddition.indexOf("\n\r");
        // Collects the index of every "\n\r"; searching from start + 2 skips past the pair just
        // found, so "ab\n\rcd" gives [2]. The first index is added without a check, which holds
        // because the method has already returned when there is no newline.
        List<Integer> spacingLocationList = new ArrayList<>();
        spacingLocationList.add(start);
        while (start != -1) {
            start = textAddition.indexOf("\n\r", start + 2);
            if (start != -1) {
                spacingLocationList.add(start);
            }
        }
        // The spacer height set below is (lineHeight - gap * density) / 1.2 + (lineSpace - gap) *
        // density. With lineHeight 60px, density 3, lineSpace 39 and gap 15, that is (60 - 45) /
        // 1.2 = 12.5 plus 24 * 3 = 72, giving 84.5, cast to 84px. The spacer is 1px wide.
        float lineHeight = tv.getLineHeight();
        SpannableString ss = new SpannableString(textAddition);
        Drawable drawable;
        float de;
        // Falls back to the TextView's own context when none is given, for both the drawable and
        // the screen density.
        if (context == null) {
            drawable = ContextCompat.getDrawable(tv.getContext(), R.drawable.paragraph_space);
            de = tv.getContext().getResources().getDisplayMetrics().density;
        } else {
            drawable = ContextCompat.getDrawable(context, R.drawable.paragraph_space);
            de = context.getResources().getDisplayMetrics().density;
        }
        //drawable 的bound设置
        drawable.setBounds(0, 0, 1, (int) ((lineHeight - gap * de) / 1.2 + (lineSpace - gap) * de));
        ImageSpan is;
        // Each span covers only the "\r" at location + 1, replacing that character with the
        // spacer. All spans share one drawable, so every paragraph gap has the same height.
        for (Integer location : spacingLocationList) {
            //用占位图片替换每段开头的\r，撑开段间距
            is = new ImageSpan(drawable);
            ss.setSpan(is, location + 1, location + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tv.setText(ss);
    }

    private void setViewAppTheme() {
        // Theme 1 swaps the marker and tints the frequency text. Themes 3, 4 and 5 only tint the
        // text, and theme 2 keeps the layout defaults.
        if (appTheme == 1) {
            imageViewMark.setImageResource(R.mipmap.zhixian_fornovel);
            textViewUpdate.setTextColor(getResources().getColor(R.color.color_FA7199));
        } else if (appTheme == 3 || appTheme == 4) {
            textViewUpdate.setTextColor(getResources().getColor(R.color.color_b348fe));
        } else if (appTheme == 5) {
            textViewUpdate.setTextColor(getResources().getColor(R.color.color_fc7436));
        }
    }

    public void bindData(InfoBook dataBook) {
        // lineSpace is the saved "linespacingmode" preference (default 2.8) times 14, so 2.8 * 14
        // = 39.2 is cast to 39. The gap instead uses ReadSettingManager's line spacing mode times
        // 14 * 0.4, which is 15 when that mode is 2.8.
        float lineSpacing = SharedPreUtils.getInstance().getFloat("linespacingmode", 2.8f);
        // A null or empty description leaves the text view's current content untouched. dataBook
        // itself must not be null.
        if (!TextUtils.isEmpty(dataBook.description2)) {
            setParagraphSpacing(context, textViewContent, dataBook.description2, (int) (lineSpacing * 14f), (int) (ReadSettingManager.getInstance().getLineSpacingMode() * 14f * 0.4));
        }
        // Posted so that the line count is read after layout, when it reflects the new text. Text
        // longer than three lines is clamped and the arrow shown; shorter text hides the arrow.
        textViewContent.post(new Runnable() {
            @Override
            public void run() {
                if (textViewContent.getLineCount() > VIDEO_CONTENT_DESC_MAX_LINE) {
                    textViewContent.setMaxLines(VIDEO_CONTENT_DESC_MAX_LINE);
                    imageViewJt.setVisibility(VISIBLE);
                } else {
                    imageViewJt.setVisibility(GONE);
                }
            }
        });
        // Only serialising books (is_finished 0) set the frequency text; other books keep the
        // layout's text.
        if (dataBook.is_finished == 0) {//连载中
            textViewUpdate.setText(dataBook.update_frequency);
        }
    }

    @Override
    protected void onSingleClick(View v) {
        int vId = v.getId();
        // Only taps on the content text toggle. Collapsing shows the arrow and expanding hides it.
        // mState starts collapsed, and bindData does not reset it.
        if (vId == R.id.dynamic_content) {
            //展开状态则收起，收缩状态则展开
            if (mState == SPREAD_STATE) {
                textViewContent.setMaxLines(VIDEO_CONTENT_DESC_MAX_LINE);
                textViewContent.requestLayout();
                imageViewJt.setVisibility(VISIBLE);
                mState = SHRINK_UP_STATE;
            } else if (mState == SHRINK_UP_STATE) {
                textViewContent.setMaxLines(Integer.MAX_VALUE);
                textViewContent.requestLayout();
                imageViewJt.setVisibility(GONE);
                mState = SPREAD_STATE;
            }
        }
    }

    @Override
    protected int getThemedLayoutId(int appTheme) {
        this.appTheme = appTheme;
        // Themes 2, 3 and 4 share the heynovel layout, theme 5 has its own, and all others use
        // view_synopsis.
        if (appTheme == 2 || appTheme == 3 || appTheme == 4) {
            return R.layout.view_synopsis_heynovel;
        }
        if (appTheme == 5) {
            return R.layout.view_synopsis_t;
        }
        return R.layout.view_synopsis;
    }

    @Override
    protected void initData() {
        textViewContent.setOnClickListener(this);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void bindViews(View rootView) {
        // Makes this view full width and as tall as its content, replacing any layout params it
        // had.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        imageViewMark = rootView.findViewById(R.id.imageview_synopsis);
        textViewTitle = rootView.findViewById(R.id.textview_title);
        textViewUpdate = rootView.findViewById(R.id.update_frequency);
        textViewContent = rootView.findViewById(R.id.dynamic_content);
        imageViewJt = rootView.findViewById(R.id.imageview_jt);
        setViewAppTheme();
    }
}
