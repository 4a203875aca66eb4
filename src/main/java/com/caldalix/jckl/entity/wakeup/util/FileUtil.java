/*
 * Copies files out of the app's bundled assets, reads an asset as UTF-8 text and makes sure a
 * directory path exists. Each helper is static and stands alone. The copy throws I/O errors to the
 * caller, the reader swallows them and returns an empty string, and the directory helper reports
 * the outcome as a boolean.
 */
package com.caldalix.jckl.entity.wakeup.util;

import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {


    /**
     * assets copy到本地
     *
     * @param fileFrom 从assets中复制
     * @param fileTo   复制到
     * @param force    是否强制覆盖
     */
    public static boolean copyFromAssets(AssetManager assets, String fileFrom, String fileTo, boolean force)
            throws IOException {
        File fto = new File(fileTo);
        // The copy runs when force is set or the target is absent, and the method then returns
        // true; otherwise it touches nothing and returns false.
        if (force || !fto.exists()) {
            FileOutputStream fos = null;
            InputStream in = null;
            try {
                in = assets.open(fileFrom);
                fos = new FileOutputStream(fileTo);
                byte buf[] = new byte[1024];
                int n;
                // read returns -1 only at the end of the stream, so a zero-length read still loops
                // and writes nothing.
                while ((n = in.read(buf, 0, 1024)) >= 0) {
                    fos.write(buf, 0, n);
                }
            } finally {
                // The nested finally closes the input stream even when closing the output stream
                // throws.
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } finally {
                    if (in != null) {
                        in.close();
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * 读取 assets取出的 utf-8内容
     */
    public static String getContentFromAssetsFile(AssetManager assets, String fileName) {
        String result = "";
        // The file length comes from available(), and the whole buffer is filled by one read call.
        try (InputStream in = assets.open(fileName)) {
            // 获取文件的字节数
            int length = in.available();
            // 创建byte数组
            byte[] buffer = new byte[length];
            // 将文件中的数据读到byte数组中
            in.read(buffer);
            result = new String(buffer, "utf8");
        } catch (IOException e) {
            // On IOException the caller gets the initial empty string, not an exception.
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 在指定路径上创建指定目录
     *
     * @param dirPath 指定路径
     */

    public static boolean makeDir(String dirPath) {
        boolean flag = false;
        File file = new File(dirPath);
        // An existing path counts as success without creating anything; otherwise the result is
        // whatever mkdirs reports.
        if (!file.exists()) {
            boolean mkdirs = file.mkdirs();
            if (mkdirs) {
                flag = true;
            }
        } else {
            flag = true;
        }
        return flag;
    }
}
