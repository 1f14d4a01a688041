/*
 * Writes a Bitmap as a PNG file on external storage and does nothing if storage is not mounted.
 * Failures are printed and swallowed, so the caller gets no sign that nothing was written.
 */
package com.ralvalix.jkezt.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class ImageSaver {
    public static final String CACHE_DIR = File.separator + "clez" + File.separator;

    public static void saveBitmap(String dirPath, String fileName, Bitmap bitmap) {
        if (!Environment.getExternalStorageState().equals("mounted")) {
            return;
        }

        File dir = new File(dirPath);
        if (!dir.exists()) {
            // mkdir creates only the last directory of the path, so its parent must already exist.
            dir.mkdir();
        }

        // The name is appended with no separator, so dirPath must end with one; a root path plus
        // CACHE_DIR gives a directory ending in /clez/.
        File file = new File(dirPath + fileName);
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        if (stream != null) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }

        if (stream != null) {
            try {
                stream.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (stream != null) {
            try {
                stream.close();
                return;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
