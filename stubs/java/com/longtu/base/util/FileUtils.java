// Stand-in for com.longtu.base.util.FileUtils of the maker's base library (not published); only what the app calls.
package com.longtu.base.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

public class FileUtils {

    public static boolean isFileExist(String filePath) {
        if (StringUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        return file.exists() && file.isFile();
    }

    public static boolean isFolderExist(String directoryPath) {
        if (StringUtils.isEmpty(directoryPath)) {
            return false;
        }
        File dir = new File(directoryPath);
        return dir.exists() && dir.isDirectory();
    }

    /** Makes the folder part of the path: everything up to the last "/" (callers pass "dir/"). */
    public static boolean makeFolders(String filePath) {
        if (StringUtils.isEmpty(filePath)) {
            return false;
        }
        int end = filePath.lastIndexOf(File.separator);
        return end <= 0 || makeDirs(filePath.substring(0, end));
    }

    public static boolean makeDirs(String directoryPath) {
        if (StringUtils.isEmpty(directoryPath)) {
            return false;
        }
        File dir = new File(directoryPath);
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean deleteFile(String path) {
        if (StringUtils.isEmpty(path)) {
            return true;
        }
        File file = new File(path);
        return !file.exists() || file.delete();
    }

    public static boolean copyFile(String sourceFilePath, String destFilePath) {
        try (InputStream in = new FileInputStream(sourceFilePath)) {
            makeFolders(destFilePath);
            try (OutputStream out = new FileOutputStream(destFilePath)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** The whole file as text, or null when it is missing or unreadable. */
    public static StringBuilder readFile(String filePath, String charsetName) {
        if (!isFileExist(filePath)) {
            return null;
        }
        StringBuilder content = new StringBuilder();
        try (Reader reader = new InputStreamReader(new FileInputStream(filePath), charsetName)) {
            char[] buffer = new char[8192];
            int len;
            while ((len = reader.read(buffer)) != -1) {
                content.append(buffer, 0, len);
            }
            return content;
        } catch (IOException e) {
            return null;
        }
    }

    public static boolean writeFile(String filePath, String content, boolean append) {
        if (content == null) {
            return false;
        }
        makeFolders(filePath);
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(filePath, append), StandardCharsets.UTF_8)) {
            writer.write(content);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
