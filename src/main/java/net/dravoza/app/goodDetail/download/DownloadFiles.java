/*
 * Static helper that readies a path for writing by creating any missing parent folders and then
 * deleting any file already at that path.
 */
package net.dravoza.app.goodDetail.download;

import java.io.File;

/**
 * File preparation for DownloadTask: the target's folders exist and no stale file is left there.
 */
public class DownloadFiles {
    public static void prepareFile(String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        if (file.exists()) {
            file.delete();
        }
    }
}
