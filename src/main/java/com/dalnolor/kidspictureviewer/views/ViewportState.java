package com.dalnolor.kidspictureviewer.views;

import java.util.Observable;

/**
 * Model containing all information to define a rectangular region for zooming and 
 * panning, in relative coordinates [0-1, 0-1]. Contains an observer facility to 
 * report viewport change status to observers (viewer). Changes to viewport happen
 * through touch events. 
 * 
 */
public class ViewportState extends Observable 
{
	/**
	 * Stays 0 until set. clampScale in ZoomController raises it to at least 1.
	 */
	private float scale;
	private float offsetX;
	private float offsetY;
	
	public float getOffsetX()	{ return offsetX; }
	public float getOffsetY()	{ return offsetY; }
	public float getScale()	{ return scale; }
	
	/**
	 * Per-axis effective zoom, taking the smaller of scale and scale adjusted by the aspect ratio.
	 * For example, scale 2 with ratio 1.5 gives 2 on X and 1.33 on Y.
	 */
	public float getScaleX(float aspectQuotient)
	{
		return Math.min(scale, scale * aspectQuotient);
	}
	
	public float getScaleY(float aspectQuotient)
	{
		return Math.min(scale, scale / aspectQuotient);
	}
	
	/**
	 * Setters mark the state changed only on a real change. Observers hear of it once
	 * notifyObservers runs.
	 */
	public void setOffsetX(float offsetX) {
		if(offsetX != this.offsetX) {
			this.offsetX = offsetX;
			this.setChanged();
		}
		
	}
	public void setOffsetY(float offsetY) {		
		if(offsetY != this.offsetY) {
			this.offsetY = offsetY;
			this.setChanged();
		}
	}
	public void setScale(float scale) {
		if(scale != this.scale) {
			this.scale = scale;
			this.setChanged();
		}
	}
}
