package cc.norsavio.mobile.excel.app.Untils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImgUtils {

    /**
     * The picture at path as a data URI ("data:image/jpeg;base64,..."), the type taken from the
     * file suffix. An unreadable file gives "", which the sheet ignores.
     */
    public static String toBase64Image(String path) {
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Only the suffix decides the type. Anything else, including ".jpg" and a name with no
            // suffix, is labelled jpeg.
            String name = path.toLowerCase();
            String type = "jpeg";
            if (name.endsWith(".png")) {
                type = "png";
            } else if (name.endsWith(".gif")) {
                type = "gif";
            } else if (name.endsWith(".webp")) {
                type = "webp";
            }
            // NO_WRAP keeps the base64 on one line, as a data URI needs.
            return "data:image/" + type + ";base64," + Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            return "";
        }
    }
}
