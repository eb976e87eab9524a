/*
 * Stand-in for the MediaPicker library's picker activity (net.alhazmy13.mediapicker), which is not
 * served here; camera and gallery are devices this machine does not have. As "the captured photo"
 * it writes a small solid-colour PNG into the app's cache folder and returns its path at once with
 * RESULT_OK, as an ArrayList<String> in the extra "EXTRA_IMAGE_PATH".
 */
package net.alhazmy13.mediapicker.Image;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

public class ImageActivity extends Activity {

    static final String EXTRA_MODE = "mediapicker.mode";
    static final String EXTRA_WIDTH = "mediapicker.width";
    static final String EXTRA_HEIGHT = "mediapicker.height";
    static final String EXTRA_DEBUG = "mediapicker.debug";

    private static final String TAG = "ImageActivity";
    /** Size of the picture when the caller sets no scale. */
    private static final int DEFAULT_WIDTH = 640;
    private static final int DEFAULT_HEIGHT = 480;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        String mode = request.getStringExtra(EXTRA_MODE);
        int width = request.getIntExtra(EXTRA_WIDTH, 0);
        int height = request.getIntExtra(EXTRA_HEIGHT, 0);
        if (width <= 0 || height <= 0) {
            width = DEFAULT_WIDTH;
            height = DEFAULT_HEIGHT;
        }

        // Only PNG is offered (ImagePicker.Extension), so the picture is always a PNG.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(ImagePicker.Mode.GALLERY.name().equals(mode)
                ? Color.rgb(0x3F, 0x51, 0xB5) : Color.rgb(0xFF, 0x98, 0x00));
        String prefix = (mode == null ? ImagePicker.Mode.CAMERA.name() : mode).toLowerCase(Locale.US) + "_";
        // A new name each time, so an earlier picture is never overwritten.
        String name = prefix + System.currentTimeMillis();
        File file = new File(getCacheDir(), name + ".png");
        for (int n = 1; file.exists(); n++) {
            file = new File(getCacheDir(), name + "_" + n + ".png");
        }
        boolean written = false;
        try (FileOutputStream out = new FileOutputStream(file)) {
            written = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log.e(TAG, "" + e.getLocalizedMessage());
        }
        bitmap.recycle();

        if (!written) {
            file.delete();
            setResult(RESULT_CANCELED);
        } else {
            ArrayList<String> paths = new ArrayList<>();
            paths.add(file.getAbsolutePath());
            if (request.getBooleanExtra(EXTRA_DEBUG, false)) {
                Log.d(TAG, "Image: " + file.getAbsolutePath());
            }
            Intent result = new Intent();
            result.putExtra(ImagePicker.EXTRA_IMAGE_PATH, paths);
            setResult(RESULT_OK, result);
        }
        finish();
    }
}
