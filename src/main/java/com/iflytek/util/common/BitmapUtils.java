/*
 * Blurs a bitmap on a new thread for each call, by shrinking it and box-blurring its pixels, then
 * posts the outcome to the main thread through a shared Handler. The BlurHandler overload only
 * adapts its callbacks onto a BlurListener. The blurred result is a new mutable ARGB_8888 bitmap
 * one eighth the size of the source.
 */
package com.iflytek.util.common;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

/**
 * Blurs a bitmap off the main thread and hands the result back on the main thread.
 */
public class BitmapUtils {

    public interface BlurHandler {
        void onBlurSuccess(Bitmap bitmap);

        void onBlurFailed();
    }

    public interface BlurListener {
        void onFinish(Bitmap bitmap);

        void onError();
    }

    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public static void blur(Bitmap bitmap, final BlurHandler handler) {
        blur(bitmap, new BlurListener() {
            @Override
            public void onFinish(Bitmap result) {
                handler.onBlurSuccess(result);
            }

            @Override
            public void onError() {
                handler.onBlurFailed();
            }
        });
    }

    public static void blur(final Bitmap bitmap, final BlurListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap result = null;
                try {
                    // Any exception leaves result null, which the main-thread post below turns
                    // into onError.
                    result = blur(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final Bitmap blurred = result;
                sHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (blurred != null) {
                            listener.onFinish(blurred);
                        } else {
                            listener.onError();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Shrinks the bitmap eight times and box-blurs it twice each way.
     */
    private static Bitmap blur(Bitmap src) {
        // Division by 8 with a floor of 1 keeps tiny sources valid: a 100x5 bitmap becomes 12x1.
        int w = Math.max(1, src.getWidth() / 8);
        int h = Math.max(1, src.getHeight() / 8);
        // copy gives a mutable ARGB_8888 bitmap, which setPixels needs at the end.
        Bitmap bmp = Bitmap.createScaledBitmap(src, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
        int[] pix = new int[w * h];
        bmp.getPixels(pix, 0, w, 0, 0, w, h);
        // Each pass blurs rows, then columns; two passes of radius 3 spread each pixel over up to
        // 13 neighbours along each axis.
        for (int pass = 0; pass < 2; pass++) {
            boxBlur(pix, w, h, 3, true);
            boxBlur(pix, w, h, 3, false);
        }
        bmp.setPixels(pix, 0, w, 0, 0, w, h);
        return bmp;
    }

    private static void boxBlur(int[] pix, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        int[] out = new int[len];
        for (int l = 0; l < lines; l++) {
            for (int i = 0; i < len; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                // The window is clipped to the line, so n counts only real pixels: at i = 0 with r
                // = 3 it covers k = 0..3 and divides by 4.
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++, n++) {
                    int c = pix[horizontal ? l * w + k : k * w + l];
                    a += c >>> 24;
                    red += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                }
                // Each channel is averaged on its own and stays within 0..255, so repacking never
                // spills one channel into another.
                out[i] = (a / n) << 24 | (red / n) << 16 | (g / n) << 8 | b / n;
            }
            // Results go to out first and are copied back once the whole line is done, so every
            // average uses the line's unblurred values.
            for (int i = 0; i < len; i++) {
                pix[horizontal ? l * w + i : i * w + l] = out[i];
            }
        }
    }
}
