package com.dalnolor.kidspictureviewer.views;

import java.util.Observable;

/**
 * Tracks ratio between image and screen aspect ratios.
 */
public class ScaleTracker extends Observable
{
	private float scale;
	
	/**
	 * Marks the tracker changed only when the ratio actually differs.
	 */
	public float getScale()	{ return scale; }
	
	/**
	 * Example: a 4:3 image on a 16:9 screen gives 1.78 / 1.33 ≈ 1.33.
	 */
	public void updateScale(float iw, float ih, float sw, float sh)	
	{
		// compare image and screen aspect ratios
		float ar = (sw / sh) / (iw / ih);
		
		if (ar != scale)
		{
			scale = ar;
			setChanged();
		}
	}
}
