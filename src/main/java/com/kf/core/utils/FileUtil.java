/*
 * Reads a whole asset file into a String, copying it through a 4 KB buffer.
 */
package com.kf.core.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 读取 assets 文件
 */
public class FileUtil {

    /**
     * Reads an asset as UTF-8; any error gives "", never null.
     */
    public static String getJson(String assetPath, Context context) {
        try (InputStream in = context.getAssets().open(assetPath)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // read returns -1 at end of stream. A 10,000-byte asset takes reads of 4096, 4096 and
            // 1808 bytes.
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            // Decoding once at the end keeps intact any multi-byte character that straddles a
            // buffer boundary.
            return out.toString("UTF-8");
        } catch (Exception e) {
            LogUtil.e("getJson " + assetPath + " failed: " + e.getMessage());
            return "";
        }
    }
}
