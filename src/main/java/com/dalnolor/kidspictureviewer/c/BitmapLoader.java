package com.dalnolor.kidspictureviewer.c;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapLoader {
    public static Bitmap decodeSampled(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass fills only outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(path, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateSampleSize(options, width, height);

        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Computes the sample size from the ratio of the image to the requested size; a ratio above 1 is rounded up to an even number.
     * @return The sample to be applied for loading the optimized bitmap
     */
    public static int calculateSampleSize(BitmapFactory.Options options, int width, int height) {
        // Raw height and width of image
        final int imgHeight = options.outHeight;
        final int imgWidth = options.outWidth;
        int sample = 1;


        // The ratio is taken on the shorter side. For a 4000x3000 image requested at 800x600, it
        // is 3000/600 = 5, which the even rule makes 6.
        if (imgHeight > height || imgWidth > width) {
            // Calculate ratios of height and width to requested height and width
            if (imgWidth > imgHeight) {
                sample = Math.round((float) imgHeight / (float) height);
            } else {
                sample = Math.round((float) imgWidth / (float) width);
            }
        }
        // force sampled size to be even, leaving an image that fits at full size
        if (sample > 1 && sample % 2 != 0)
            sample += 1;
        return sample;
    }
}
