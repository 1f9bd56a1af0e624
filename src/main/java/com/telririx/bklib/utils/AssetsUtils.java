/*
 * Loads a whole text file from the APK's assets into memory as one string.
 */
package com.telririx.bklib.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetsUtils {

    /** The asset's text (UTF-8), or "" when it cannot be read. */
    public static String read(Context context, String assetPath) {
        // try-with-resources closes the stream on both the normal and the failing path.
        try (InputStream in = context.getAssets().open(assetPath)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads in 8 KB chunks until read returns -1 at the end of the stream.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Decoding happens once after the loop, so a multi-byte UTF-8 character split across
            // two reads stays intact.
            return out.toString("UTF-8");
        } catch (IOException e) {
            // A missing asset also ends here, since open throws FileNotFoundException, which is an
            // IOException.
            return "";
        }
    }
}
