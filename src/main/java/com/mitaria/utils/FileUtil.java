/*
 * Resolves backup names to files under the external storage root plus Constants.SD_BACKUP_DIR, and
 * reads or writes each file whole as UTF-8. A failed write is printed and returned as false, and a
 * failed read returns null, so callers check the return value instead of catching exceptions.
 * requestPermission() only starts the system request; the answer reaches the activity under
 * request code 1001.
 */
package com.mitaria.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.mitaria.dict.english.mexican.Constants;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Reads and writes the backup files in the external storage's Constants.SD_BACKUP_DIR folder.
 */
public class FileUtil {

    private static final int REQUEST_WRITE_STORAGE = 1001;

    /**
     * Asks for the permission to write the external storage, where it is not granted yet.
     */
    public static void requestPermission(Activity activity) {
        // checkSelfPermission and requestPermissions are the runtime-permission calls of API level
        // 23 and later.
        if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_WRITE_STORAGE);
        }
    }

    private static File backupFile(String fileName) {
        // The folder constant is joined to the root path as a plain string, so it must begin with
        // a separator to form a subfolder.
        return new File(Environment.getExternalStorageDirectory() + Constants.SD_BACKUP_DIR, fileName);
    }

    /**
     * @return whether the text was written
     */
    public static boolean writeInSdCard(String fileName, String text) {
        File file = backupFile(fileName);
        // The result of mkdirs is ignored. If the folder cannot be made, the write below fails and
        // returns false.
        file.getParentFile().mkdirs();
        try {
            // Files.write creates the file or truncates it, so a new backup replaces the previous
            // one.
            Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * @return the text of the file, or null when it cannot be read
     */
    public static String readFromSdCard(String fileName) {
        try {
            return new String(Files.readAllBytes(backupFile(fileName).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }
}
