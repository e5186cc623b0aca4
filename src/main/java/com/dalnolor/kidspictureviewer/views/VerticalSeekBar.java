/*
 * SeekBar shown upright. Measuring and size changes swap width and height for the base class,
 * drawing rotates the canvas, and touch handling maps the finger's y position to progress itself.
 * Callbacks go to a listener field kept here rather than the base class's own. setProgress clamps
 * negative values to 0, re-sends the stored sizes through onSizeChanged and reports every call to
 * that listener.
 */
package com.dalnolor.kidspictureviewer.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * VerticalSeekBar draws a seekbar rotated 90 degrees counter-clockwise
 */
public class VerticalSeekBar extends SeekBar {

    protected int width;
    protected int height;
    protected int oldWidth;
    protected int oldHeight;

    protected SeekBar.OnSeekBarChangeListener listener;

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalSeekBar(Context context) {
        super(context);
    }

    @Override
    protected synchronized void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The base class gets the swapped size so its track runs along the view's height; the
        // unswapped values are stored for setProgress.
        super.onSizeChanged(h, w, oldh, oldw);
        width = w;
        height = h;
        oldWidth = oldw;
        oldHeight = oldh;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        // Measures with swapped specs, then swaps the result back, so a bar that would be wide and
        // short becomes tall and narrow.
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // rotate counter-clockwise 90 degrees
        canvas.rotate(-90);
        // shift the rotated drawing back into view
        canvas.translate(-getHeight(), 0);

        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        if (isEnabled()) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    setSelected(true);
                    setPressed(true);
                    if (listener != null) {
                        listener.onStartTrackingTouch(this);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    setSelected(false);
                    setPressed(false);
                    if (listener != null) {
                        listener.onStopTrackingTouch(this);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // the inverted y-axis of the event needs to be subtracted from the seekbar offset
                    int pos = getMax() - (int) (getMax() * event.getY() / getHeight());
                    // With max 100 and height 400, a touch at y 100 gives 100 - 25 = 75, so the
                    // top of the bar is the high end.
                    setProgress(pos);
                    // Re-sends the current size to the base class after the progress change,
                    // passing 0 as the old size.
                    onSizeChanged(getWidth(), getHeight(), 0, 0);
                    if (listener != null) {
                        // Each move reaches the listener twice: first from setProgress with
                        // fromUser false, then here with true.
                        listener.onProgressChanged(this, pos, true);
                    }
                    break;
            }
            // Every touch on an enabled bar is consumed; a disabled bar returns false and lets the
            // event pass on.
            handled = true;
        }
        return handled;
    }

    public synchronized void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
    }


    public synchronized void setProgress(int progress) {
        // Negative progress is stored as 0, but the listener still receives the original value.
        if (progress >= 0) {
            super.setProgress(progress);
        } else {
            super.setProgress(0);
        }
        onSizeChanged(width, height, oldWidth, oldHeight);
        if (listener != null)
            listener.onProgressChanged(this, progress, false);
    }
}
