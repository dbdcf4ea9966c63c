package com.zenvalin.magazine.managers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one URL into a file. The body is written to "<target>.part" and renamed to the target
 * only when it is complete, so a failed or cancelled download leaves no partial target behind.
 */
public class DownloadManager {

    private static final int BUFFER_SIZE = 8192;

    /**
     * Told about the bytes written so far after each chunk. totalBytes is the Content-Length, or
     * -1 when the server does not send one.
     */
    public interface ProgressListener {
        void onProgress(long bytesSoFar, long totalBytes);
    }

    private final String url;
    private volatile HttpURLConnection connection;
    private volatile boolean cancelled;

    public DownloadManager(String url) {
        this.url = url;
        this.cancelled = false;
    }

    /**
     * Writes the body into the app's files dir under the given name, where getFileStreamPath finds
     * it.
     */
    public void download(String targetFileName) throws IOException {
        download(ApplicationManager.getInstance().getApplicationContext().getFileStreamPath(targetFileName), null);
    }

    /**
     * Throws IOException for a status outside 2xx, on IO errors and when cancelled. The listener
     * may be null.
     */
    public void download(File targetFile, ProgressListener listener) throws IOException {
        File partFile = new File(targetFile.getPath() + ".part");
        boolean finished = false;
        InputStream input = null;
        OutputStream output = null;

        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setInstanceFollowRedirects(true);

            int responseCode = connection.getResponseCode();
            if (responseCode < 200 || responseCode > 299) {
                throw new IOException("HTTP " + responseCode + " for " + url);
            }

            long totalBytes = connection.getContentLength();
            long bytesSoFar = 0;

            input = connection.getInputStream();
            output = new FileOutputStream(partFile);

            byte[] buffer = new byte[BUFFER_SIZE];
            int count;
            while ((count = input.read(buffer)) != -1) {
                if (cancelled) {
                    break;
                }
                output.write(buffer, 0, count);
                bytesSoFar += count;

                if (listener != null) {
                    listener.onProgress(bytesSoFar, totalBytes);
                }
            }

            output.close();
            output = null;

            if (cancelled) {
                throw new IOException("Download cancelled: " + url);
            }

            if (!partFile.renameTo(targetFile)) {
                throw new IOException("Could not rename " + partFile + " to " + targetFile);
            }
            finished = true;

        } catch (IOException e) {
            // cancel() disconnects, which makes a blocked read fail with its own message
            if (cancelled) {
                throw new IOException("Download cancelled: " + url);
            }
            throw e;

        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
            if (!finished) {
                partFile.delete();
            }
        }
    }

    /**
     * Stops a running download from another thread; download then throws and removes the partial
     * file.
     */
    public void cancel() {
        cancelled = true;
        HttpURLConnection current = connection;
        if (current != null) {
            current.disconnect();
        }
    }
}
