/*
 * An image view the user can drag inside bounds set by setDrag, reporting target hits to a
 * FallRangeListener. On each move it tests its position from before that move against singleMatch.
 * On release it tests its final position against matchParams in order and slides back to its
 * layout origin if none match. checkMode chooses the tested point: the view's centre or its
 * bottom-right corner. onLayout and onMeasure record the origin and size that the hit tests and
 * setDrag depend on, so setDrag only gives correct bounds after measurement.
 */
package ixderen.read.lib_common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.ArrayList;
import java.util.List;

import ixderen.read.lib_common.R;

public class NovelDragView extends AppCompatImageView {
    /**
     * The tested point is the centre, x + width/2 and y + height/2; this is also the default when
     * the XML attribute is absent.
     */
    public final static int CHECK_MODE_CIRCLE =0 ;

    /**
     * The tested point is x + width and y + height, the view's bottom-right corner.
     */
    public final static int CHECK_MODE_RIGHT_TOP =1 ;

    private Context mContext;
    /**
     * Left and top from the last layout pass: the position that animateToOrigin and
     * moveToOriginPosition return to.
     */
    private int viewOriginX = 0;
    private int viewOriginY = 0;
    /**
     * Raw screen coordinates of the previous touch event; each move applies the difference from
     * these.
     */
    protected float lastRawX, lastRawY;
    /**
     * The drag bounds start at 0, so until setDrag runs, a move on an axis is accepted only if it
     * lands exactly on 0.
     */
    protected float width, height, minX, minY, maxX, maxY;
    protected float xOffset = 0, yOffset = 0;

    protected int checkMode = CHECK_MODE_CIRCLE;
    protected FallRangeListener listener;
    /**
     * When null, the move test is skipped and each move reports noFallRange.
     */
    protected MatchParam singleMatch;
    /**
     * Targets tested on release in list order; the first match wins.
     */
    protected List<MatchParam> matchParams= new ArrayList<>();

    public void setListener(FallRangeListener listener) {
        this.listener = listener;
    }

    public void setSingleMatch(MatchParam singleMatch) {
        this.singleMatch = singleMatch;
    }

    public void setXoffset(float xoffset) {
        this.xOffset = xoffset;
    }

    public void setyOffset(float yOffset) {
        this.yOffset = yOffset;
    }

    public NovelDragView(Context context) {
        this(context, null);
    }

