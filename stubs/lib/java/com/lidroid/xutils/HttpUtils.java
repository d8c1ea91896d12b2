// Stand-in for xUtils 2's HttpUtils: sends GET and POST requests and downloads files on a small
// background pool, answering through RequestCallBack on the main thread (see HttpHandler).
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, r -> {
        Thread thread = new Thread(r, "HttpUtils");
        thread.setDaemon(true);
        return thread;
    });

    private int timeout = 15000;

    /** Connect and read timeout in milliseconds, for the requests sent after this call. */
    public HttpUtils configTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    /** Kept for the callers; this stand-in caches no answers, so every request reaches the server. */
    public HttpUtils configCurrentHttpCacheExpiry(long expiry) {
        return this;
    }

    public HttpHandler<String> send(HttpMethod method, String url, RequestCallBack<String> callBack) {
        return send(method, url, null, callBack);
    }

    public HttpHandler<String> send(HttpMethod method, String url, RequestParams params,
                                    RequestCallBack<String> callBack) {
        return start(new HttpHandler<>(method, url, params, timeout, null, callBack));
    }

    /**
     * Saves the answer's body to target. The callers always give a new file name, so there is
     * nothing to resume or rename: autoResume and autoRename change nothing here.
     */
    public HttpHandler<File> download(HttpMethod method, String url, String target, RequestParams params,
                                      boolean autoResume, boolean autoRename, RequestCallBack<File> callBack) {
        return start(new HttpHandler<>(method, url, params, timeout, new File(target), callBack));
    }

    private static <T> HttpHandler<T> start(HttpHandler<T> handler) {
        EXECUTOR.execute(handler);
        return handler;
    }
}
