/*
 * Writes a byte array to a named file in a directory, creating the directory first.
 */
package com.calvera.lib.help;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件工具类
 */
public class FileHelper {

    /**
     * 把数据写入 dir/fileName（目录不存在时创建，已有文件被覆盖）。
     *
     * @return 写好的文件，写入失败时返回null
     */
    public static File save(byte[] data, String dir, String fileName) {
        File folder = new File(dir);
        if (!folder.exists()) {
            // The mkdirs result is not checked; if the directory still does not exist, opening the
            // stream throws and the method returns null.
            folder.mkdirs();
        }
        File file = new File(folder, fileName);
        FileOutputStream out = null;
        try {
            // Opened without append, so an existing file is truncated and replaced.
            out = new FileOutputStream(file);
            out.write(data);
            out.flush();
            return file;
        } catch (IOException e) {
            LogHelper.v("FileHelper", "保存文件失败: " + e.getMessage());
            return null;
        } finally {
            // out stays null when opening failed, so only a stream that was actually opened is
            // closed.
            if (Helper.isNotNull(out)) {
                try {
                    out.close();
                } catch (IOException e) {
                    // 关闭失败不影响已写入的数据
                }
            }
        }
    }
}
