/*
 * Draws the visible part of a bitmap according to a ViewportState's pan and zoom, and redraws
 * whenever that state notifies it as an Observer. A ScaleTracker holds the ratio between the
 * view's aspect and the image's aspect; setImage and onLayout refresh it and notify its own
 * observers. onDraw uses that ratio to turn the state's scale into pixel zoom factors, then trims
 * the source and destination rectangles to the bitmap's edges.
 */
package com.dalnolor.kidspictureviewer.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.Observable;
import java.util.Observer;

/**
 * View that displays a part of an Image. Which part of the Image is displayed
 * is determined by the scaling and translating of the supplied
 * {@link ViewportState}.
 */
public class ImageZoomView extends View implements Observer {

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect srcRect = new Rect();
    private final Rect dstRect = new Rect();

    private final ScaleTracker aspectQuotient = new ScaleTracker();

    private Bitmap image;
    private ViewportState zoomState;

    public ImageZoomView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImage(final Bitmap image) {
        this.image = image;
        // image must not be null here; before layout the view size is 0, and onLayout later
        // recomputes the ratio.
        aspectQuotient.updateScale(getWidth(), getHeight(), this.image.getWidth(), this.image.getHeight());
        aspectQuotient.notifyObservers();
        invalidate();
    }

    public void setZoomState(final ViewportState state) {
        if (zoomState != null) {
            // The old state is detached so it no longer triggers redraws of this view.
            zoomState.deleteObserver(this);
        }

        zoomState = state;
        zoomState.addObserver(this);

        invalidate();
    }

    public ScaleTracker getAspectQuotient() {
        return aspectQuotient;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        if (image == null || zoomState == null) {
            return;
        }

        float aspectQuotient = this.aspectQuotient.getScale();
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        int bitmapWidth = image.getWidth();
        int bitmapHeight = image.getHeight();

        float panX = zoomState.getOffsetX();
        float panY = zoomState.getOffsetY();

        // zoomX counts screen pixels per bitmap pixel: a view 400 wide, state scale 2 and bitmap
        // 800 wide give 400 * 2 / 800 = 1.
        float zoomX = viewWidth * zoomState.getScaleX(aspectQuotient) / bitmapWidth;
        float zoomY = viewHeight * zoomState.getScaleY(aspectQuotient) / bitmapHeight;

        // Setup source and destination rectangles
        srcRect.left = (int) (panX * bitmapWidth - viewWidth / (zoomX * 2));
        srcRect.top = (int) (panY * bitmapHeight - viewHeight / (zoomY * 2));
        // The source is centred on the pan point and spans the view size in bitmap pixels: panX
        // 0.5, bitmap 800, view 400 and zoomX 1 give left 200 and right 600.
        srcRect.right = (int) (srcRect.left + viewWidth / zoomX);
        srcRect.bottom = (int) (srcRect.top + viewHeight / zoomY);
        // The destination starts as the view's bounds in its parent's coordinates.
        dstRect.left = getLeft();
        dstRect.top = getTop();
        dstRect.right = getRight();
        dstRect.bottom = getBottom();

        // Adjust source rectangle so that it fits within the source image.
        if (srcRect.left < 0) {
            // Source that runs past an edge is clipped, and the destination edge moves inward by
            // the cut amount times the zoom, so the scale holds and the uncovered area stays
            // blank; a left of -50 at zoom 2 shifts dstRect.left by 100.
            dstRect.left += -srcRect.left * zoomX;
            srcRect.left = 0;
        }
        if (srcRect.right > bitmapWidth) {
            dstRect.right -= (srcRect.right - bitmapWidth) * zoomX;
            srcRect.right = bitmapWidth;
        }
        if (srcRect.top < 0) {
            dstRect.top += -srcRect.top * zoomY;
            srcRect.top = 0;
        }
        if (srcRect.bottom > bitmapHeight) {
            dstRect.bottom -= (srcRect.bottom - bitmapHeight) * zoomY;
            srcRect.bottom = bitmapHeight;
        }

        canvas.drawBitmap(image, srcRect, dstRect, paint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (image != null) {
            // Recomputes the ratio from the new layout size, since setImage may have run before
            // the view had a size.
            aspectQuotient.updateScale(right - left, bottom - top, image.getWidth(), image.getHeight());
            aspectQuotient.notifyObservers();
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // Any notification from the zoom state only schedules a redraw.
        invalidate();
    }

}
