/*
 * Holds the zoom and pan state of a viewport in relative units, with offset 0.5 meaning centred.
 * Pinch scaling and pans change the state directly, while flings hand the offsets to two damped
 * springs that ZoomAnimator steps on the handler until both settle. Offset bounds come from the
 * current zoom and the aspect ratio from ScaleTracker, which must be set before any gesture method
 * runs and triggers reclamping when it changes.
 */
package com.dalnolor.kidspictureviewer.views;

import android.os.Handler;
import android.os.SystemClock;

import com.dalnolor.kidspictureviewer.c.DampedSpring;

import java.util.Observable;
import java.util.Observer;

/**
 * Modifies a viewport using instructions coming from a touch gesture
 * and maximum offset coordinates based on the device display size.
 * 
 */
public class ZoomController implements Observer
{
	final ViewportState viewport = new ViewportState();
	private ScaleTracker scaleTracker; 	
	final DampedSpring xAnimator = new DampedSpring();
	final DampedSpring yAnimator = new DampedSpring();
	final Handler handler = new Handler();
	final Runnable animationTask = new ZoomAnimator(this);
	
	private float minX, maxX, minY, maxY;
	
	public ZoomController()
	{
		xAnimator.setFriction(2.0f);
		yAnimator.setFriction(2.0f);

		xAnimator.setSpring(50.0f, 1.0f);
		yAnimator.setSpring(50.0f, 1.0f);
	}
	
	/**
	 * The old tracker stops notifying this controller so only the current aspect ratio drives
	 * update.
	 */
	public void setAspectQuotient(ScaleTracker scaleTracker)	
	{ 
		if(null != this.scaleTracker )
		{
			this.scaleTracker.deleteObserver(this);
		}
		this.scaleTracker = scaleTracker; 
		this.scaleTracker.addObserver(this);
	}
	
	public ViewportState getZoomState()	{ return viewport; }
	
	// make this zoom the view
	// optionally modify some bounds to prevent going over edge of content
	public void scaleAt(float ratio, float cx, float cy)
	{
		// Keeps the focal point fixed on screen: with aspect quotient 1, zooming from 1 to 2 gives
		// ux = 1 - 0.5 = 0.5, and a focus at cx = 1 gives dx = 0.5, so the offset moves by 0.25.
		float scale = scaleTracker.getScale();
		
		float oldX = viewport.getScaleX(scale);
		float oldY = viewport.getScaleY(scale); 
		
		viewport.setScale(viewport.getScale() * ratio);
		clampScale();
		
		float newX = viewport.getScaleX(scale);
		float newY = viewport.getScaleY(scale); 

		float ux = (1.0f / oldX) - (1.0f / newX);
		float dx = cx - 0.5f;
		
		float uy = (1.0f / oldY) - (1.0f / newY);
		float dy = cy - 0.5f;
		
		// apply delta in offset with our focal point
		viewport.setOffsetX(viewport.getOffsetX() + ux * dx);
		viewport.setOffsetY(viewport.getOffsetY() + uy * dy);
		
		updateBounds();		
		viewport.notifyObservers();		
	}
	
	
	public void pan(float dx, float dy)
	{
		// Screen deltas are divided by the zoom so content follows the finger; past a bound,
		// movement further out is cut to 40 percent to give a rubber-band feel.
		float scale = scaleTracker.getScale();
		float x = dx / viewport.getScaleX(scale);
		float y = dy / viewport.getScaleY(scale);
			
		if ((viewport.getOffsetX() > maxX && x > 0) || (viewport.getOffsetX() < minX && x < 0)) 
			x *= 0.4f;
		
		if ((viewport.getOffsetY() > maxY && y > 0) || (viewport.getOffsetY() < minY && y < 0)) 
			y *= 0.4f;
		
		x += viewport.getOffsetX();
		y += viewport.getOffsetY();
		
		viewport.setOffsetX(x);
		viewport.setOffsetY(y);
			
		viewport.notifyObservers();
	}
	
	public void startFling(float xv, float yv)
	{
		// scale the animators velocities according to the zoom
		float scale = scaleTracker.getScale();
		long now = SystemClock.uptimeMillis();
		
		// Velocities are converted from screen units to content units the same way pan converts
		// deltas; the springs then pull any offset beyond the bounds back inside.
		xAnimator.reset(viewport.getOffsetX(), xv / viewport.getScaleX(scale), now);
		yAnimator.reset(viewport.getOffsetY(), yv / viewport.getScaleY(scale), now);
		
		xAnimator.setMinBound(minX);
		xAnimator.setMaxBound(maxX);
		
		yAnimator.setMinBound(minY);
		yAnimator.setMaxBound(maxY);
		
		handler.post(animationTask);		
	}
	
	public void stopFling()	{ handler.removeCallbacks(animationTask); }

	/**
	 * Half the content that lies off screen at this zoom: scale 2 gives 0.5 * 0.5 = 0.25, so
	 * offsets may range from 0.25 to 0.75; at scale 1 or less the margin is 0 and the offset is
	 * pinned to 0.5.
	 */
	private float computeMargin(float scale)
	{
		return Math.max(0.0f, 0.5f * ((scale - 1.0f) / scale));
	}
	
	private void clampScale()
	{
		// Zoom is kept between 1 and 16.
		if (viewport.getScale() < 1.0f)	viewport.setScale(1.0f);
		else if (viewport.getScale() > 16.0f) viewport.setScale(16.0f);
	}
	
	private void updateBounds()
	{
		float scale = scaleTracker.getScale();
		float x = viewport.getScaleX(scale);
		float y = viewport.getScaleY(scale);
		
		minX = 0.5f - computeMargin(x);
		maxX = 0.5f + computeMargin(x);
		
		minY = 0.5f - computeMargin(y);
		maxY = 0.5f + computeMargin(y);		
	}


	/**
	 * An aspect ratio change reclamps the zoom and recomputes bounds without notifying the
	 * viewport's observers.
	 */
	@Override
	public void update(Observable arg0, Object arg1) 
	{
		clampScale();
		updateBounds();
	}	
}
