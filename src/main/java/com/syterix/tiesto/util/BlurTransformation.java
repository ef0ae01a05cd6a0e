package com.syterix.tiesto.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide transformation that blurs an image. The image is first scaled down by sampling, then
 * every pixel becomes the average of the square of pixels within radius around it.
 */
public class BlurTransformation extends BitmapTransformation {

    private final int radius;
    private final int sampling;

    public BlurTransformation(Context context, int radius, int sampling) {
        super(context);
        this.radius = radius;
        this.sampling = Math.max(1, sampling);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = Math.max(1, toTransform.getWidth() / sampling);
        int height = Math.max(1, toTransform.getHeight() / sampling);
        Bitmap scaled = Bitmap.createScaledBitmap(toTransform, width, height, true);

        int[] pixels = new int[width * height];
        scaled.getPixels(pixels, 0, width, 0, 0, width, height);
        // A box blur done in two passes, rows then columns, gives the square average.
        int[] rows = new int[pixels.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                rows[y * width + x] = average(pixels, y * width, 1, x, width);
            }
        }
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                pixels[y * width + x] = average(rows, x, width, y, height);
            }
        }

        Bitmap blurred = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        blurred.setPixels(pixels, 0, width, 0, 0, width, height);
        return blurred;
    }

    /**
     * Averages each colour channel over the pixels at index - radius .. index + radius of one row
     * or column, clamped to its length.
     */
    private int average(int[] pixels, int start, int step, int index, int length) {
        int from = Math.max(0, index - radius);
        int to = Math.min(length - 1, index + radius);
        int a = 0, r = 0, g = 0, b = 0;
        for (int i = from; i <= to; i++) {
            int color = pixels[start + i * step];
            a += color >>> 24;
            r += (color >> 16) & 0xff;
            g += (color >> 8) & 0xff;
            b += color & 0xff;
        }
        int count = to - from + 1;
        return (a / count) << 24 | (r / count) << 16 | (g / count) << 8 | (b / count);
    }

    @Override
    public String getId() {
        return "BlurTransformation(radius=" + radius + ", sampling=" + sampling + ")";
    }
}
