package com.dalnolor.kidspictureviewer.views;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Interpolator;
import android.widget.ViewAnimator;

/**
 * Creates the flip animations for {@link ViewAnimator} widgets
 */
public class FlipAnimations {

	/**
	 * This uses the given views and direction to create flip animations. The first element of the returned array is the new "out" animation and
	 * the second one is the new "in" animation.
	 */
	public static Animation[] createFlipAnimations(View fromView, View toView, TransitionDirection direction, long duration, Interpolator interpolator) {
		Animation[] animations = new Animation[2];
		// Use the specified direction and views to calculate the new degree
		// values to use.
		float centerX = fromView.getWidth() / 2.0f;
		float centerY = fromView.getHeight() / 2.0f;
		float scaleTo = 0.75f;

		// The outgoing view turns from its start angle to edge-on while shrinking to 0.75.
		Animation animation1 = new FlipAnimation(direction.getOutStartDegrees(), direction.getOutEndDegrees(), centerX, centerY, scaleTo, ScaleDirection.SCALE_DOWN);

		animation1.setDuration(duration);
		// fillAfter keeps each view in its end pose rather than snapping back.
		animation1.setFillAfter(true);
		// Without an interpolator each animation gets its own AccelerateInterpolator.
		animation1.setInterpolator(interpolator == null ? new AccelerateInterpolator() : interpolator);

		AnimationSet animationOutSet = new AnimationSet(true);
		animationOutSet.addAnimation(animation1);

		animations[0] = animationOutSet;

		Animation animation2 = new FlipAnimation(direction.getInStartDegrees(), direction.getInEndDegrees(), centerX, centerY, scaleTo, ScaleDirection.SCALE_UP);
		animation2.setDuration(duration);
		animation2.setFillAfter(true);
		animation2.setInterpolator(interpolator == null ? new AccelerateInterpolator() : interpolator);
		// the "in" animation starts once the "out" animation has finished
		animation2.setStartOffset(duration);

		AnimationSet animationInSet = new AnimationSet(true);
		animationInSet.addAnimation(animation2);

		animations[1] = animationInSet;

		return animations;
	}

	/**
	 * This is just a convenience method that does the following: Creates the animations using the given direction, or its reverse when the
	 * switcher wraps around to the first view. Flips the switcher's animations using those animations. Moves the switcher to the next view.
	 */
	public static void flip(ViewAnimator switcher, TransitionDirection direction) {
		View current = switcher.getCurrentView();
		int currentId = switcher.getDisplayedChild();
		// After the last child it wraps to child 0.
		int nextId = (currentId + 1) % switcher.getChildCount();
		View next = switcher.getChildAt(nextId);

		// The direction is reversed only on that wrap back to the first child.
		if (nextId < currentId) {
			direction = direction.reverse();
		}
		// Each half lasts 500 ms; the in half is offset by 500 ms, so a flip takes 1000 ms.
		Animation[] animations = createFlipAnimations(current, next, direction, 500, null);
		switcher.setOutAnimation(animations[0]);
		switcher.setInAnimation(animations[1]);
		switcher.showNext();
	}
}
