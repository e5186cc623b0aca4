package com.dalnolor.kidspictureviewer.views;

/**
 * Stores all of the possible flip directions
 */
public enum TransitionDirection {
	/**
	 * The two directions mirror each other. LEFT_RIGHT turns out 0→90 and in -90→0, and RIGHT_LEFT
	 * uses the opposite signs.
	 */
	LEFT_RIGHT, RIGHT_LEFT;

	/**
	 * Returns the degree value that the initial view should start at.
	 * 
	 */
	public float getOutStartDegrees() {
		// Both directions start the outgoing view flat at 0.
		float result = 0;

		switch (this) {
		case LEFT_RIGHT:
		case RIGHT_LEFT:
			result = 0;
			break;
		}

		return result;
	}

	/**
	 * Returns the degree value that the incoming view should start at.
	 */
	public float getInStartDegrees() {
		float result = 0;

		switch (this) {
		case LEFT_RIGHT:
			result = -90;
			break;
		case RIGHT_LEFT:
			result = 90;
			break;
		}

		return result;
	}

	/**
	 * Returns the degree value that the initial view should end at.
	 */
	public float getOutEndDegrees() {
		float result = 0;

		switch (this) {
		case LEFT_RIGHT:
			result = 90;
			break;
		case RIGHT_LEFT:
			result = -90;
			break;
		}

		return result;
	}

	/**
	 * Returns the degree value that the incoming view should end at.
	 */
	public float getInEndDegrees() {
		// Both directions end the incoming view flat at 0.
		float result = 0;

		switch (this) {
		case LEFT_RIGHT:
		case RIGHT_LEFT:
			result = 0;
			break;
		}

		return result;
	}

	/**
	 * Gets the opposite of this direction.
	 */
	public TransitionDirection reverse() {
		// Each constant has a case, so the result is never null.
		TransitionDirection result = null;

		switch (this) {
		case LEFT_RIGHT:
			result = RIGHT_LEFT;
			break;
		case RIGHT_LEFT:
			result = LEFT_RIGHT;
			break;
		}

		return result;
	}
}
