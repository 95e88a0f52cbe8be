/*
 * Draws the reader's current page from its PageLoader and turns touches into taps, swipes or long
 * presses. onTouchEvent classifies each gesture. Taps and swipes reach turnPage, which moves the
 * loader first and then runs an animator whose progress onDraw uses to paint the old and new pages
 * shifted against each other. A long press highlights a paragraph through selectedParagraph, which
 * onDraw reads and which the popup's dismiss listener resets. Drawing and touch handling only
 * start once getPageLoader has created the loader.
 */
package com.ixderen.read.noveltells.newreader.page;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixderen.read.noveltells.bean.ChapterItem;
import com.ixderen.read.noveltells.book.been.BaseBook;
import com.ixderen.read.noveltells.newreader.bean.YySelection;
import com.ixderen.read.noveltells.newreader.manager.ReadSettingManager;

/**
 * The reader's page. A tap on the left third goes back a page, on the right third forward, in the
 * middle it opens the menu (SCROLL mode: upper, lower third and middle); a swipe turns the page
 * too. Pages slide sideways (up and down in SCROLL mode, at once in NONE mode). A long press marks
 * the paragraph under the finger and offers correct / share / like / comment. The chapter's last
 * page has a like and a comments button.
 */
public class PageView extends View {

    /**
     * Null until getPageLoader runs; while null, onDraw draws nothing and touches go to the
     * default View handling.
     */
    private PageLoader pageLoader;
    private TouchListener touchListener;
    private PopClickListener popClickListener;
    private PageMode pageMode;

    /**
     * Pixels a finger may drift before the touch counts as a move; onSwipe also uses it as the
     * shortest swipe that turns a page.
     */
    private final int touchSlop;
    private float downX;
    private float downY;
    /**
     * Set once the finger passes touchSlop on either axis, which turns the release into a swipe
     * instead of a tap.
     */
    private boolean isMove;
    /**
     * True when the listener's onTouch returned false; the rest of that gesture is then ignored.
     */
    private boolean isTouchTaken;
    /**
     * Set when a long press selected a paragraph, so the release neither taps nor swipes.
     */
    private boolean isLongPressed;
    /**
     * Posted on ACTION_DOWN and removed on a move past the slop, on ACTION_UP and on
     * ACTION_CANCEL; it runs only if the finger stays still for the long-press timeout.
     */
    private final Runnable longPress = this::onLongPress;

    private ValueAnimator animator;
    /**
     * The page sliding away. It is non-null only while a slide runs, and onDraw uses that to
     * choose animated drawing.
     */
    private PageLoader.TxtPage fromPage;
    private boolean isAnimNext;
    /**
     * Runs from 0 to 1 during a slide; 0 means the old page still fills the view.
     */
    private float animProgress;

    private PopupWindow popupWindow;
    /**
     * Index of the highlighted paragraph on the current page; -1 means none.
     */
    private int selectedParagraph = -1;

    public PageView(Context context) {
        this(context, null);
    }

