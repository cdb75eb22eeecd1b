package com.zalvafen.daqsoft.agritainment.common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes downloaded image bytes to a cache file.
 */
public class FileHelper {

    /**
     * Creates the missing folders and replaces any file at the path. A write failure is only
     * logged; the caller then finds no readable file.
     */
    public static void writeByteArrayToImageFile(byte[] bytes, String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(bytes);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
