package com.galtelor.loaderdozer.asyncks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Shrinks picked images before upload. Each image larger than MAX_SIDE pixels or MAX_BYTES bytes
 * is scaled down and saved as a JPEG in the app's cache folder under its own name; a smaller one,
 * or one that can't be decoded, is kept as it is. The listener gets the resulting paths on the UI
 * thread, in the order of the input (null for a null input).
 */
public class CompressImagesAsync extends AsyncTask<Void, Void, ArrayList<String>> {

    private static final String TAG = "CompressImagesAsync";
    private static final int MAX_SIDE = 1280;
    private static final long MAX_BYTES = 500 * 1024;
    private static final int JPEG_QUALITY = 80;

    private Context mContext;
    private ArrayList<String> imagePaths;
    private OnImagesCompressedListener listener;

    public interface OnImagesCompressedListener {
        void onCompressedImages(ArrayList<String> compressedImagePaths);
    }

    public CompressImagesAsync(Context mContext, ArrayList<String> imagePaths, OnImagesCompressedListener listener) {
        this.mContext = mContext;
        this.imagePaths = imagePaths;
        this.listener = listener;
    }

    @Override
    protected ArrayList<String> doInBackground(Void... voids) {
        if (imagePaths == null) {
            return null;
        }
        File outDir = new File(mContext.getCacheDir(), "compressed");
        if (!outDir.exists() && !outDir.mkdirs()) {
            Log.e(TAG, "Cannot create " + outDir);
        }
        ArrayList<String> compressedPaths = new ArrayList<>(imagePaths.size());
        Set<String> usedNames = new HashSet<>();
        for (int i = 0; i < imagePaths.size(); i++) {
            String path = imagePaths.get(i);
            String compressedPath = path;
            try {
                String name = jpegName(new File(path).getName());
                // Two picks with the same name from different folders must not share one file.
                if (!usedNames.add(name)) {
                    name = name.substring(0, name.length() - ".jpg".length()) + "_" + i + ".jpg";
                    usedNames.add(name);
                }
                compressedPath = compress(path, new File(outDir, name));
            } catch (Exception e) {
                Log.e(TAG, path + ": " + e.getLocalizedMessage());
            }
            compressedPaths.add(compressedPath);
        }
        return compressedPaths;
    }

    @Override
    protected void onPostExecute(ArrayList<String> compressedPaths) {
        super.onPostExecute(compressedPaths);
        if (listener != null) {
            listener.onCompressedImages(compressedPaths);
        }
    }

    /** The path to upload for the image at path: outFile's when it was shrunk, else path. */
    private static String compress(String path, File outFile) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int width = bounds.outWidth;
        int height = bounds.outHeight;
        if (width <= 0 || height <= 0) {
            return path;
        }
        if (Math.max(width, height) <= MAX_SIDE && new File(path).length() <= MAX_BYTES) {
            return path;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.max(width, height) / (options.inSampleSize * 2) >= MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return path;
        }
        float scale = Math.min(1f, (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        if (scale < 1f) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
                    Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }
        OutputStream outputStream = new FileOutputStream(outFile);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, outputStream);
        } finally {
            outputStream.close();
            bitmap.recycle();
        }
        return outFile.getPath();
    }

    private static String jpegName(String fileName) {
        int dot = fileName.lastIndexOf('.');
        String baseName = dot > 0 ? fileName.substring(0, dot) : fileName;
        return baseName + ".jpg";
    }
}
