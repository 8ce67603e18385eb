/*
 * Sends one HTTP request per call over HttpURLConnection and returns the response body decoded as
 * UTF-8 text, or null for any IOException or a status outside 200–299. The shared instance from
 * getInstance holds settings per thread, so setConfig has to be called on the same thread before
 * get or post for its Content-Type to be sent. A thread that never called setConfig sends no
 * Content-Type header.
 */
package lib.common.core.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends GET and POST requests and gives the answer's body as text, or null when the request
 * fails or the server answers with an error status.
 */
public class HttpSender {

    /**
     * Created lazily by getInstance; the method is synchronized so two threads calling it at once
     * cannot each build an instance.
     */
    private static HttpSender instance;
    /** Each thread's own settings, so tasks running side by side don't swap them. */
    private final ThreadLocal<RequestConfig> config = new ThreadLocal<>();

    public static synchronized HttpSender getInstance() {
        if (instance == null) instance = new HttpSender();
        return instance;
    }

    public void setConfig(RequestConfig config) {
        this.config.set(config);
    }

    public String get(String url) {
        return send(url, "GET", null);
    }

    public String post(String url, String body) {
        return send(url, "POST", body);
    }

    private String send(String url, String method, String body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Both limits are 15 seconds; running past either raises a SocketTimeoutException, an
            // IOException, so send returns null.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod(method);
            RequestConfig settings = config.get();
            if (settings != null && settings.contentType != null) {
                connection.setRequestProperty("Content-Type", settings.contentType);
            }
            // Only post passes a body; it is written before getResponseCode because asking for the
            // status is what finishes sending the request.
            if (body != null) {
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            // Integer division groups statuses by their first digit: 200 and 204 give 2 and go on,
            // while 304 gives 3 and 404 gives 4, so the method returns null without reading the
            // error body.
            if (connection.getResponseCode() / 100 != 2) return null;
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Reads 8 KB at a time until read returns -1 at end of stream; the bytes are gathered
            // and decoded once, so a UTF-8 character split across two chunks still decodes whole.
            for (int n; (n = in.read(buffer)) != -1; ) text.write(buffer, 0, n);
            in.close();
            return text.toString("UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            // Runs on every path, including the early null returns and the catch.
            if (connection != null) connection.disconnect();
        }
    }

    /**
     * False when there is no ConnectivityManager or no active network, and also when a network is
     * active but not connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
