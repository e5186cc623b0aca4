package com.dalnolor.kidspictureviewer.c;

/**
 * Motion base class: a position and velocity kept within optional bounds.
 */
abstract public class Motion {

    /**
     * Unbounded until setMinBound or setMaxBound is called.
     */
    protected float maxBound = Float.MAX_VALUE;
    protected float minBound = -Float.MAX_VALUE;
    protected float position;
    protected float velocity;
    protected long lastTime = 0;

    /**
     * Initialize the Motion components with specific values
     * 
     * @param position
     * @param velocity
     * @param timeNow
     */
    public void reset(float position, float velocity, long timeNow) {
        this.velocity = velocity;
        this.position = position;
        lastTime = timeNow;
    }

    public float getPosition() {
        return position;
    }

    /**
     * At rest means the speed is below velocityLimit and the position lies within the bounds
     * widened by positionWindow on each side.
     */
    public boolean isAtRest(float velocityLimit, float positionWindow) {
        boolean b1 = Math.abs(velocity) < velocityLimit;
        boolean b2 = (position - positionWindow < maxBound && position + positionWindow > minBound);
        return b1 && b2;
    }

    public void setMaxBound(float bound) {
        maxBound = bound;
    }

    public void setMinBound(float bound) {
        minBound = bound;
    }

    public void update(long timeNow) {
        // The step is capped at 50 ms so a long pause between frames gives one bounded step, not a
        // jump.
        int elapsed = (int) (timeNow - lastTime);
        if (elapsed > 50) {
            elapsed = 50;
        }
        step(elapsed);
        lastTime = timeNow;
    }

    /**
     * @return the distance back to the nearest bound, or 0 if within the bounds
     */
    protected float getOverflow() {
        if (position > maxBound) {
            return maxBound - position;
        }
        if (position < minBound) {
            return minBound - position;
        }
        return 0;
    }

    /** do the update. @see update() */
    abstract protected void step(int elapsedTime);

}
