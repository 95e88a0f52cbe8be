package com.ixderen.read.noveltells.utils;

import android.content.Context;

import com.ixderen.read.noveltells.config.ReaderApplication;

import java.io.File;

/**
 * The app's own storage folder ("SD card root") and file deletion.
 */
public class FileManager {

    /**
     * The app-specific external files folder, ending with a separator (callers append
     * "Reader/book/..."). Without external storage the internal files folder is used. Deleting it
     * only removes this app's files.
     */
    public static String getSDCardRoot() {
        Context context = ReaderApplication.getAppContext();
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * Deletes a file, or a folder with everything in it. A missing path does nothing.
     */
    public static void deleteFile(String path) {
        deleteFile(new File(path));
    }

    private static void deleteFile(File file) {
        if (!file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        file.delete();
    }
}
