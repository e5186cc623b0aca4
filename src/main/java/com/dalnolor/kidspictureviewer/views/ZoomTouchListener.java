/*
 * Turns raw touch events into ZoomController calls: a single finger becomes a pan once it passes
 * the touch slop, two fingers start a pinch zoom about their midpoint, and lifting after a pan
 * starts a fling from the measured velocity. Distances are divided by view size, so the controller
 * works in relative units. setZoomControl must be called before events arrive.
 */
package com.dalnolor.kidspictureviewer.views;

import android.content.Context;
import android.graphics.PointF;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * The listener translates touch events into instructions for the scrolling controller.
 * 
 */
public class ZoomTouchListener implements View.OnTouchListener
{
	public ZoomTouchListener(Context context)
	{
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		maxFlingVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
	}
	
	private ZoomController controller;
	
	private final int touchSlop;
	private final int maxFlingVelocity;
	
	private TouchMode mode = TouchMode.UNDEFINED;
	
	private float downX;
	private float downY;
	
	private float lastX;
	private float lastY;

	private PointF midpoint = new PointF();
	/**
	 * Distance between the two fingers at the last zoom step; each move scales by the new distance
	 * over this one.
	 */
	private float lastPinchDistance = 1.0f;
	
    private VelocityTracker velocityTracker;
    /**
     * Wall-clock time until which a lifting pan may not fling, so that lifting the fingers after a
     * pinch does not throw the image.
     */
    private long suppressFlingUntil = 0;


	public void setZoomControl(ZoomController controller)
	{
		this.controller = controller;
	}
	
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // Masking drops the pointer index bits, so pointer down and up events of any finger match
        // the cases below.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        
        float ex = event.getX();
        float ey = event.getY();
      
        // One tracker lasts for a whole gesture and is recycled on up or on an unhandled action,
        // then created again at the next event.
        if (velocityTracker == null) 
        	velocityTracker = VelocityTracker.obtain();
		velocityTracker.addMovement(event);
        
        switch(action)
        {
	        case MotionEvent.ACTION_DOWN:
	        {  	
	        	// A new touch stops any running fling so the image stays under the finger.
	        	controller.stopFling();
	        	
	        	downX = ex; 
	        	downY = ey;        	
	        	lastX = ex;
	        	lastY = ey;
	        	break;
	        }
	            
	        case MotionEvent.ACTION_POINTER_DOWN:            
	            if(event.getPointerCount() > 1)
	            {
	                //start a pinch 
	            	lastPinchDistance = getPinchDistance(event);
	            	// Pinches with fingers 10 pixels or less apart are ignored, which also keeps
	            	// later ratios from dividing by a near-zero distance.
	            	if (lastPinchDistance > 10.0f)
	            	{
	            		computeMidpoint(midpoint, event);
	            		mode = TouchMode.PINCHZOOM;	            		
	            	}
	            }
	            break;
	        	
	        case MotionEvent.ACTION_MOVE:
	        {
	        	// Deltas are fractions of the view size; they are negated below because dragging
	        	// right should move the viewport left.
	        	float dx = (ex - lastX) / v.getWidth();
	        	float dy = (ey - lastY) / v.getHeight();

	        	// handle a pan gesture
	        	if (mode == TouchMode.PAN)
	        	{
	        		controller.pan(-dx, -dy);	        		
	        	}
	        	else if (mode == TouchMode.PINCHZOOM) // handle a zoom pinch gesture
	        	{
	        		float distance = getPinchDistance(event);
	        		if (distance > 10)
	        		{
		        		// The zoom centre is the midpoint from when the pinch began, not the
		        		// current one.
		        		float ratio = distance / lastPinchDistance;
		        		float mdx = midpoint.x / v.getWidth();
		        		float mdy = midpoint.y / v.getHeight();
		        		controller.scaleAt(ratio, mdx, mdy);		        		
		        		lastPinchDistance = distance;
	        		}	        		
	        	}
	        	else
	        	{
	        		// Compare against touch slop to determine when a move becomes a pan, more user friendly. 
		        	float dist = ((downX - ex) * (downX - ex)) + (downY - ey) * (downY - ey);
		        	// Until the finger moves at least touchSlop pixels from where it went down,
		        	// the touch is not treated as a pan.
		        	if ((float) Math.sqrt(dist) >= touchSlop ) 	mode = TouchMode.PAN;
	        	}	        	
	        	
	            lastX = ex;
	            lastY = ey;
	        	break;
	        }
	        case MotionEvent.ACTION_UP:
	        	// The velocity is capped at the system maximum; a touch that never became a pan or
	        	// a pinch gets a zero fling so the springs return the viewport to its bounds.
	        	if (mode == TouchMode.PAN)
	        	{
	        		long time = System.currentTimeMillis();
	        		if (suppressFlingUntil < time)
	        		{
	        			velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
	        			controller.startFling(-velocityTracker.getXVelocity() / v.getWidth(),
	    						-velocityTracker.getYVelocity() / v.getHeight());
	        		}	        		
	        	}
	        	else if (mode != TouchMode.PINCHZOOM)	        	
	        		// bounce back to limits, which will be at the original size
	        		controller.startFling(0, 0);	        	
	            
	        	velocityTracker.recycle();
				velocityTracker = null;
				// fall through to reset the touch mode
	        case MotionEvent.ACTION_POINTER_UP:
	            // Lifting one of several fingers after a pinch blocks flings for 100 ms and drops
	            // back to UNDEFINED, so a following move by the remaining finger must pass the
	            // slop again before it pans.
	            if (event.getPointerCount() > 1 && mode == TouchMode.PINCHZOOM)
	            {
	            	suppressFlingUntil = System.currentTimeMillis() + 100;
	            }
	        	mode = TouchMode.UNDEFINED;
	        	break;
	        // Any other action, such as a cancel, ends the gesture and releases the tracker.
	        default:
	        	velocityTracker.recycle();
				velocityTracker = null;
	        	mode = TouchMode.UNDEFINED;
	        	break;
       
        }
        return true;
    }
    
    /**
     * Euclidean distance between the first two pointers, read only when at least two are down.
     */
    private float getPinchDistance(MotionEvent event)
    {
    	float x = event.getX(0) - event.getX(1);
    	float y = event.getY(0) - event.getY(1);
    	    	
    	
    	return FloatMath.sqrt(x * x + y * y );
    }

    private void computeMidpoint(PointF midpoint, MotionEvent event)
    {
    	float cx = event.getX(0) + event.getX(1);
    	float cy = event.getY(0) + event.getY(1);
    	midpoint.set(cx / 2.0f, cy / 2.0f);
    }
}
