package com.zalvafen.daqsoft.agritainment.common;

import android.content.Context;

import java.io.File;

/**
 * Where the app keeps its own files.
 */
public class FileUtils {

    /**
     * A new recording file "&lt;name&gt;.mp3" in the app's "mp3" folder (on external storage when
     * there is some, else internal), folder created if needed. The file itself is not created.
     */
    public static File getCurrentMP3Path(String name) {
        Context context = IApplication.getContext();
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        File dir = new File(root, "mp3");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, name + ".mp3");
    }
}
