/*
 * Deletes a file by path, keeping in shared static state whether the latest call succeeded; a
 * missing file counts as failure.
 */
package com.elvefen.pulsemusic.utility;

import android.content.Context;

import java.io.File;

/***
 * This class helps in Deleting the Specified File
 */

public class FileManipulator {
    private static boolean fileDeleted = false;
    public static void deleteFile(Context context,String path) {
        File file = new File(path);
        fileDeleted = file.exists() && file.delete();
    }
    public static boolean isFileDeleted(){
        return fileDeleted;
    }
}
