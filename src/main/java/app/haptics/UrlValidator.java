/*
 * Checks a URL with an HTTP HEAD request on whichever thread runs it. The status code is reported
 * to the listener through d.a, and threads waiting on this object are woken. Any IOException is
 * logged and reported as 500, the initial value.
 */
package app.haptics;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import com.immersion.a.d;

public class UrlValidator implements Runnable {
    private URL url;
    public final d listener;

    /**
     * A malformed string fails here with MalformedURLException, before any network work.
     */
    public UrlValidator(d listener, String urlString) throws MalformedURLException {
        this.listener = listener;
        url = new URL(urlString);
    }

    private void reportResult(int result) {
        // The report and notifyAll share this object's monitor, so a thread waiting on it wakes
        // only after d.a has run.
        synchronized (this) {
            d.a(listener, result);
            notifyAll();
        }
    }

    @Override
    public void run() {
        int responseCode = 500;

        try {
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();

            // Ten-second limits bound both phases; a timeout is an IOException and so is reported
            // as 500.
            connection.setConnectTimeout(10_000);
            connection.setReadTimeout(10_000);
            connection.setUseCaches(false);
            connection.setRequestMethod("HEAD");

            responseCode = connection.getResponseCode();
        } catch (IOException exception) {
            com.immersion.a.c.b.d("ValidateURL", exception.getMessage());
        } finally {
            // This runs even when a non-IO exception escapes, such as a failed cast for a non-HTTP
            // URL. In that case 500 is reported and the exception still propagates.
            reportResult(responseCode);
        }
    }
}
