package com.dalnolor.kidspictureviewer.views;

/**
 * How a flip scales its view over the animation: shrinking to the scale factor, growing back from
 * it, or both, shrinking in the first half and growing in the second.
 */
public enum ScaleDirection
{
	SCALE_UP, SCALE_DOWN, SCALE_CYCLE;

	/**
	 * Example: with a factor of 0.75 at time 0.5, SCALE_DOWN gives 0.875, SCALE_UP 0.875 and
	 * SCALE_CYCLE 0.75.
	 */
	public float getScale(float scaleFactor, float interpolatedTime)
	{
		float shrink = 1.0f - scaleFactor;
		switch (this)
		{
		case SCALE_UP:
			return scaleFactor + shrink * interpolatedTime;
		case SCALE_DOWN:
			return 1.0f - shrink * interpolatedTime;
		default:
			float half = interpolatedTime <= 0.5f ? interpolatedTime : 1.0f - interpolatedTime;
			return 1.0f - shrink * 2.0f * half;
		}
	}
}
