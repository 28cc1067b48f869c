package com.xinlan.imageeditlibrary.editimage.fliter;

import android.graphics.Bitmap;

/**
 * The photo filters: each maps every pixel's red, green and blue through one colour matrix.
 */
public class PhotoProcessing {
    // Filter types 1-12, in the order of the filters array. Per output channel (red, green, blue):
    // the weights of the input red, green and blue, then an offset.
    private static final float[][] FILTERS = {
            gray(1, 1, 1), // 黑白
            {.393f, .769f, .189f, 0, .349f, .686f, .168f, 0, .272f, .534f, .131f, 0}, // 怀旧
            {-1, 0, 0, 255, 0, -1, 0, 255, 0, 0, -1, 255}, // 反色
            {1, 0, 0, 30, 0, 1, 0, 10, 0, 0, 1, -30}, // 暖色
            {1, 0, 0, -30, 0, 1, 0, 0, 0, 0, 1, 30}, // 冷色
            {1, 0, 0, 40, 0, 1, 0, 40, 0, 0, 1, 40}, // 明亮
            {.7f, 0, 0, 0, 0, .7f, 0, 0, 0, 0, .7f, 0}, // 暗调
            {1.5f, 0, 0, -64, 0, 1.5f, 0, -64, 0, 0, 1.5f, -64}, // 高对比
            saturation(1.6f), // 鲜艳
            saturation(.4f), // 淡雅
            {.7f, 0, 0, 38, 0, .7f, 0, 38, 0, 0, .7f, 38}, // 柔和
            gray(.7f, .9f, 1.2f), // 蓝调
    };

    /**
     * Applies filter type (1-12) to the mutable bitmap in place and returns it.
     */
    public static Bitmap filterPhoto(Bitmap bitmap, int type) {
        // A type outside 1-12 throws ArrayIndexOutOfBoundsException.
        float[] m = FILTERS[type - 1];
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        // One int per pixel held at once, e.g. 4000x3000 needs 48 MB here.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            // Packed ARGB: alpha is kept as it is, and only red, green and blue go through the
            // matrix.
            int c = pixels[i], r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
            pixels[i] = (c & 0xff000000) | channel(m, 0, r, g, b) << 16 | channel(m, 4, r, g, b) << 8
                    | channel(m, 8, r, g, b);
        }
        // setPixels throws on an immutable bitmap, so the caller must pass a mutable one.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    private static int channel(float[] m, int row, int r, int g, int b) {
        // Clamped to 0-255 so no result spills into the next channel's bits. With 1.5 and -64,
        // input 200 gives 236, while input 250 gives 311 and is clamped to 255.
        return Math.max(0, Math.min(255, (int) (m[row] * r + m[row + 1] * g + m[row + 2] * b + m[row + 3])));
    }

    /**
     * Gray from the luminance, each channel scaled by its factor.
     */
    private static float[] gray(float r, float g, float b) {
        // The 0.3/0.59/0.11 weights sum to 1, so factors of 1 keep white white. Factors .7, .9,
        // 1.2 turn gray 100 into 70, 90, 120.
        return new float[]{.3f * r, .59f * r, .11f * r, 0, .3f * g, .59f * g, .11f * g, 0,
                .3f * b, .59f * b, .11f * b, 0};
    }

    /**
     * Moves each colour away from (s > 1) or towards (s < 1) its gray.
     */
    private static float[] saturation(float s) {
        float r = .3f * (1 - s), g = .59f * (1 - s), b = .11f * (1 - s);
        // Each row still sums to 1, so grays stay unchanged. For s = 1.6 the red row is 1.42,
        // -0.354, -0.066.
        return new float[]{r + s, g, b, 0, r, g + s, b, 0, r, g, b + s, 0};
    }
}
