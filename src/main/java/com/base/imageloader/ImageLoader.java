/*
 * Downloads an image over HTTP and shows it in an ImageView. load(url) only wraps the URL in a
 * Request, and into(...) queues the download on one shared worker thread, so downloads run one
 * after another in the order into was called. The outcome is posted back to the main looper, where
 * the view is set and the callback is told. Nothing is cached, so each call downloads afresh.
 */
package com.base.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetches an image from a URL off the main thread, with no cache, and puts it into an ImageView.
 */
public class ImageLoader {

    /**
     * Used for both the connect and the read timeout, so a stalled server fails each phase after
     * 10 seconds with an exception that reaches onError.
     */
    private static final int TIMEOUT_MS = 10000;

    private static volatile ImageLoader mInstance;

    /**
     * A single worker thread, so one slow download delays every request queued after it.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    /**
     * One loader per process; it keeps no context.
     */
    public static ImageLoader getInstance(Context context) {
        if (null == mInstance) {
            synchronized (ImageLoader.class) {
                if (null == mInstance) {
                    mInstance = new ImageLoader();
                }
            }
        }
        return mInstance;
    }

    private ImageLoader() {
    }

    public Request load(String url) {
        return new Request(url);
    }

    public class Request {

        private final String url;

        Request(String url) {
            this.url = url;
        }

        /**
         * Sets the image on imageView, then calls onSuccess; or calls onError. Both on the main
         * thread.
         */
        public void into(final ImageView imageView, final Callback callback) {
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = null;
                    Exception error = null;
                    try {
                        // fetch either returns a decoded bitmap or throws, so exactly one of
                        // bitmap and error is set after this block.
                        bitmap = fetch(url);
                    } catch (Exception e) {
                        error = e;
                    }
                    // bitmap and error are reassigned above, so they are copied into final locals
                    // that the anonymous runnable can capture.
                    final Bitmap result = bitmap;
                    final Exception failure = error;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (result != null) {
                                imageView.setImageBitmap(result);
                                callback.onSuccess(result);
                            } else {
                                callback.onError(failure);
                            }
                        }
                    });
                }
            });
        }
    }

    private static Bitmap fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        try {
            // Only status 200 counts; any other code, including other 2xx codes such as 204,
            // becomes an IOException whose message carries the code.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " from " + url);
            }
            try (InputStream input = connection.getInputStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(input);
                // decodeStream gives null for data it can't decode, and that is turned into an
                // error here so the callback never gets a null bitmap.
                if (bitmap == null) {
                    throw new IOException("not an image: " + url);
                }
                return bitmap;
            }
        } finally {
            // Runs after the stream has been closed, and also when an exception is thrown.
            connection.disconnect();
        }
    }
}
