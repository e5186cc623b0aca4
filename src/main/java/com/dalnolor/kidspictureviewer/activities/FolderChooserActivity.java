/*
 * Lists image folders and opens MainActivity for the one tapped, filling the list through a
 * FolderLoadTask that starts at a given index. The folder list and the task's current index are
 * saved across recreation, so a rebuilt activity continues loading from that index, or loads
 * nothing when -1 was saved. A RESULT_OK back from MainActivity clears the list and reloads it
 * from index 0. When CameraActivity returns a data URI, a FolderPhotoObserver for that path is
 * registered on the external images content URI.
 */
package com.dalnolor.kidspictureviewer.activities;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalnolor.kidspictureviewer.R;
import com.dalnolor.kidspictureviewer.AppUtils;
import com.dalnolor.kidspictureviewer.b.Bucket;
import com.dalnolor.kidspictureviewer.controllers.KidsPictureViewerActivity;
import com.dalnolor.kidspictureviewer.views.FolderAdapter;

import java.util.ArrayList;

public class FolderChooserActivity extends KidsPictureViewerActivity implements AdapterView.OnItemClickListener {
    /**
     * Holds Bucket entries and is the same list the adapter shows, so changing it here and then
     * notifying the adapter updates the screen.
     */
    ArrayList folders;
    FolderAdapter folderAdapter;
    ListView folderList;
    FolderLoadTask loadTask;

    @Override
    protected void onCreate(Bundle bundle) {
        int startIndex = 0;
        super.onCreate(bundle);
        setContentView(R.layout.folder_chooser);
        folderList = (ListView) findViewById(android.R.id.list);
        folderList.setOnItemClickListener(this);
        if (bundle != null) {
            // The restored index is passed to the new task below, so loading continues from where
            // the destroyed instance stopped.
            startIndex = bundle.getInt("rotation_position", 0);
            folders = (ArrayList) bundle.getSerializable("rotation_folders");
        } else {
            folders = new ArrayList();
        }
        folderAdapter = new FolderAdapter(this, android.R.layout.simple_list_item_1, folders);
        folderList.setAdapter(folderAdapter);
        folderList.setEmptyView(findViewById(android.R.id.empty));
        // -1 means the previous load had already finished before rotation
        if (startIndex != -1) {
            loadTask = (FolderLoadTask) new FolderLoadTask(this).execute(startIndex);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshOnResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.folder_chooser, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.folder_chooser_camera).setVisible(AppUtils.isCameraShown(this));
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean handled = true;
        switch (menuItem.getItemId()) {
            case R.id.folder_chooser_camera:
                // Request code 9668 sends the camera's result to the second branch of
                // onActivityResult.
                startActivityForResult(new Intent(this, CameraActivity.class), 9668);
                break;
            default:
                handled = super.onOptionsItemSelected(menuItem);
                break;
        }
        return handled;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            case 9667:
                // Any result other than RESULT_OK from MainActivity leaves the list as it is.
                if (resultCode == RESULT_OK) {
                    reloadFolders();
                    break;
                }
                break;
            case 9668:
                // The observer needs a path, so a missing intent or data URI skips registration.
                if (resultCode == RESULT_OK && intent != null && intent.getData() != null) {
                    String path = intent.getData().getPath();
                    // A Handler made without arguments binds to the calling thread's looper, so
                    // observer callbacks are posted to the thread handling this result.
                    Handler h = new Handler();
                    ContentObserver observer = new FolderPhotoObserver(this, h, path);
                    ContentResolver contentResolver = this.getContentResolver();
                    contentResolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // -1 is saved whenever no task is referenced, and onCreate reads it as nothing left to
        // load.
        bundle.putInt("rotation_position", loadTask == null ? -1 : loadTask.getIndex());
        bundle.putSerializable("rotation_folders", folders);
    }

    @Override
    public void onBackPressed() {
        // Backing out always reports RESULT_OK to whatever started this chooser.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        // The click position indexes folders directly, because the adapter is built on that list.
        Bucket bucket = (Bucket) folders.get(position);
        Intent intent = new Intent(this, MainActivity.class);
        intent.setAction("android.intent.action.CHOOSER");
        intent.putExtra("extra_bucket_id", bucket.bucketId);
        // Request code 9667 makes a RESULT_OK from MainActivity trigger reloadFolders.
        startActivityForResult(intent, 9667);
    }

    final void reloadFolders() {
        // Only one load task is referenced at a time, so any running one is cancelled first.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        // Clearing before the new task starts at 0 lets it rebuild the list without keeping old
        // entries.
        folders.clear();
        folderAdapter.notifyDataSetChanged();
        loadTask = (FolderLoadTask) new FolderLoadTask(this).execute(0);
    }
}
