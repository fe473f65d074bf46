/*
 * STAND-IN for the photo-picker bitmap helper library, which no registry serves: decodes a picked
 * picture through the ContentResolver, scales it, and saves it as PNG in the app's files.
 */
package com.photo.pick.bitmap.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtil {
    /** The picture behind the URI, or null when it cannot be read or decoded. */
    public static Bitmap decodeUri(Uri uri, Context context) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The bitmap scaled to width x height; null stays null. */
    public static Bitmap resize(Bitmap bitmap, int width, int height) {
        return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** Writes the bitmap as PNG into the app's files under the given name. */
    public static void save(Bitmap bitmap, String name, Context context) {
        try (FileOutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
