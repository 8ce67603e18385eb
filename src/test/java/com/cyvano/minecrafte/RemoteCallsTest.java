/*
 * Robolectric tests of FetchTask against the server. run starts a task for an action number with
 * optional parameters and waits for either callback; ok also requires that no failure message came
 * back. One test checks the data returned for actions 8, 10, 11 and 12. The other checks the
 * failure message in three cases: no active network, the server stopped, and an answer that is
 * HTML instead of JSON.
 */
package com.cyvano.minecrafte;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cyvano.minecrafte.keys.ReportKeys;
import com.cyvano.minecrafte.remote.AppPrefs;
import com.cyvano.minecrafte.remote.FetchTask;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.ArrayList;

import lib.common.core.model.ContentItem;
import lib.common.core.task.ApiCallback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class RemoteCallsTest extends AppTestBase {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void minionsReportCountNotificationAndApiDataComeFromTheServer() throws Exception {
        // Action 8 returns the minion list: four items, with "Creeper" second.
        ArrayList<ContentItem> minions = (ArrayList<ContentItem>) ok(8, null);
        assertEquals(4, minions.size());
        assertEquals("Creeper", minions.get(1).getString("name", ""));

        ContentItem report = new ContentItem();
        report.putString(ReportKeys.uidKey, "u1");
        report.putString(ReportKeys.packageNameKey, "com.cyvano.minecrafte");
        report.putString(ReportKeys.versionKey, "103");
        // Action 10 sends a report and gets back the package's running count; this is the first
        // report for that package here, so the count is "1".
        assertEquals("1", ((ContentItem) ok(10, report)).getString("count", ""));
        assertEquals(1, server.reports("com.cyvano.minecrafte"));

        // Action 11 reads the id saved through AppPrefs, and the notification comes back with it
        // as "uid".
        AppPrefs.saveOneSignalId(app, "os-42");
        ContentItem note = (ContentItem) ok(11, null);
        assertEquals("os-42", note.getString("uid", ""));
        assertEquals("New addons this week", note.getString("title", ""));

        ContentItem api = new ContentItem();
        api.putString(ReportKeys.packageNameKey, "com.cyvano.minecrafte");
        assertEquals("Minecrafte", ((ContentItem) ok(12, api)).getString("app_name", ""));
    }

    @Test
    public void failuresSayNoInternetServerDownOrBadAnswer() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network the task fails with its no-connection message; the original info
        // is restored afterwards so the later calls can go out.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("Không có kết nối internet", run(8, null)[1]);
        shadowOf(cm).setActiveNetworkInfo(network);

        // With the server stopped, requests cannot connect, and both actions 8 and 10 give the
        // same message.
        server.stop();
        assertEquals("Network not connected!", run(8, null)[1]);
        assertEquals("Network not connected!", run(10, new ContentItem())[1]);

        // Port 0 takes a free port, and every path answers 200 with an HTML body, so the call goes
        // through but the answer cannot be read as data.
        HttpServer html = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        html.createContext("/", ex -> {
            byte[] body = "<html>oops</html>".getBytes("UTF-8");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        html.start();
        // Both the HTTP and HTTPS proxy settings point at the HTML server, so the task's requests
        // go to it.
        proxy(html.getAddress().getPort());
        assertEquals("Connect to server error!", run(8, null)[1]);
        assertEquals("Connect to server error!", run(11, null)[1]);
        html.stop(0);
    }

    private static void proxy(int port) {
        for (String scheme : new String[] {"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", String.valueOf(port));
        }
    }

    private Object ok(int action, ContentItem params) throws Exception {
        Object[] out = run(action, params);
        // The failure message is used as the assertion text, so a failing call reports why.
        assertNull(String.valueOf(out[1]), out[1]);
        return out[0];
    }

    /** Runs a task as the app does; answers {data, null} on success or {null, message}. */
    private Object[] run(int action, ContentItem params) throws Exception {
        // One-element arrays let the anonymous callback hand back its results, since the locals it
        // captures must be final.
        final Object[] out = new Object[2];
        final boolean[] done = new boolean[1];
        FetchTask task = new FetchTask(new ApiCallback() {
            @Override
            public void onSuccess(int status, Object data, String message) {
                out[0] = data;
                done[0] = true;
            }

            @Override
            public void onFailure(int status, String message) {
                out[1] = message;
                done[0] = true;
            }
        }, action, app);
        // The parameters go under the key "parram", the same key the task is given in the app.
        if (params != null) task.addParam("parram", params);
        task.start();
        waitUntil(() -> done[0]);
        return out;
    }
}
