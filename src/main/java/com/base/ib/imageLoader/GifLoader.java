/*
 * Keeps one cached copy of a GIF per URL in the images cache folder, downloading it over
 * HttpURLConnection only when no non-empty copy is there. The file name comes from the URL's hash.
 * The bytes stream first into a temporary file named for the current thread, and only a complete
 * download is renamed to the final name, so a reader never finds a half-written GIF under it.
 */
package com.base.ib.imageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Downloads GIF files (Glide would re-encode them) into the image cache folder. */
public class GifLoader {

    private static final GifLoader INSTANCE = new GifLoader();

    public static GifLoader getInstance() {
        return INSTANCE;
    }

    /** The cached file for url, downloaded first when missing. Blocks: call off the main thread. */
    public File download(String url) throws IOException {
        File dir = ImageLoaderManager.getInstance().getCacheDir();
        // The name depends only on url.hashCode(), so the same URL always finds the same file.
        File file = new File(dir, "gif_" + Integer.toHexString(url.hashCode()) + ".gif");
        // An empty file, such as one left by an interrupted copy, is not treated as cached and is
        // downloaded again.
        if (file.exists() && file.length() > 0) {
            return file;
        }
        // The thread id in the temporary name keeps two threads downloading the same URL from
        // writing into one file.
        File tmp = new File(dir, file.getName() + "." + Thread.currentThread().getId() + ".tmp");
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        try {
            // Any status other than 200 ends the download with an IOException, and the outer
            // finally still disconnects.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(tmp);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
        } finally {
            conn.disconnect();
        }
        // The finished temporary file is moved into place here; when the rename fails the caller
        // gets an IOException instead of a file.
        if (!tmp.renameTo(file)) {
            throw new IOException("cannot store " + file);
        }
        return file;
    }
}
