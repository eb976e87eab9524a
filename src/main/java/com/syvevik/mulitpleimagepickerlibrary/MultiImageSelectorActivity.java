/*
 * Keeps two shared lists: images, which feeds the adapter's rows, and selected, which holds the
 * ticked paths. onCreate reads the extras, puts the default paths first in both lists, then lets
 * loadImages append the MediaStore paths before any view is bound. A row tap or a camera photo
 * goes through onImageClicked, which either returns at once (single mode) or toggles selected and
 * calls updateViews to redraw. Every way out that hands back paths goes through returnResult.
 */
package com.syvevik.mulitpleimagepickerlibrary;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Lists the device's images (MediaStore, plus the paths of "default_list", which start ticked)
 * and returns the ticked file paths under MultiImageSelector.EXTRA_RESULT. In single mode a tap
 * returns at once; in multi mode up to "max_select_count" paths can be ticked and Done returns
 * them. With "show_camera" a photo can be taken; "open_camera" takes one straight away.
 */
public class MultiImageSelectorActivity extends AppCompatActivity {

    /**
     * The extra defaults to 1, so any mode other than 0 counts as multi mode.
     */
    private static final int MODE_SINGLE = 0;
    /**
     * onActivityResult ignores results whose request code is not this one.
     */
    private static final int REQUEST_CAMERA = 100;

