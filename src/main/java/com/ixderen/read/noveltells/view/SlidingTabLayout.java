/*
 * Builds one tab view per page from explicit titles or the adapter's page titles, then keeps the
 * tabs in step with the pager through the OnPageChangeListener callbacks. currentTab and
 * currentPositionOffset are the shared state: onPageScrolled sets them on every frame of a swipe,
 * scrollToCurrentTab uses them to centre the strip and onDraw to place the indicator, while
 * onPageSelected and updateTabSelection recolour and embolden the titles. No tabs exist until
 * setViewPager is called; tab taps go to the pager and then to the OnTabSelectListener.
 */
package com.ixderen.read.noveltells.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dorretra.R;

import ixderen.read.lib_common.utils.DimensionPixelUtil;

/**
 * Row of text tabs bound to a ViewPager, with a short indicator bar under the selected tab that
 * slides along while the pager is swiped. Tabs share the width when they fit and scroll otherwise.
 * A tab may carry a small "recommend" badge (recommend flag 1 plus its text).
 */
public class SlidingTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    /**
     * Holds one FrameLayout per tab; each frame's first child is the title TextView and the
     * optional badge comes second.
     */
    private LinearLayout tabsContainer;
    private ViewPager viewPager;
    /**
     * When titles is null the titles come from the adapter, but the recommend arrays are still
     * read by index.
     */
    private String[] titles;
    private int[] recommends;
    private String[] recommendTexts;

    private int currentTab;
    /**
     * Fraction 0 to 1 of the swipe from currentTab toward the next tab; 0 means the indicator sits
     * exactly under currentTab.
     */
    private float currentPositionOffset;

    private int indicatorColor;
    private int textSelectColor;
    private int textUnselectColor;
    private boolean snapOnTabClick;
    private OnTabSelectListener listener;

    private Paint indicatorPaint;
    private RectF indicatorRect;

    public SlidingTabLayout(@NonNull Context context) {
        this(context, null);
    }

    public SlidingTabLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Fill viewport stretches the tab row to at least the strip's width, so the weights in
        // addTab can share the extra room.
        setFillViewport(true);
        // Without this the view would skip onDraw, where the indicator is painted.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        indicatorColor = getResources().getColor(R.color.color_686BFB);
        textSelectColor = indicatorColor;
        textUnselectColor = getResources().getColor(R.color.color_808080);
        indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        indicatorRect = new RectF();
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /** Tab titles come from the adapter's page titles. */
    public void setViewPager(ViewPager viewPager) {
        setViewPager(viewPager, null, null, null);
    }

    /**
     * Tab i shows titles[i]; recommend[i] == 1 adds a badge with recommendText[i]. The arrays must
     * match the pager's pages one to one.
     */
    public void setViewPager(ViewPager viewPager, String[] titles, int[] recommend, String[] recommendText) {
        this.viewPager = viewPager;
        this.titles = titles;
        this.recommends = recommend;
        this.recommendTexts = recommendText;
        // Removing first keeps repeated calls from registering this layout twice on the same
        // pager.
        viewPager.removeOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    /** Rebuilds the tabs, for example after the adapter's titles changed. */
    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        // Explicit titles decide the tab count; otherwise the adapter's count, or 0 with no
        // adapter.
        int count = titles != null ? titles.length : (adapter == null ? 0 : adapter.getCount());
        for (int i = 0; i < count; i++) {
            CharSequence title = titles != null ? titles[i] : adapter.getPageTitle(i);
            String badge = null;
            // A badge needs flag 1 and a text at the same index; shorter arrays leave later tabs
            // without one. Example: recommend {0, 1, 0} with three texts badges only tab 1.
            if (recommends != null && i < recommends.length && recommends[i] == 1
                    && recommendTexts != null && i < recommendTexts.length) {
                badge = recommendTexts[i];
            }
            addTab(i, title == null ? "" : title.toString(), badge);
        }
        if (viewPager != null) {
            currentTab = viewPager.getCurrentItem();
        }
        // Keeps the selection inside the new tab count, for example after the titles shrank; with
        // no tabs nothing is highlighted.
        if (currentTab >= count) {
            currentTab = 0;
        }
        updateTabSelection(currentTab);
    }

    private void addTab(final int position, String title, String badge) {
        FrameLayout tab = new FrameLayout(getContext());
        int padding = dp(12);
        TextView textView = new TextView(getContext());
        textView.setText(title);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine(true);
        textView.setPadding(padding, 0, padding, 0);
        tab.addView(textView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        if (!TextUtils.isEmpty(badge)) {
            TextView badgeView = new TextView(getContext());
            badgeView.setText(badge);
            badgeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
            badgeView.setTextColor(Color.WHITE);
            badgeView.setSingleLine(true);
            badgeView.setPadding(dp(4), 0, dp(4), 0);
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.parseColor("#FF5A5F"));
            background.setCornerRadius(dp(6));
            badgeView.setBackground(background);
            // The badge is added after the title, so it draws over the title's top end corner and
            // stays child 1.
            tab.addView(badgeView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onTabClick(position);
            }
        });
        // Equal weights share any room left over when the tabs are narrower than the strip.
        tabsContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1f));
    }

    private void onTabClick(int position) {
        if (viewPager != null && viewPager.getCurrentItem() != position) {
            // Smooth scrolling is skipped when snapOnTabClick is set; the listener is called after
            // the pager has been asked to move.
            viewPager.setCurrentItem(position, !snapOnTabClick);
            if (listener != null) {
                listener.onTabSelect(position);
            }
        } else if (viewPager == null && currentTab != position) {
            setCurrentTab(position);
            if (listener != null) {
                listener.onTabSelect(position);
            }
        } else if (listener != null) {
            listener.onTabReselect(position);
        }
    }

    public void setCurrentTab(int position) {
        currentTab = position;
        // The offset is reset so the indicator rests under the new tab until the pager reports
        // scrolling.
        currentPositionOffset = 0;
        if (viewPager != null) {
            viewPager.setCurrentItem(position);
        }
        updateTabSelection(position);
    }

    /** true: a tab tap jumps straight to the page instead of scrolling through the ones between. */
    public void setSnapOnTabClick(boolean snapOnTabClick) {
        this.snapOnTabClick = snapOnTabClick;
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    public void setIndicatorColor(int color) {
        indicatorColor = color;
        invalidate();
    }

    public void setTextSelectColor(int color) {
        textSelectColor = color;
        updateTabSelection(currentTab);
    }

    public void setTextUnselectColor(int color) {
        textUnselectColor = color;
        updateTabSelection(currentTab);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position is the page at the left of the visible area, so while swiping back to the left
        // currentTab is already the target and the offset falls from 1 toward 0.
        currentTab = position;
        currentPositionOffset = positionOffset;
        scrollToCurrentTab();
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        currentTab = position;
        updateTabSelection(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private void updateTabSelection(int position) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            // Relies on the title being child 0 of each tab frame, as addTab builds it.
            TextView title = (TextView) ((FrameLayout) tabsContainer.getChildAt(i)).getChildAt(0);
            boolean selected = i == position;
            title.setTextColor(selected ? textSelectColor : textUnselectColor);
            title.setTypeface(Typeface.DEFAULT, selected ? Typeface.BOLD : Typeface.NORMAL);
        }
        invalidate();
    }

    private void scrollToCurrentTab() {
        View tab = tabsContainer.getChildAt(currentTab);
        if (tab == null || getWidth() == 0) {
            return;
        }
        // Example: strip 400 px wide, tab at left 300 and 100 wide, offset 0: target = 300 - 150 =
        // 150, which puts the tab's centre at the strip's centre.
        int offset = (int) (currentPositionOffset * tab.getWidth());
        // Keeps the selected tab in the middle of the strip where the content allows it.
        int target = tab.getLeft() + offset - (getWidth() - tab.getWidth()) / 2;
        scrollTo(target, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabsContainer.getChildAt(currentTab);
        if (tab == null) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = tabsContainer.getChildAt(currentTab + 1);
        // The bar's ends are interpolated toward the next tab. Example: tab 0..100, next 100..250,
        // offset 0.5: left 50, right 175, centre 112.5.
        if (next != null && currentPositionOffset > 0) {
            left += (next.getLeft() - left) * currentPositionOffset;
            right += (next.getRight() - right) * currentPositionOffset;
        }
        float center = (left + right) / 2f;
        // The bar is a fixed 20 dp by 3 dp, centred under the interpolated span, resting on the
        // bottom padding edge with fully rounded ends.
        float halfWidth = dp(10);
        int height = dp(3);
        indicatorPaint.setColor(indicatorColor);
        indicatorRect.set(center - halfWidth, getHeight() - getPaddingBottom() - height,
                center + halfWidth, getHeight() - getPaddingBottom());
        canvas.drawRoundRect(indicatorRect, height / 2f, height / 2f, indicatorPaint);
    }

    private int dp(float value) {
        // Converts dp to px for this view's context and truncates to whole pixels.
        return (int) DimensionPixelUtil.dip2px(getContext(), value);
    }
}