    public PageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Read from the saved settings once; later changes arrive through setPageMode.
        pageMode = ReadSettingManager.getInstance().getPageMode();
    }

    /**
     * The page loader of this view for the book, made on the first call.
     */
    public PageLoader getPageLoader(Activity activity, BaseBook book) {
        if (pageLoader == null) {
            pageLoader = new PageLoader(this, book);
            // Before the first layout the width is 0, so the size is left for onSizeChanged to
            // supply.
            if (getWidth() > 0) {
                pageLoader.setDisplaySize(getWidth(), getHeight());
            }
        }
        return pageLoader;
    }

    public void setTouchListener(TouchListener touchListener) {
        this.touchListener = touchListener;
    }

    public void setPopClickListener(PopClickListener popClickListener) {
        this.popClickListener = popClickListener;
    }

    TouchListener getTouchListener() {
        return touchListener;
    }

    PopClickListener getPopClickListener() {
        return popClickListener;
    }

    void setPageMode(PageMode pageMode) {
        this.pageMode = pageMode;
        // Drops any running slide so that it is not finished along the old mode's axis.
        stopAnimation();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (pageLoader != null) {
            pageLoader.setDisplaySize(w, h);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        if (pageLoader != null) {
            pageLoader.closeBook();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pageLoader == null) {
            return;
        }
        PageLoader.TxtPage page = pageLoader.getCurPage();
        // Without a slide the page is drawn with the long-press highlight, if there is one.
        if (fromPage == null) {
            pageLoader.drawPage(canvas, page, selectedParagraph);
            return;
        }
        boolean isVertical = pageMode == PageMode.SCROLL;
        float size = isVertical ? getHeight() : getWidth();
        // Worked example, forward turn in a 1000 px wide view at progress 0.25: the old page sits
        // at -250 and the new one at +750. At progress 1 they sit at -1000 and 0. A backward turn
        // flips both signs, so the new page enters from the left, or from the top in SCROLL mode.
        float fromOffset = (isAnimNext ? -1 : 1) * animProgress * size;
        float toOffset = (isAnimNext ? 1 : -1) * (1 - animProgress) * size;
        drawShifted(canvas, fromPage, fromOffset, isVertical);
        drawShifted(canvas, page, toOffset, isVertical);
    }

    private void drawShifted(Canvas canvas, PageLoader.TxtPage page, float offset, boolean isVertical) {
        // save and restore keep one page's translation from shifting the next page drawn.
        canvas.save();
        if (isVertical) {
            canvas.translate(0, offset);
        } else {
            canvas.translate(offset, 0);
        }
        // -1 draws no highlight while a page is moving.
        pageLoader.drawPage(canvas, page, -1);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (pageLoader == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                isMove = false;
                isLongPressed = false;
                // A touch that closed the menu does nothing else.
                isTouchTaken = touchListener != null && !touchListener.onTouch();
                if (!isTouchTaken) {
                    postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
                }
                // Returning true for ACTION_DOWN is what makes the later MOVE and UP events arrive
                // here.
                return true;
            case MotionEvent.ACTION_MOVE:
                // The slop test runs only until the first crossing; after that the gesture stays a
                // move.
                if (!isMove && (Math.abs(event.getX() - downX) > touchSlop || Math.abs(event.getY() - downY) > touchSlop)) {
                    isMove = true;
                    removeCallbacks(longPress);
                }
                return true;
            case MotionEvent.ACTION_UP:
                removeCallbacks(longPress);
                // A taken touch or a finished long press ends at the release, so no tap or page
                // turn follows.
                if (isTouchTaken || isLongPressed) {
                    return true;
                }
                if (isMove) {
                    onSwipe(event.getX() - downX, event.getY() - downY);
                } else {
                    onTap(event.getX(), event.getY());
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(longPress);
                return true;
            default:
                return true;
        }
    }

    private void onSwipe(float dx, float dy) {
        boolean isVertical = pageMode == PageMode.SCROLL;
        float distance = isVertical ? dy : dx;
        float across = isVertical ? dx : dy;
        // The swipe must pass the slop along the turning axis and must not be shorter than the
        // drift across it. Example in horizontal mode: dx -40 and dy 60 is mostly vertical, so
        // cancel(true) runs and no page turns.
        if (Math.abs(distance) <= touchSlop || Math.abs(distance) < Math.abs(across)) {
            if (touchListener != null) {
                touchListener.cancel(true);
            }
            return;
        }
        // A negative distance means the finger moved left, or up in SCROLL mode, which turns
        // forward.
        turnPage(distance < 0);
    }

    private void onTap(float x, float y) {
        PageLoader.TxtPage page = pageLoader.getCurPage();
        // The bar buttons are checked before the thirds, so tapping them never turns the page.
        // Without a PopClickListener such taps fall through to the thirds.
        if (page != null && page.hasBar && popClickListener != null) {
            ChapterItem chapter = pageLoader.bookChapter;
            if (page.likeRect.contains(x, y)) {
                // Sends the opposite of the stored state: like_status 1 sends 0, any other value
                // sends 1.
                popClickListener.operLike(chapter.getBook_id(), chapter.getChapter_id(), chapter.getLike_status() == 1 ? 0 : 1, true);
                return;
            }
            if (page.commentRect.contains(x, y)) {
                popClickListener.operComment(chapter.getBook_id(), chapter.getChapter_id(), 1);
                return;
            }
        }
        boolean isVertical = pageMode == PageMode.SCROLL;
        float position = isVertical ? y : x;
        float size = isVertical ? getHeight() : getWidth();
        // Example with a 1080 px wide view: x below 360 goes back, x above 720 goes forward, and
        // 360 to 720, ends included, counts as the middle.
        if (position < size / 3) {
            turnPage(false);
        } else if (position > size * 2 / 3) {
            turnPage(true);
        } else if (touchListener != null) {
            touchListener.center(true);
        }
    }

    /**
     * Turns a page forward or back; the page changes at once, the slide only follows it.
     */
    private void turnPage(boolean isNext) {
        // Captured before next() or prev(), because those change what getCurPage returns.
        PageLoader.TxtPage from = pageLoader.getCurPage();
        boolean isTurned = isNext ? pageLoader.next() : pageLoader.prev();
        stopAnimation();
        // A slide runs only when the loader actually moved, an old page exists, the mode is not
        // NONE and the view has been laid out; otherwise the closing invalidate just shows the new
        // page.
        if (isTurned && from != null && pageMode != PageMode.NONE && getWidth() > 0) {
            fromPage = from;
            isAnimNext = isNext;
            animProgress = 0;
            animator = ValueAnimator.ofFloat(0, 1);
            animator.setDuration(250);
            animator.addUpdateListener(animation -> {
                animProgress = (float) animation.getAnimatedValue();
                // At the end fromPage is cleared, so onDraw returns to plain drawing with the
                // highlight.
                if (animProgress >= 1) {
                    fromPage = null;
                }
                invalidate();
            });
            animator.start();
        }
        invalidate();
    }

    /**
     * Clearing fromPage here also ends a slide whose listener never reached progress 1.
     */
    private void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        fromPage = null;
    }

    private void onLongPress() {
        PageLoader.TxtPage page = pageLoader.getCurPage();
        // Does nothing when there is no page or the finger has already moved.
        if (page == null || isMove) {
            return;
        }
        // Uses the y of ACTION_DOWN; a negative result means no paragraph lies under it, and then
        // no long press is recorded.
        int paragraph = pageLoader.findParagraph(page, downY);
        if (paragraph < 0) {
            return;
        }
        // Recorded before the popup opens, so the finger's release does nothing.
        isLongPressed = true;
        selectedParagraph = paragraph;
        invalidate();
        showPopMenu(new YySelection(pageLoader.paragraphText(page, paragraph)), pageLoader.paragraphTop(page, paragraph));
    }

    private void showPopMenu(YySelection selection, float top) {
        LinearLayout menu = new LinearLayout(getContext());
        menu.setOrientation(LinearLayout.HORIZONTAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#E6333333"));
        background.setCornerRadius(dp(6));
        menu.setBackground(background);

        // A focusable, outside-touchable popup that closes on an outside tap; its dismiss listener
        // clears the highlight.
        popupWindow = new PopupWindow(menu, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(() -> {
            selectedParagraph = -1;
            invalidate();
        });

        ChapterItem chapter = pageLoader.bookChapter;
        addMenuItem(menu, "Correct", () -> popClickListener.onPopClickCorrect(selection));
        addMenuItem(menu, "Share", () -> popClickListener.onPopClickShare(selection));
        addMenuItem(menu, "Like", () -> popClickListener.operLike(chapter.getBook_id(), chapter.getChapter_id(),
                chapter.getLike_status() == 1 ? 0 : 1, true));
        addMenuItem(menu, "Comment", () -> popClickListener.operComment(chapter.getBook_id(), chapter.getChapter_id(), 0));

        int[] location = new int[2];
        getLocationInWindow(location);
        // Places the menu 48 dp above the paragraph in window coordinates, but never above the
        // view's top. Example at density 3 with the view at y 200 and a paragraph top of 30: 200 +
        // 30 - 144 = 86, which is raised to 200.
        int y = (int) Math.max(location[1] + top - dp(48), location[1]);
        popupWindow.showAtLocation(this, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, y);
    }

    private void addMenuItem(LinearLayout menu, String text, Runnable action) {
        TextView item = new TextView(getContext());
        item.setText(text);
        item.setTextColor(Color.WHITE);
        item.setTextSize(14);
        item.setPadding(dp(14), dp(10), dp(14), dp(10));
        item.setOnClickListener(v -> {
            // Dismisses first, which also clears the highlight; a missing listener makes the item
            // do nothing.
            popupWindow.dismiss();
            if (popClickListener != null) {
                action.run();
            }
        });
        menu.addView(item);
    }

    /**
     * Rounds to the nearest pixel: 14 dp at density 2.75 is 38.5, plus 0.5 makes 39.
     */
    private int dp(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Host callbacks for touches. This view calls onTouch, cancel and center from its touch
     * handling.
     */
    public interface TouchListener {
        /** A swipe too short to turn the page. */
        void cancel(boolean isCancel);

        /** A tap in the middle of the page. */
        void center(boolean isCenter);

        /** Every touch starts here; false takes it (it closed the menu). */
        boolean onTouch();

        /** Back from the book's first page. */
        void firstPage();

        /** On from the book's last page. */
        void finalPage();

        /** The chapter shown is locked. */
        void needPurchaseWithChapter(String chapterId);
    }

    /**
     * Actions for the long-press menu and the chapter-end bar.
     */
    public interface PopClickListener {
        void onPopClickCorrect(YySelection yySelection);

        void onPopClickShare(YySelection yySelection);

        /** Like (likeStatus 1) or unlike the chapter; needRefresh redraws the page afterwards. */
        void operLike(String bookId, String chapterId, int likeStatus, boolean needRefresh);

        /** pageType 0 writes a comment, otherwise the chapter's comments open. */
        void operComment(String bookId, String chapterId, int pageType);

        void onChapterChange(ChapterItem bookChapter);

        /** The book is opened for the first time. */
        void showPromptTips();
    }
}
