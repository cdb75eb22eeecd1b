package com.zalvafen.daqsoft.agritainment.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap helpers for share thumbnails and stored draft images.
 */
public class BitmapHelper {

    /**
     * The bitmap scaled to width by height pixels; null stays null.
     */
    public static Bitmap scaleImageTo(Bitmap bitmap, int width, int height) {
        if (bitmap == null) {
            return null;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Writes a JPEG copy of the image at path with the given quality into the app's cache folder
     * and returns the copy's path. The copy is named after the original, prefixed with
     * "compress" and the tag (e.g. "compress0_a.jpg"), so a later copy of the same file with the
     * same tag replaces it. If the image cannot be read or written, the original path comes back.
     */
    public static String compressImage(String path, int quality, String tag) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return path;
        }
        File out = new File(IApplication.getContext().getCacheDir(), "compress" + tag + "_" + new File(path).getName());
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(out);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
            stream.flush();
            return out.getPath();
        } catch (IOException e) {
            e.printStackTrace();
            return path;
        } finally {
            bitmap.recycle();
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
