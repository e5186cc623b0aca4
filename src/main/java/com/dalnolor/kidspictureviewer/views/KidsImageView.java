package com.dalnolor.kidspictureviewer.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class KidsImageView extends ImageView {

    public KidsImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public KidsImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KidsImageView(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The tint appears only on a press of an enabled view; it is cleared on every ACTION_UP or
        // ACTION_CANCEL.
        if (event.getAction() == MotionEvent.ACTION_DOWN && isEnabled()) {
            // translucent blue highlight while pressed
            setColorFilter(0x500298C1, PorterDuff.Mode.LIGHTEN);
        }
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            setColorFilter(null);
        }
        // The event still goes to ImageView so normal click handling runs.
        return super.onTouchEvent(event);
    }
}
