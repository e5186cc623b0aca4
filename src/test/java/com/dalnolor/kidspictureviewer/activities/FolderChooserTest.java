/*
 * Covers the folder chooser that home's refresh item opens. It groups media-store pictures by
 * folder, labels each row with how many are already chosen out of the total, and opens a picking
 * screen for a tapped folder. Ticks there write or delete Photos rows at once. Backing out returns
 * RESULT_OK so the chooser reloads its counts, and backing out of the chooser makes home reload
 * its grid. Loads are waited for with await.
 */
package com.dalnolor.kidspictureviewer.activities;

import android.app.Activity;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnolor.kidspictureviewer.KidsPictureViewer;
import com.dalnolor.kidspictureviewer.Pictures;
import com.dalnolor.kidspictureviewer.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.util.List;
import java.util.TreeSet;

import static com.dalnolor.kidspictureviewer.activities.MainActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FolderChooserTest {
    /**
     * JUnit builds a new instance per test, so every test starts with the media provider
     * registered and the storage permission granted.
     */
    private final KidsPictureViewer app = Pictures.setUp();
    private MainActivity home;

    @After
    public void tearDown() {
        // startHome keeps its LaunchActivity controller in a static field of MainActivityTest, so
        // it is destroyed here.
        MainActivityTest.launch.destroy();
    }

    private File picture(String path) throws Exception {
        File file = Pictures.write(new File(Environment.getExternalStorageDirectory(), path), Color.RED);
        Pictures.addToMediaStore(app, file, null);
        return file;
    }

    private FolderChooserActivity openChooser() throws Exception {
        home = MainActivityTest.startHome(app);
        shadowOf(home).clickMenuItem(R.id.menu_refresh);
        IntentForResult refresh = shadowOf(home).getNextStartedActivityForResult();
        FolderChooserActivity chooser = Robolectric.buildActivity(FolderChooserActivity.class, refresh.intent).setup().get();
        // A null loadTask means the folder load has finished.
        await(() -> chooser.loadTask == null);
        return chooser;
    }

    private static String rows(ListView list) throws Exception {
        await(() -> list.getChildCount() == 2);
        // A TreeSet sorts the two row texts, so the joined string doesn't depend on list order.
        // Each row reads like "Cars (1 of 3)", then a newline and the folder path.
        TreeSet<String> rows = new TreeSet<>();
        for (int i = 0; i < 2; i++) {
            rows.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return String.join("|", rows);
    }

    @Test
    public void foldersShowCountsAndTicksStoreThePictures() throws Exception {
        File a = picture("Animals/cat.png");
        picture("Animals/dog.png");
        List<String> cars = List.of(picture("Cars/bus.png").getPath(), picture("Cars/taxi.png").getPath(),
                picture("Cars/van.png").getPath());
        String carsDir = new File(cars.get(0)).getParent();
        // Choosing bus.png beforehand makes Cars read 1 of 3, while Animals reads 0 of 2.
        Pictures.choose(app, new File(cars.get(0)), null);
        FolderChooserActivity chooser = openChooser();
        ListView list = (ListView) chooser.findViewById(android.R.id.list);
        assertEquals("Animals (0 of 2)\n" + a.getParent() + "|Cars (1 of 3)\n" + carsDir, rows(list));
        assertEquals(View.GONE, chooser.findViewById(android.R.id.empty).getVisibility());

        // Row order isn't assumed, so the Cars row is found by its text.
        int row = ((TextView) list.getChildAt(0)).getText().toString().startsWith("Cars") ? 0 : 1;
        list.performItemClick(list.getChildAt(row), row, row);
        IntentForResult open = shadowOf(chooser).getNextStartedActivityForResult();
        assertEquals(9667, open.requestCode);
        assertEquals("android.intent.action.CHOOSER", open.intent.getAction());
        MainActivity pick = Robolectric.buildActivity(MainActivity.class, open.intent).setup().get();
        GridView grid = (GridView) pick.findViewById(R.id.main_grid);
        await(() -> pick.loadTask == null && grid.getChildCount() == 3);
        CheckBox[] boxes = new CheckBox[3];
        for (int i = 0; i < 3; i++) {
            CheckBox box = (CheckBox) grid.getChildAt(i).findViewById(R.id.main_grid_item_cb);
            assertEquals(View.VISIBLE, box.getVisibility());
            // Cells are placed by their file's index in cars, so boxes[0] is bus.png whatever the
            // grid order.
            boxes[cars.indexOf(pick.photoAdapter.getEntry(i).getFilePath())] = box;
        }
        assertTrue(boxes[0].isChecked());
        assertFalse(boxes[1].isChecked() || boxes[2].isChecked());
        // Ticking taxi, ticking van and then unticking taxi leaves bus and van stored, which is
        // two rows.
        boxes[1].performClick();
        boxes[2].performClick();
        boxes[1].performClick();
        assertEquals(2, DatabaseUtils.queryNumEntries(pick.database, "Photos"));

        pick.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        // RESULT_OK from the picker makes the chooser reload, and Cars now counts 2 of 3.
        shadowOf(chooser).receiveResult(open.intent, shadowOf(pick).getResultCode(), null);
        await(() -> chooser.loadTask == null);
        assertTrue(rows(list).contains("Cars (2 of 3)"));

        chooser.onBackPressed();
        shadowOf(home).receiveResult(chooser.getIntent(), shadowOf(chooser).getResultCode(), null);
        await(() -> home.loadTask == null);
        // Home reloads after the chooser closes and lists bus, then van, the order in which they
        // were chosen.
        assertEquals(cars.get(0) + " " + cars.get(2) + " ", MainActivityTest.paths(home));
    }

    @Test
    public void emptyMediaStoreShowsTheEmptyText() throws Exception {
        FolderChooserActivity chooser = openChooser();
        // With nothing indexed, the list is empty and its empty view is shown.
        assertEquals(0, ((ListView) chooser.findViewById(android.R.id.list)).getCount());
        assertEquals(View.VISIBLE, chooser.findViewById(android.R.id.empty).getVisibility());
    }
}
