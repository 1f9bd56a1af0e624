package cc.norsavio.mobile.excel.app.Untils;

import java.io.File;

public class FileDocUtils {

    /**
     * Deletes a file, or a folder with everything in it. Returns false if something stayed.
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                // Child results are ignored; anything left inside makes the final delete fail.
                deleteFile(f);
            }
        }
        return file.delete();
    }
}
