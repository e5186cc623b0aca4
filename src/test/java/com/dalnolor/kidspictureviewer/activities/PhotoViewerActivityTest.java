/*
 * Robolectric tests for the single-picture viewer. The first test chooses a two-colour picture,
 * opens the viewer with the intent that a tap on the home grid sends, and waits for the load to
 * finish. It then renders the view, reading pixels to check drawing, pinch zoom, drag pan and
 * fling, and it checks that the description is spoken and that a recreated viewer starts no new
 * speech engine. The second test checks that a path with no file gives a toast and closes the
 * viewer. The helpers writeHalves, pixel and touch give a known picture, readable output and
 * synthetic multi-finger input.
 */
package com.dalnolor.kidspictureviewer.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.dalnolor.kidspictureviewer.KidsPictureViewer;
import com.dalnolor.kidspictureviewer.Pictures;
import com.dalnolor.kidspictureviewer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static com.dalnolor.kidspictureviewer.activities.MainActivityTest.await;
import static com.dalnolor.kidspictureviewer.activities.SlideshowActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics make views really draw into bitmaps, so the colours that pixel reads back are
 * the picture's, not blanks.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoViewerActivityTest {
    private KidsPictureViewer app;

    @Before
    public void setUp() {
        app = Pictures.setUp();
    }

    /** A 40x30 picture, red on the left half and blue on the right. */
    private static File writeHalves(File file) throws Exception {
        // ARGB_8888 with lossless PNG keeps the exact colours: columns 0 to 19 end up red and
        // columns 20 to 39 stay blue, because only the clipped left area is repainted.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        Canvas canvas = new Canvas(bitmap);
        canvas.clipRect(0, 0, 20, 30);
        canvas.drawColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Draws the whole view into an offscreen bitmap of its size and returns the ARGB value at (x,
     * y), where 0 means nothing was drawn there; x and y must lie inside the view or getPixel
     * throws.
     */
    private static int pixel(View view, int x, int y) {
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        return shot.getPixel(x, y);
    }

    /**
     * Builds one event from x,y pairs, giving pointer i the id i, so (a, b, c, d) gives two
     * pointers; an odd trailing value is dropped by the halving, and both the down time and the
     * event time are set to time.
     */
    private static void touch(View view, long time, int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Dispatching through the view runs its own touch handling, as a real finger would; the
        // trailing arguments are meta state, buttons, precisions, device, edge flags, source and
        // flags.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void showsZoomsPansAndFlingsThePictureAndSpeaksItsDescriptionOnce() throws Exception {
        Pictures.choose(app, writeHalves(new File(app.getFilesDir(), "halves.png")), "red and blue");
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        // loadTask becomes null once home has loaded its pictures, so the grid has an item 0 to
        // click.
        await(() -> home.get().loadTask == null);
        ((GridView) home.get().findViewById(R.id.main_grid)).performItemClick(null, 0, 0);
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        // Rebuilding the viewer from the intent that home started tests the same extras a real tap
        // sends.
        ActivityController<PhotoViewerActivity> controller = Robolectric.buildActivity(PhotoViewerActivity.class, intent).setup();
        PhotoViewerActivity viewer = controller.get();
        await(() -> viewer.loadTask == null);

        // The whole picture, red left, blue right, with nothing above it.
        View view = viewer.findViewById(R.id.photo_viewer_img_zoom_view);
        int w = view.getWidth();
        int cx = w / 2;
        int cy = view.getHeight() / 2;
        // The 40x30 picture is scaled to fit, so 40 px either side of the centre lands in the red
        // half and in the blue half.
        assertEquals(Color.RED, pixel(view, cx - 40, cy));
        assertEquals(Color.BLUE, pixel(view, cx + 40, cy));
        // A transparent pixel just below the top shows the fitted picture is shorter than the
        // view.
        assertEquals(0, pixel(view, cx, 2));

        // A pinch about the centre zooms in until the picture fills the height.
        long t = SystemClock.uptimeMillis();
        // Puts pointer index 1 into the action's index bits, so the POINTER_DOWN and POINTER_UP
        // below refer to the second finger.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        touch(view, t, MotionEvent.ACTION_DOWN, cx - 25, cy);
        touch(view, t, MotionEvent.ACTION_POINTER_DOWN | second, cx - 25, cy, cx + 25, cy);
        // The fingers spread from 50 px apart to 120 px apart about the centre, a 2.4 times pinch.
        touch(view, t + 10, MotionEvent.ACTION_MOVE, cx - 60, cy, cx + 60, cy);
        touch(view, t + 20, MotionEvent.ACTION_POINTER_UP | second, cx - 60, cy, cx + 60, cy);
        touch(view, t + 20, MotionEvent.ACTION_UP, cx - 60, cy);
        // Lets the looper's clock run any pending zoom or settle work before the view is sampled.
        idle(200);
        // Blue at the very top shows the picture now reaches the view's upper edge.
        assertEquals(Color.BLUE, pixel(view, cx + 60, 2));

        // A drag to the right pans: the red half follows the finger.
        t = SystemClock.uptimeMillis();
        touch(view, t, MotionEvent.ACTION_DOWN, cx, cy);
        touch(view, t + 10, MotionEvent.ACTION_MOVE, cx + 20, cy);
        // The finger has moved 120 px right in total, so the picture should move with it.
        touch(view, t + 20, MotionEvent.ACTION_MOVE, cx + 120, cy);
        assertEquals(Color.RED, pixel(view, cx + 50, cy));
        assertEquals(Color.BLUE, pixel(view, w - 3, cy));
        // Letting go flings on, and the picture springs back to its left edge. The listener
        // blocks flings for 100 ms of wall-clock time after a pinch.
        Thread.sleep(120);
        // Lifting 100 px further only 10 ms after the last move gives a fast rightward velocity
        // for the fling.
        touch(view, t + 30, MotionEvent.ACTION_UP, cx + 220, cy);
        // Five seconds on the looper clock is long enough for the fling and the spring-back to
        // finish.
        idle(5000);
        assertEquals(Color.RED, pixel(view, w - 3, cy));
        // Red at both edges means the zoomed red half covers the width and the picture's left edge
        // is pinned to the view's left edge.
        assertEquals(Color.RED, pixel(view, 2, cy));

        TextToSpeech tts = viewer.tts;
        // Engine start-up is asynchronous, so the test reports success itself; only then is the
        // description spoken.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("red and blue", shadowOf(tts).getLastSpokenText());
        // Recreating, as on rotation, must shut the old engine down, and the new viewer must not
        // create another one, so the description is heard once.
        controller.recreate();
        assertTrue(shadowOf(tts).isShutdown());
        PhotoViewerActivity rotated = controller.get();
        await(() -> rotated.loadTask == null);
        assertNull(rotated.tts);
    }

    @Test
    public void missingPictureIsReportedAndTheViewerCloses() throws Exception {
        // The extra points at a path with no file, so the viewer's load must fail.
        Intent intent = new Intent(app, PhotoViewerActivity.class).putExtra("extra_photo_data", "/gone.png");
        PhotoViewerActivity viewer = Robolectric.buildActivity(PhotoViewerActivity.class, intent).setup().get();
        await(viewer::isFinishing);
        assertEquals(app.getString(R.string.photo_viewer_e_photo_not_found), ShadowToast.getTextOfLatestToast());
    }
}
