/*
 * A single shared instance holds one pending task (a path and a URL) and one tracked call. start
 * snapshots the task and builds the call on the caller's thread, then streams the response to disk
 * on a ThreadPool worker and posts the outcome through a main-thread Handler. The static save lets
 * other code, such as ConvertManager, fetch a URL synchronously with the same client.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads one file at a time: setTask names the url and where to save it, start fetches it off the main thread
 * and reports to the callback on the main thread. cancelAll stops the running download and drops its callback.
 */
public class DownloadHelper {
    private static final DownloadHelper instance = new DownloadHelper();
    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String savePath;
    private String url;
    private Call call;

    public static DownloadHelper getInstance() {
        return instance;
    }

    public void setTask(String savePath, String url) {
        this.savePath = savePath;
        this.url = url;
    }

    public void start(final FileDownloader.Callback callback) {
        // The path is copied before the worker starts, so a later setTask or cancelAll does not
        // change where this run saves or what it reports.
        final String path = savePath;
        final Call current;
        try {
            // A malformed URL makes Request.Builder throw IllegalArgumentException; the callback
            // then hears of it at once on the caller's thread rather than through the Handler.
            current = client.newCall(new Request.Builder().url(url).build());
        } catch (IllegalArgumentException e) {
            callback.onError(e);
            return;
        }
        // Uses the same lock as cancelAll. Only the latest call is tracked, so cancelAll stops
        // only that one.
        synchronized (this) {
            call = current;
        }
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Throwable error = null;
                try {
                    save(current, path);
                } catch (IOException e) {
                    error = e;
                }
                final Throwable result = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked on the main thread after the transfer, so a cancelAll made
                        // before this runs suppresses both success and error.
                        if (current.isCanceled()) {
                            return;
                        }
                        if (result == null) {
                            callback.onSuccess(path);
                        } else {
                            callback.onError(result);
                        }
                    }
                });
            }
        });
    }

    public synchronized void cancelAll() {
        if (call != null) {
            call.cancel();
            call = null;
        }
        savePath = null;
        url = null;
    }

    /** Fetches url into path on this thread. */
    static void save(String url, String path) throws IOException {
        // Runs a new, untracked call, so cancelAll cannot stop it.
        save(instance.client.newCall(new Request.Builder().url(url).build()), path);
    }

    private static void save(Call call, String path) throws IOException {
        try (Response response = call.execute()) {
            // A non-2xx reply becomes an IOException carrying the status code, and no file is
            // created.
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("HTTP " + response.code());
            }
            File file = new File(path);
            File parent = file.getParentFile();
            // Creates any missing folders; if that fails, the FileOutputStream below throws
            // FileNotFoundException, which is an IOException.
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            // try-with-resources closes both streams, and then the response, even when a read or
            // write throws.
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
        }
    }
}
