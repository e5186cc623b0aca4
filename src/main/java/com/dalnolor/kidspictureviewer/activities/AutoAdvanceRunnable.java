/*
 * Moves the activity's pager one page forward with smooth scrolling, wrapping from the last
 * picture back to the first.
 */
package com.dalnolor.kidspictureviewer.activities;

class AutoAdvanceRunnable implements Runnable {
    final SlideshowActivity activity;

    AutoAdvanceRunnable(SlideshowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        int nextPosition = this.activity.pager.getCurrentItem();
        if (nextPosition == this.activity.pictures.size() - 1) {
            this.activity.pager.setCurrentItem(0, true);
        } else {
            // With an empty list nothing moves: the wrap test compares against -1, and 0 + 1 is
            // not below 0.
            if (nextPosition + 1 < this.activity.pictures.size()) {
                this.activity.pager.setCurrentItem(nextPosition + 1, true);
            }
        }
    }
}
