package com.telririx.bklib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;

public class SendUtils {

    /**
     * Offers one file to other apps through the system chooser, as a file:// Uri (MainActivity
     * lifts the file Uri check for this).
     */
    public static void shareMultiSingle(File file, Context context) {
        String name = file.getName();
        // This takes the text after the last dot, lowercased; a name with no dot gives the whole
        // name, which usually maps to no type.
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1).toLowerCase());
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type == null ? "*/*" : type);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, "分享");
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-Activity context needs a new task.
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
