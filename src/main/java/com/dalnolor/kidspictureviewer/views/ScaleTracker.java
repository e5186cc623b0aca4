package com.dalnolor.kidspictureviewer.views;

import java.util.Observable;

/**
 * Tracks ratio between image and screen aspect ratios.
 */
public class ScaleTracker extends Observable
{
	private float scale;
	
	public float getScale()	{ return scale; }
	
	/**
	 * Marks the tracker changed only when the ratio actually differs. Example: a 4:3 image on a
	 * 16:9 screen gives 1.33 / 1.78 = 0.75.
	 */
	public void updateScale(float viewWidth, float viewHeight, float imageWidth, float imageHeight)	
	{
		// compare image and screen aspect ratios
		float ar = (imageWidth / imageHeight) / (viewWidth / viewHeight);
		
		if (ar != scale)
		{
			scale = ar;
			setChanged();
		}
	}
}
