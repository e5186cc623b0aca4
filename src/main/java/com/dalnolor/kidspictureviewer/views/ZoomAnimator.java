package com.dalnolor.kidspictureviewer.views;

import android.os.SystemClock;

/**
 * This runnable is called by a Handler to implement any panning
 * animations. For efficient code, will only ever run if there is 
 * actually an animator running.
 * 
 */
class ZoomAnimator implements Runnable
{
	final ZoomController owner;
	
	ZoomAnimator(ZoomController owner)
	{		
		this.owner = owner;
	}

	// called by Handler on the looper thread
	@Override public void run()
	{
		// Both springs are stepped with the same timestamp.
		boolean finished = false;
				
		long time = SystemClock.uptimeMillis();
		
		// update the "springs"
		owner.xAnimator.update(time);
		owner.yAnimator.update(time);
		
		// Determine if both our springs have sufficiently slowed down. 
		if (owner.xAnimator.isAtRest(0.004f, 0.01f) && owner.yAnimator.isAtRest(0.004f, 0.01f))	
			finished = true;
		
		owner.viewport.setOffsetX(owner.xAnimator.getPosition());
		owner.viewport.setOffsetY(owner.yAnimator.getPosition());
		
		// reping this method for another frame of animation
		if (!finished)
		{
			// Aims for a frame about every 20 ms, minus this frame's own cost. A negative delay
			// runs as soon as possible.
			long timeSpent = SystemClock.uptimeMillis() - time; 
			owner.handler.postDelayed(owner.animationTask, 20 - timeSpent);
		}
		
		// Observers are notified on the final frame too, so the resting position gets drawn.
		owner.viewport.notifyObservers();
	}
}
