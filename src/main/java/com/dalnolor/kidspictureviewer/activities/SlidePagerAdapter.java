/*
 * Supplies one SlideFragment per entry of the activity's pictures list to a state-saving fragment
 * pager. It keeps its own position-to-fragment map so callers can reach a page's fragment and free
 * its bitmap. Entries are written on instantiate and set to null on destroy or release, not
 * removed.
 */
package com.dalnolor.kidspictureviewer.activities;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.dalnolor.kidspictureviewer.b.Photo;
import com.dalnolor.kidspictureviewer.c.MediaUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

class SlidePagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter {
    final SlideshowActivity activity;
    /**
     * Maps an Integer position to a SlideFragment; a null value marks a page that was destroyed or
     * released.
     */
    private HashMap fragments;

    public SlidePagerAdapter(SlideshowActivity activity, FragmentManager fm) {
        super(fm);
        this.fragments = new HashMap();
        this.activity = activity;
    }

    public SlideFragment getFragmentAt(int position) {
        return (SlideFragment) this.fragments.get(position);
    }

    @Override
    public int getCount() {
        // The page count follows pictures directly, so changes to that list must be followed by
        // notifyDataSetChanged before the pager sees them.
        return this.activity.pictures.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the mapped fragment when one is present; otherwise builds a new one that carries
        // the photo only as an argument.
        if (this.fragments.containsKey(position) && this.fragments.get(position) != null) {
            return (SlideFragment) this.fragments.get(position);
        }
        return SlideFragment.newInstance((Photo) this.activity.pictures.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A new fragment is stored on every instantiate, with photo set directly so onActivityCreated
        // skips the arguments.
        SlideFragment result = SlideFragment.newInstance((Photo) this.activity.pictures.get(position));
        result.photo = (Photo) this.activity.pictures.get(position);
        this.fragments.put(position, result);
        // The superclass calls getItem only when it has no fragment for this position, and then
        // gets the one stored above. A fragment it already holds is returned instead, and the
        // stored one is never attached.
        return super.instantiateItem(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The bitmap is released after the superclass removes the page, and the entry is nulled so
        // getItem builds a fresh fragment next time.
        super.destroyItem(container, position, object);
        SlideFragment f = (SlideFragment) this.fragments.get(position);
        if (f != null) {
            f.releaseBitmap();
        }
        this.fragments.put(position, null);
    }

    public void releaseFragments() {
        Set<Integer> keys = new HashSet(this.fragments.keySet());
        for (Integer position : keys) {
            SlideFragment fragment = (SlideFragment) this.fragments.get(position);
            if (fragment != null) {
                // Null entries are skipped, so a second call releases nothing already released.
                fragment.releaseBitmap();
                this.fragments.put(position, null);
            }
        }
        MediaUtils.collectGarbage();
    }
}
