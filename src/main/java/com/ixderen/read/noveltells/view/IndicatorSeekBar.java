/*
 * Stacks a text label above a SeekBar in a vertical layout and keeps the label over the thumb.
 * Every progress change, dragged or set in code, and every layout pass runs updateIndicator, which
 * rewrites the text and repositions the label; the outer listener then gets the same callbacks
 * plus the thumb x.
 */
package com.ixderen.read.noveltells.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * SeekBar with a small label above the thumb that shows the current progress and follows the
 * thumb. The range is 0..android:max, 12 when the layout sets none (the reader's font sizes).
 */
public class IndicatorSeekBar extends LinearLayout {

    private TextView indicator;
    private SeekBar seekBar;
    private OnIndicatorSeekBarChangeListener listener;

    public IndicatorSeekBar(@NonNull Context context) {
        this(context, null);
    }

    public IndicatorSeekBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorSeekBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        // Reads android:max from the layout's attributes; getInt falls back to 12 when it is
        // absent.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.max});
        int max = a.getInt(0, 12);
        a.recycle();

        // The label is added before the bar, so the vertical layout puts it on top.
        indicator = new TextView(context);
        indicator.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        indicator.setGravity(Gravity.CENTER);
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        seekBar = new SeekBar(context);
        seekBar.setMax(max);
        addView(seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Sets the starting text before any layout; the label's position waits for onLayout.
        indicator.setText(String.valueOf(seekBar.getProgress()));

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // The label is moved first, so the listener receives the up-to-date thumb x as
                // indicatorOffset.
                float offset = updateIndicator();
                if (listener != null) {
                    listener.onProgressChanged(bar, progress, offset);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                if (listener != null) {
                    listener.onStartTrackingTouch(bar);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                if (listener != null) {
                    listener.onStopTrackingTouch(bar);
                }
            }
        });
    }

    public void setOnSeekBarChangeListener(OnIndicatorSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public int getProgress() {
        return seekBar.getProgress();
    }

    /**
     * Goes through the SeekBar, so when the value changes its callback moves the label and
     * notifies the listener with fromUser false.
     */
    public void setProgress(int progress) {
        seekBar.setProgress(progress);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Widths are zero before the first layout, so the label is placed again once real sizes
        // are known and after every resize.
        updateIndicator();
    }

    /**
     * Shows the progress in the label and centres the label over the thumb. Returns the thumb's x
     * in this view, in px.
     */
    private float updateIndicator() {
        indicator.setText(String.valueOf(seekBar.getProgress()));
        // Example: bar left 0, width 332, side padding 16 gives a track of 300; progress 6 of max
        // 12 gives ratio 0.5 and x = 0 + 16 + 150 = 166; a label 20 px wide then gets translationX
        // 156.
        int track = seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight();
        // A max of 0 would divide by zero, so the thumb is then taken to be at the track start.
        float ratio = seekBar.getMax() == 0 ? 0f : seekBar.getProgress() / (float) seekBar.getMax();
        float x = seekBar.getLeft() + seekBar.getPaddingLeft() + track * ratio;
        indicator.setTranslationX(x - indicator.getWidth() / 2f);
        return x;
    }

    public interface OnIndicatorSeekBarChangeListener {

        void onProgressChanged(SeekBar seekBar, int progress, float indicatorOffset);

        void onStartTrackingTouch(SeekBar seekBar);

        void onStopTrackingTouch(SeekBar seekBar);
    }
}
