/*
 * Decodes one photo file off the main thread into the viewer activity's photo field, then shows it
 * or closes the viewer. doInBackground hands the path to decodeSampled, which on OutOfMemoryError
 * collects garbage and retries with a larger sample size. Once the size passes the limit it
 * publishes progress, which shows a memory toast and sets memoryWarning. onPostExecute reads
 * activity.photo: null finishes the activity, with a not-found toast only if no memory toast was
 * shown.
 */
package com.dalnolor.kidspictureviewer.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.widget.Toast;

import com.dalnolor.kidspictureviewer.R;
import com.dalnolor.kidspictureviewer.c.MediaUtils;

class PhotoLoadTask extends AsyncTask<String, Integer, Void> {
    final PhotoViewerActivity activity;
    /**
     * Set on the UI thread by showMemoryError so that applyResult does not add a second, not-found
     * error after the memory one.
     */
    boolean memoryWarning = false;

    PhotoLoadTask(PhotoViewerActivity activity) {
        this.activity = activity;
    }

    protected Void loadPhoto(String... names) {
        // Starts at sample size 1, which is full resolution, with 10 as the retry limit; names[0]
        // is the only path used.
        decodeSampled(activity.photo, names[0], 1, 10);
        return null;
    }

    protected void showMemoryError(Integer... values) {
        super.onProgressUpdate(values);
        memoryWarning = true;
        Toast.makeText(activity, R.string.photo_viewer_e_memory, Toast.LENGTH_LONG).show();
    }

    // On OutOfMemoryError retries with the next sample size until the limit is passed
    private boolean decodeSampled(Bitmap image, String path, int fraction, int granularity) {
        try {
            BitmapFactory.Options factory = new BitmapFactory.Options();
            factory.inSampleSize = fraction;
            // The result goes straight into activity.photo. If decoding throws, the assignment
            // never happens and the field keeps its earlier value, which is null on the first
            // load.
            activity.photo = BitmapFactory.decodeFile(path, factory);
        } catch (OutOfMemoryError e) {
            if (fraction > granularity) {
                // publishProgress reaches showMemoryError on the UI thread, which is why the toast
                // is not shown here on the background thread.
                publishProgress(0);
            } else {
                // fraction goes 1, 2, … 11: when the decode at 11 fails, 11 > 10 and progress is
                // published, so at most 11 decodes are tried.
                MediaUtils.collectGarbage();
                decodeSampled(image, path, fraction + 1, granularity);
            }
            // Returns false even when a deeper retry succeeded; the callers here ignore the result
            // and read activity.photo instead.
            return false;
        }
        return true;
    }

    protected void applyResult(Void result) {
        super.onPostExecute(result);
        // null here means the file was missing or could not be decoded, or every retry ran out of
        // memory.
        if (activity.photo == null) {
            if (!memoryWarning) {
                Toast.makeText(activity, R.string.photo_viewer_e_photo_not_found, Toast.LENGTH_LONG).show();
            }
            activity.finish();
        } else {
            activity.zoomView.setImage(activity.photo);
            // Clears the placeholder background that the activity's onCreate set.
            activity.zoomView.setBackgroundResource(0);

            // Speech is created only when the preference is on (it defaults to true) and the
            // description has not been played. The activity is both the context and the init
            // listener, so speaking starts in its onInit.
            if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("photo_select_description", true) && !activity.descriptionPlayed) {
                activity.tts = new TextToSpeech(activity, activity);
            }

            // Cleared only on success; on failure the activity is finishing anyway.
            activity.loadTask = null;
        }
    }

    @Override
    protected Void doInBackground(String... names) {
        return loadPhoto(names);
    }

    @Override
    protected void onPostExecute(Void result) {
       applyResult(result);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        showMemoryError(values);
    }
}
