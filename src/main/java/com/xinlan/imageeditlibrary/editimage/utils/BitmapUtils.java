package com.xinlan.imageeditlibrary.editimage.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtils {

    /**
     * Decodes the file, halving its size until it fits in width x height; null if it is not an
     * image.
     */
    public static Bitmap getSampledBitmap(String filePath, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Reads bounds only: fills outWidth and outHeight without allocating pixels. For a
        // non-image they stay -1, so the loop ends at once.
        BitmapFactory.decodeFile(filePath, options);
        int sampleSize = 1;
        // For 4000x3000 into 1080x1920, 2000 is still too wide but 1000x750 fits, so sampleSize
        // becomes 4.
        while (options.outWidth / sampleSize > width || options.outHeight / sampleSize > height) {
            sampleSize *= 2;
        }
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }
}
