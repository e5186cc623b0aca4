/*
 * Runs one Robolectric test that fills the media-store provider with the JPEG and PNG files of the
 * folder named by the pictures system property, then starts LaunchActivity through its create,
 * start and resume steps and reports what it shows. The steps run in a set order: the permission,
 * the provider and the rows come before the activity is built, so anything the activity reads from
 * the media store at start-up already includes the pictures. Once the main looper is idle,
 * printTexts walks the decor view tree and prints each shown, non-empty TextView. The view is then
 * drawn into a bitmap and written as a PNG to the path in the png property.
 */
package start;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalnolor.kidspictureviewer.activities.LaunchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import stubs.MediaStoreProvider;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its launcher would: LaunchActivity under Robolectric, with the media store
 * stand-in holding the pictures of the folder given as -Dpictures=DIR. It prints the screen that
 * shows, with its visible texts, and saves a PNG of it (-Dpng=FILE, default target/screen.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        String folder = System.getProperty("pictures");
        // With no pictures property, or a path that listFiles cannot list (null), no rows are
        // inserted and the activity starts with an empty media store.
        File[] files = folder == null ? null : new File(folder).getAbsoluteFile().listFiles();
        if (files != null) {
            for (File file : files) {
                // The name is matched in lower case, so CAT.JPG and x.jpeg are taken and x.gif is
                // not.
                if (file.getName().toLowerCase().matches(".*\\.(jpe?g|png)")) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, file.getPath());
                    app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                }
            }
        }
        Activity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        printTexts(root);
        // A view that was never laid out has width or height 0, which createBitmap rejects; the
        // minimum of 1 avoids that.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("png", "target/screen.png")).getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png);
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
