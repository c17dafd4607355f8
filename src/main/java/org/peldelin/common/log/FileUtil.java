package org.peldelin.common.log;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class FileUtil {

    /**
     * The external storage root, ending in a separator.
     */
    public static String getRootPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    }

    /**
     * Creates the file, and its parent folders, when absent.
     */
    public static void createFile(String path) throws IOException {
        File file = new File(path);
        if (!file.exists()) {
            file.getParentFile().mkdirs();
            file.createNewFile();
        }
    }

    public static void deleteFile(String path) {
        new File(path).delete();
    }
}