    /**
     * Only onImageClicked applies this limit, when a path is added; the default is 6.
     */
    private int maxCount;
    /**
     * Only the Done button checks this, so a tap in single mode is never held back by it.
     */
    private int minCount;
    private int mode;
    private boolean openCamera;
    /**
     * Order is default paths, then MediaStore paths newest first; camera photos are put at index
     * 0.
     */
    private final ArrayList<String> images = new ArrayList<>();
    /**
     * Ticked paths in tick order; multi mode returns them in this order.
     */
    private final ArrayList<String> selected = new ArrayList<>();
    private ImagesAdapter adapter;
    private ListView listView;
    private TextView countTV, emptyTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_image_selector);

        Intent intent = getIntent();
        maxCount = intent.getIntExtra("max_select_count", 6);
        minCount = intent.getIntExtra("min_select_count", 1);
        mode = intent.getIntExtra("select_count_mode", 1);
        boolean showCamera = intent.getBooleanExtra("show_camera", true);
        openCamera = intent.getBooleanExtra("open_camera", false);
        // Default paths go into both lists, so they are listed even when MediaStore lacks them and
        // they start ticked; the contains checks drop repeats.
        ArrayList<String> defaultList = intent.getStringArrayListExtra("default_list");
        if (defaultList != null) {
            for (String path : defaultList) {
                if (!images.contains(path))
                    images.add(path);
                if (!selected.contains(path))
                    selected.add(path);
            }
        }
        // This has to run after the default paths are in, so its own contains check skips paths
        // already listed.
        loadImages();

        countTV = findViewById(R.id.mis_count_tv);
        emptyTV = findViewById(R.id.mis_empty_tv);
        listView = findViewById(R.id.mis_list);
        Button cameraBtn = findViewById(R.id.mis_camera_btn);
        Button doneBtn = findViewById(R.id.mis_done_btn);

        adapter = new ImagesAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter rows map one to one onto images, so the position indexes the list
                // directly.
                onImageClicked(images.get(position));
            }
        });

        // With open_camera alone the button is still shown.
        cameraBtn.setVisibility(showCamera || openCamera ? View.VISIBLE : View.GONE);
        cameraBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCamera();
            }
        });
        // Single mode returns on the first tap, so it has no use for Done.
        doneBtn.setVisibility(mode == MODE_SINGLE ? View.GONE : View.VISIBLE);
        doneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With minCount 1 and nothing ticked, the toast shows and the screen stays open.
                if (selected.size() < minCount) {
                    Toast.makeText(MultiImageSelectorActivity.this, getString(R.string.mis_min_count, minCount), Toast.LENGTH_SHORT).show();
                    return;
                }
                returnResult(selected);
            }
        });
        // updateViews uses countTV, emptyTV, listView and adapter, so it can only run once all
        // four are set.
        updateViews();

        // savedInstanceState is null only on the first creation, so a recreated screen does not
        // open the camera again.
        if (openCamera && savedInstanceState == null)
            startCamera();
    }

    // image files known to MediaStore, newest first; entries whose file is gone are skipped
    private void loadImages() {
        Cursor cursor = null;
        try {
            // Only the DATA column is asked for, which is why getString(0) reads the path.
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    // Skips null paths, paths already listed, and rows whose file no longer exists
                    // on disk.
                    if (path != null && !images.contains(path) && new File(path).exists())
                        images.add(path);
                }
            }
        } catch (SecurityException e) {
            // Without storage read permission only the default paths stay listed.
            Toast.makeText(this, R.string.error_no_permission, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block closes the cursor on every path, the exceptions included.
            if (cursor != null)
                cursor.close();
        }
    }

    private void onImageClicked(String path) {
        // Single mode ignores selected and returns a list holding just this path.
        if (mode == MODE_SINGLE) {
            ArrayList<String> result = new ArrayList<>();
            result.add(path);
            returnResult(result);
            return;
        }
        // A ticked path is always unticked, even at the limit; with maxCount 6 and 6 ticked, a new
        // path is refused with a toast, while a ticked one drops the count to 5.
        if (selected.contains(path)) {
            selected.remove(path);
        } else if (selected.size() >= maxCount) {
            Toast.makeText(this, getString(R.string.mis_max_count, maxCount), Toast.LENGTH_SHORT).show();
        } else {
            selected.add(path);
        }
        updateViews();
    }

    private void updateViews() {
        // In multi mode the count text is filled with the ticked count and the limit, for example
        // 2 and 6.
        countTV.setText(mode == MODE_SINGLE ? getString(R.string.mis_title) : getString(R.string.mis_selected_count, selected.size(), maxCount));
        // With no images the empty text shows in place of the list.
        emptyTV.setVisibility(images.isEmpty() ? View.VISIBLE : View.GONE);
        listView.setVisibility(images.isEmpty() ? View.GONE : View.VISIBLE);
        // Rows are rebound so each tick box matches selected again.
        adapter.notifyDataSetChanged();
    }

    private void startCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // resolveActivity is null when no app handles image capture.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, REQUEST_CAMERA);
        } else {
            Toast.makeText(this, R.string.mis_no_camera, Toast.LENGTH_SHORT).show();
            // In open_camera mode nothing else is on offer, so the screen closes with no result
            // set.
            if (openCamera)
                finish();
        }
    }

    /**
     * Without an output Uri the camera hands back a small Bitmap in "data"; it is saved as a JPEG
     * in the app's pictures folder and picked like any listed image.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA)
            return;
        Bitmap bitmap = null;
        // A bitmap is taken only for RESULT_OK with a Bitmap in "data"; a cancelled capture leaves
        // it null.
        if (resultCode == RESULT_OK && data != null && data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap)
            bitmap = (Bitmap) data.getExtras().get("data");
        String path = bitmap != null ? saveBitmap(bitmap) : null;
        if (path == null) {
            // No photo: open_camera mode closes, otherwise the list stays open.
            if (openCamera)
                finish();
            return;
        }
        images.add(0, path);
        // In multi mode with open_camera the result is the current selection plus the photo; in
        // single mode it is cleared first, so only the photo comes back.
        if (openCamera || mode == MODE_SINGLE) {
            ArrayList<String> result = new ArrayList<>(selected);
            if (mode == MODE_SINGLE)
                result.clear();
            result.add(path);
            returnResult(result);
        } else {
            // Going through onImageClicked means the photo is ticked unless the limit is reached,
            // in which case it is listed but not ticked.
            onImageClicked(path);
        }
    }

    private String saveBitmap(Bitmap bitmap) {
        // getExternalFilesDir gives null when external storage is not available; the app's
        // internal files folder is used then.
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null)
            dir = getFilesDir();
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        // try-with-resources closes the stream on both success and failure; null tells
        // onActivityResult there is no photo.
        try (FileOutputStream outputStream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Only here is RESULT_OK set; every other finish leaves the caller with the default cancelled
     * result.
     */
    private void returnResult(ArrayList<String> result) {
        Intent data = new Intent();
        data.putStringArrayListExtra(MultiImageSelector.EXTRA_RESULT, result);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * One row per image: thumbnail, file name and a tick box (multi mode only).
     */
    private class ImagesAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, the same indexes onItemClick uses on images.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are built once in code and then reused; the binding below reads the children by
            // index, so they must stay in the order thumbnail, name, tick box.
            LinearLayout row = (LinearLayout) convertView;
            if (row == null) {
                int padding = dp(8);
                row = new LinearLayout(MultiImageSelectorActivity.this);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setPadding(padding, padding, padding, padding);

                ImageView imageView = new ImageView(MultiImageSelectorActivity.this);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                row.addView(imageView, new LinearLayout.LayoutParams(dp(64), dp(64)));

                TextView nameTV = new TextView(MultiImageSelectorActivity.this);
                nameTV.setPadding(padding, 0, padding, 0);
                // Width 0 with weight 1 gives the name all the space left between thumbnail and
                // box.
                row.addView(nameTV, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

                // The row handles the tap, so the box itself takes no clicks or focus.
                CheckBox checkBox = new CheckBox(MultiImageSelectorActivity.this);
                checkBox.setClickable(false);
                checkBox.setFocusable(false);
                row.addView(checkBox, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
            String path = images.get(position);
            ImageView imageView = (ImageView) row.getChildAt(0);
            TextView nameTV = (TextView) row.getChildAt(1);
            CheckBox checkBox = (CheckBox) row.getChildAt(2);
            // Each bind loads the thumbnail again, because a reused row still shows its last
            // image.
            Glide.with(MultiImageSelectorActivity.this).load(new File(path)).into(imageView);
            nameTV.setText(new File(path).getName());
            checkBox.setVisibility(mode == MODE_SINGLE ? View.GONE : View.VISIBLE);
            // Set on every bind, since a reused row keeps the tick of the path it showed before.
            checkBox.setChecked(selected.contains(path));
            return row;
        }

        private int dp(int value) {
            // Converts dp to pixels; at density 2.0, 8 dp gives 16 px, and the cast truncates.
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
        }
    }
}
