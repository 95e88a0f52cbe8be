/*
 * Converts dp to pixels and reads a file into a single-line Base64 string.
 */
package com.ixderen.read.noveltells.utils;

import android.content.Context;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtil {

    public static int dp2px(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 1 dp at density 1.5 gives 1.5 +
        // 0.5 = 2.0, so 2 instead of the truncated 1.
        return (int) (dp * density + 0.5f);
    }

    /**
     * Base64 of the file's bytes on one line (the callers put "data:image/jpeg;base64," before
     * it). An unreadable file gives "".
     */
    public static String imageToBase64(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The whole file is read into memory in 8 KB chunks before encoding, so memory use
            // grows with the file size.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
