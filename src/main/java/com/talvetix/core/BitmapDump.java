package com.talvetix.core;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes decoded bitmaps out as numbered JPEG files in the temporary directory, to look at
 * while debugging.
 */
public class BitmapDump {
    private static int count;

    public static String getDirectory() {
        return System.getProperty("java.io.tmpdir") + File.separator;
    }

    public static synchronized String nextName() {
        count++;
        return "emf_bitmap_" + count;
    }

    public static void save(Bitmap bitmap, String path) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Log.d("BitmapDump", "cannot write " + path + ": " + e.getMessage());
        }
    }
}