    public NovelDragView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NovelDragView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
        initData(attrs);
    }

    private void initView() {
    }

    private void initData(AttributeSet attrs) {
        TypedArray typeArr = mContext.obtainStyledAttributes(attrs, R.styleable.NovelDragView);
        // Any stored value other than 0 behaves as the bottom-right mode, because the tests only
        // compare against CHECK_MODE_CIRCLE.
        checkMode = typeArr.getInt(R.styleable.NovelDragView_dragview_checkmode, CHECK_MODE_CIRCLE);
        typeArr.recycle();
    }

    public void moveToOriginPosition() {
        setX(viewOriginX);
        setY(viewOriginY);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Left and top are relative to the parent, the same frame that setX and setY use.
        viewOriginX = left;
        viewOriginY = top;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true claims every touch sequence, so this view keeps receiving ACTION_MOVE and
        // ACTION_UP.
        super.dispatchTouchEvent(ev);
        return true;
    }

    /**
     * Subclasses can return true to turn off dragging and every listener callback.
     */
    protected boolean isDragDisabled() {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (isDragDisabled())
            return super.onTouchEvent(event);

        final float rawX = event.getRawX();
        final float rawY = event.getRawY();

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                lastRawX = rawX;
                lastRawY = rawY;
                if (listener != null) {
                    listener.onTouchStart();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // For example, a previous raw x of 100 and a current one of 130 move the view 30
                // px to the right.
                float dx = rawX - lastRawX;
                float dy = rawY - lastRawY;
                float currentX = getX();
                float currentY = getY();
                float afterMoveX = currentX + dx;
                float afterMoveY = currentY + dy;

                // Each axis is checked on its own: a move that would leave the bounds is dropped
                // on that axis only, so the view can still slide along the other axis.
                if (minX <= afterMoveX && afterMoveX <= maxX) {
                    setX(afterMoveX);
                }
                if (minY <= afterMoveY && afterMoveY <= maxY) {
                    setY(afterMoveY);
                }

                // Updated even when a move was rejected, so the rejected distance is never applied
                // later.
                lastRawX = rawX;
                lastRawY = rawY;

                if (singleMatch != null) {
                    // The test uses the position from before this move and strict bounds. With
                    // width 100 and x 50, the centre is 100, which matches only when startX < 100
                    // < endX.
                    if (checkMode == CHECK_MODE_CIRCLE) {
                        if ((currentX + width / 2 > singleMatch.startX) && (currentX + width / 2 < singleMatch.endX)) {
                            if ((currentY + height / 2 > singleMatch.startY) && (currentY + height / 2 < singleMatch.endY)) {
                                if (listener != null) {
                                    listener.fallRange();
                                }
                                // Returning here means noFallRange is not sent after fallRange for
                                // the same move.
                                return super.onTouchEvent(event);
                            }
                        }
                    } else {
                        if ((currentX + width > singleMatch.startX) && (currentX + width < singleMatch.endX)) {
                            if ((currentY + height > singleMatch.startY) && (currentY + height < singleMatch.endY)) {
                                if (listener != null) {
                                    listener.fallRange();
                                }
                                return super.onTouchEvent(event);
                            }
                        }
                    }
                }

                if (listener != null) {
                    listener.noFallRange();
                }

                break;
            case MotionEvent.ACTION_UP:
                float afterPositionX = getX();
                float afterPositionY = getY();
                boolean inMatchings = false;
                for (int i = 0; i < matchParams.size(); i++) {
                    MatchParam matchParam = matchParams.get(i);
                    if (checkMode == CHECK_MODE_CIRCLE) {
                        if ((afterPositionX + width / 2 > matchParam.startX) && (afterPositionX + width / 2 < matchParam.endX)) {
                            if ((afterPositionY + height / 2 > matchParam.startY) && (afterPositionY + height / 2 < matchParam.endY)) {
                                if (listener != null) {
                                    // Passes the index of the first matching target; later targets
                                    // are not tested.
                                    listener.fallRange(i);
                                }
                                inMatchings = true;
                                break;
                            }
                        }
                    } else {
                        if ((afterPositionX + width > matchParam.startX) && (afterPositionX + width < matchParam.endX)) {
                            if ((afterPositionY + height > matchParam.startY) && (afterPositionY + height < matchParam.endY)) {
                                if (listener != null) {
                                    listener.fallRange(i);
                                }
                                inMatchings = true;
                                break;
                            }
                        }
                    }
                }

                if (!inMatchings) {
                    // No target matched, so the view slides back to where layout placed it.
                    animateToOrigin();
                }

                break;
        }

        return super.onTouchEvent(event);
    }

    public void setDrag(int left, int top, int right, int bottom) {
        minX = 0;
        // minX is fixed at 0 and ignores left. For example, top 100, bottom 500 and height 80 give
        // minY 100 and maxY 520.
        maxX = right - width;
        minY = top;
        maxY = bottom - height + top;
    }


    public void setMatchingParam(MatchParam param) {
        // Appends without clearing, so repeated calls add up and can create duplicates.
        matchParams.add(param);
    }

    public void setMatchingParam(List<MatchParam> params) {
        // Replaces the whole list; a null params argument throws from addAll after the old targets
        // are cleared.
        if (matchParams != null && matchParams.size() > 0) {
            matchParams.clear();
        }
        matchParams.addAll(params);

    }


    protected void animateToOrigin() {
        // A 200 ms linear slide back to the layout origin; bringToFront draws the view above its
        // siblings while it returns.
        animate().setInterpolator(new LinearInterpolator()).setDuration(200).x(viewOriginX).y(viewOriginY).start();
        bringToFront();
    }

}
