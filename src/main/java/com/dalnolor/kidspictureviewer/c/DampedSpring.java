/*
 * Models a spring that pulls the position back once it passes a bound and otherwise slows it by
 * friction alone. step integrates it with a velocity-Verlet scheme.
 */
package com.dalnolor.kidspictureviewer.c;

/**
 * A class representing a spring model
 */
public class DampedSpring extends Motion {
    private float stiffness;
    private float friction;
    private float damping;

    public void setFriction(float mu) {
        friction = mu;
    }

    public void setSpring(float k, float dampingRatio) {
        stiffness = k;
        // Damping is the critical coefficient scaled by the ratio: k = 100 with ratio 1 gives 2 *
        // 1 * 10 = 20.
        damping = (2.0f * dampingRatio * (float) Math.sqrt(k));
    }

    private float computeAcceleration() {
        float dx = getOverflow();
        if (dx != 0) {
            return stiffness * dx - damping * velocity;
        } else {
            return -friction * velocity;
        }
    }

    @Override
    protected void step(int elapsedTime) {
        float dt = elapsedTime / 1000.0f;

        float accel = computeAcceleration();
        // Acceleration is evaluated again at the new position, and velocity takes half of each
        // value.
        position += velocity * dt + 0.5f * accel * dt * dt;
        velocity += (0.5f * accel) * dt;
        accel = computeAcceleration();
        velocity += (0.5f * accel) * dt;
    }
}
