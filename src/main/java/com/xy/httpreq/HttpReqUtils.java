/*
 * Runs HTTP GET requests on one shared background thread and reports each outcome through a
 * callback on that same thread. Callers take the lazily created instance and pass a URL, a
 * parameter map and a callback, which gets either the response body or a failure message. The
 * executor has a single thread, so requests and their callbacks run strictly in submission order.
 * The tests rely on that order to wait for pending work.
 */
package com.xy.httpreq;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpReqUtils {
    private static HttpReqUtils httpReqUtils;
    /** Requests run here, one at a time, off the calling thread; so do their callbacks. */
    final ExecutorService executor = Executors.newSingleThreadExecutor();

    public interface HttpCallBack {
        void onSuccess(String str);

        void OnFailure(String message);
    }

    public static HttpReqUtils getInstance() {
        if (httpReqUtils == null) {
            httpReqUtils = new HttpReqUtils();
        }
        return httpReqUtils;
    }

    /**
     * A GET with params as the URL-encoded query string: onSuccess(body) on a 2xx answer,
     * OnFailure(message) on another status or an I/O error.
     */
    public void GetReq(String url, Map<?, ?> params, HttpCallBack callBack) {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<?, ?> entry : params.entrySet()) {
            // The first pair opens the query with ? and later ones join with &, so {a=1, b=x y}
            // gives ?a=1&b=x+y. An empty map adds nothing.
            query.append(query.length() == 0 ? "?" : "&")
                    .append(URLEncoder.encode(String.valueOf(entry.getKey()), StandardCharsets.UTF_8))
                    .append("=")
                    .append(URLEncoder.encode(String.valueOf(entry.getValue()), StandardCharsets.UTF_8));
        }
        executor.execute(() -> {
            String body;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url + query).openConnection();
                int code = connection.getResponseCode();
                // The status is checked before reading because getInputStream throws on error
                // statuses, so a 404 reports "HTTP 404".
                if (code < 200 || code > 299) {
                    callBack.OnFailure("HTTP " + code);
                    return;
                }
                try (InputStream in = connection.getInputStream()) {
                    body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
            } catch (IOException e) {
                callBack.OnFailure(e.toString());
                return;
            }
            callBack.onSuccess(body);
        });
    }
}
