/*
 * One test of the zoom rules on a square view showing a square picture. It checks that zoom stays
 * between 1 and 16, and that pans stay within the allowed range or are damped beyond it.
 */
package com.dalnolor.kidspictureviewer.views;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ZoomRulesTest {
    @Test
    public void zoomStaysWithinOneToSixteenAndPansPastTheEdgesAreDamped() {
        ZoomController zoom = new ZoomController();
        ScaleTracker aspect = new ScaleTracker();
        aspect.updateScale(100, 100, 100, 100);
        zoom.setAspectQuotient(aspect);
        ViewportState state = zoom.getZoomState();
        state.setOffsetX(0.5f);
        state.setOffsetY(0.5f);
        state.setScale(1f);

        // A factor of 100 is held at the 16 limit, and 0.001 is held at 1.
        zoom.scaleAt(100f, 0.5f, 0.5f);
        assertEquals(16f, state.getScale(), 0f);
        zoom.scaleAt(0.001f, 0.5f, 0.5f);
        assertEquals(1f, state.getScale(), 0f);

        // At zoom 2 the centre stays within 0.25..0.75; past that, outward pans move 40%.
        zoom.scaleAt(2f, 0.5f, 0.5f);
        // The expected values fit each pan moving the centre by delta / zoom. The 0.6 pan takes x
        // from 0.5 to 0.8. From beyond 0.75, the 0.2 pan adds 0.1 × 0.4 = 0.04, giving 0.84, and
        // the inward −0.2 pan moves the full −0.1 to 0.74. The y value mirrors this down to 0.16.
        zoom.pan(0.6f, -0.6f);
        zoom.pan(0.2f, -0.2f);
        assertEquals(0.84f, state.getOffsetX(), 1e-5f);
        assertEquals(0.16f, state.getOffsetY(), 1e-5f);
        zoom.pan(-0.2f, 0.2f);
        assertEquals(0.74f, state.getOffsetX(), 1e-5f);
    }
}
