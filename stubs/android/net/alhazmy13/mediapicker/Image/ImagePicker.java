/*
 * Stand-in for the MediaPicker library's ImagePicker (net.alhazmy13.mediapicker), which is not
 * served here; camera and gallery are devices this machine does not have. build() starts the
 * stand-in ImageActivity for request code 42141, which hands back the path of a picture it makes,
 * in the ArrayList<String> extra "EXTRA_IMAGE_PATH".
 */
package net.alhazmy13.mediapicker.Image;

import android.app.Activity;
import android.content.Intent;

public class ImagePicker {

    public static final int IMAGE_PICKER_REQUEST_CODE = 42141;
    public static final String EXTRA_IMAGE_PATH = "EXTRA_IMAGE_PATH";

    /** Where the picture comes from. */
    public enum Mode {
        CAMERA, GALLERY
    }

    /** How hard the picture is compressed; a PNG is lossless, so it does not change the file. */
    public enum ComperesLevel {
        MEDIUM
    }

    /** Where the picture is written: DEFAULT is the app's cache folder. */
    public enum Directory {
        DEFAULT
    }

    /** File format of the picture. */
    public enum Extension {
        PNG
    }

    private ImagePicker() {
    }

    public static class Builder {

        private final Activity activity;
        private Mode mode = Mode.CAMERA;
        private int width;
        private int height;
        private boolean debug;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder mode(Mode mode) {
            this.mode = mode;
            return this;
        }

        /**
         * A camera shot or a pick here is always one picture, handed back as a list of one.
         */
        public Builder allowMultipleImages(boolean allowMultiple) {
            return this;
        }

        public Builder compressLevel(ComperesLevel level) {
            return this;
        }

        public Builder directory(Directory directory) {
            return this;
        }

        /**
         * PNG is the only format offered, and the one ImageActivity writes.
         */
        public Builder extension(Extension extension) {
            return this;
        }

        /**
         * Size of the picture in pixels.
         */
        public Builder scale(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /**
         * Logs the path of each picture handed back.
         */
        public Builder enableDebuggingMode(boolean debug) {
            this.debug = debug;
            return this;
        }

        public void build() {
            Intent intent = new Intent(activity, ImageActivity.class);
            intent.putExtra(ImageActivity.EXTRA_MODE, mode.name());
            intent.putExtra(ImageActivity.EXTRA_WIDTH, width);
            intent.putExtra(ImageActivity.EXTRA_HEIGHT, height);
            intent.putExtra(ImageActivity.EXTRA_DEBUG, debug);
            activity.startActivityForResult(intent, IMAGE_PICKER_REQUEST_CODE);
        }
    }
}
