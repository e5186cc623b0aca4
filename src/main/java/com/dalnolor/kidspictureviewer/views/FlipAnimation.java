package com.dalnolor.kidspictureviewer.views;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * This class is a controller for a view flipping animation. It will produce the correct transformation
 * for a view based on the passed in angles and axis information. 
 * 
 */
public class FlipAnimation extends Animation
{
	private float scaleFactor;
	private Camera camera;

	private final ScaleDirection mode;
	private final float fromDegrees;
	private final float toDegrees;
	private final float pivotX;
	private final float pivotY;
	

		
	public FlipAnimation(float fromDegrees, float toDegrees,
			float pivotX, float pivotY,
			float scaleFactor, final ScaleDirection scaleDirection ) 
	{
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;
		this.pivotX = pivotX;
		this.pivotY = pivotY;
		
		// Scale factors outside the open range (0, 1) fall back to 0.75, and a null direction
		// falls back to SCALE_CYCLE.
		this.scaleFactor = (scaleFactor <= 0.0f || scaleFactor >= 1.0f) ? 0.75f : scaleFactor;
		this.mode = scaleDirection == null ? ScaleDirection.SCALE_CYCLE : scaleDirection;
	}

	/**
	 * Inititalize the animator.
	 */
	@Override
	public void initialize(int width, int height, int parentWidth,
			int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		// The Camera is created here, so applyTransformation relies on initialize having run
		// first.
		camera = new Camera();
	}

	/**
	 * Calculate the transformation.
	 */
	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) 
	{
		// create some helper variables, then calculate the y axis rotation matrix angle to apply
		float fromDegrees = this.fromDegrees;
		// Example: from 0 to 180 degrees at interpolatedTime 0.5 gives 90.
		float degrees = fromDegrees + ((this.toDegrees - fromDegrees) * interpolatedTime);
		float pivotX = this.pivotX;
		float pivotY = this.pivotY;
		Camera camera = this.camera;
		Matrix matrix = t.getMatrix();
		// save and restore leave the camera unchanged between frames, so each frame rotates from
		// scratch.
		camera.save();
		camera.rotateY(degrees);
		camera.getMatrix(matrix);
		camera.restore();

		// setup matrix pre and post translations (positioning before applying the calculated values
		// and then putting it back where it came from)
		matrix.preTranslate(-pivotX, -pivotY);
		matrix.postTranslate(pivotX, pivotY);

		// apply the scale to the matrix
		matrix.preScale(mode.getScale(scaleFactor, interpolatedTime),
										mode.getScale(scaleFactor, interpolatedTime), pivotX, pivotY);
	}
}
