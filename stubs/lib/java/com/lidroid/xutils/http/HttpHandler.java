// Stand-in for xUtils 2's HttpHandler: one request, run on a background thread with
// HttpURLConnection, reporting to its RequestCallBack on the main thread.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpHandler<T> implements Runnable {

    private final HttpMethod method;
    private final String url;
    private final RequestParams params;
    private final int timeout;
    private final File target;
    private final RequestCallBack<T> callBack;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean cancelled;

    /** With a target the body is saved there and the result is that File, else it is the body text. */
    public HttpHandler(HttpMethod method, String url, RequestParams params, int timeout, File target,
                       RequestCallBack<T> callBack) {
        this.method = method;
        this.url = url;
        this.params = params;
        this.timeout = timeout;
        this.target = target;
        this.callBack = callBack;
    }

    /** Stops the transfer: nothing more is read or saved, and the callback hears nothing more. */
    public void cancel() {
        // Only sets the flag that copy and post check, unlike xUtils, whose cancel also aborts the
        // request: a connection still waiting for the answer or reading a text body runs on until
        // it ends or times out, and its callbacks are then dropped.
        cancelled = true;
    }

    @Override
    public void run() {
        post(callBack::onStart);
        HttpURLConnection c = null;
        try {
            c = (HttpURLConnection) new URL(url).openConnection();
            c.setConnectTimeout(timeout);
            c.setReadTimeout(timeout);
            c.setRequestMethod(method.name());
            if (method == HttpMethod.POST && params != null) {
                params.writeTo(c);
            }
            int code = c.getResponseCode();
            if (code < 200 || code >= 300) {
                String msg = code + " " + c.getResponseMessage();
                post(() -> callBack.onFailure(new HttpException(msg), msg));
                return;
            }
            long total = c.getContentLengthLong();
            try (InputStream in = c.getInputStream()) {
                Object result = target == null ? new String(in.readAllBytes(), StandardCharsets.UTF_8) : save(in, total);
                @SuppressWarnings("unchecked")
                ResponseInfo<T> info = new ResponseInfo<>((T) result);
                post(() -> callBack.onSuccess(info));
            }
        } catch (IOException e) {
            post(() -> callBack.onFailure(new HttpException(e), String.valueOf(e.getMessage())));
        } finally {
            if (c != null) {
                c.disconnect();
            }
        }
    }

    private File save(InputStream in, long total) throws IOException {
        File parent = target.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(target)) {
            copy(in, out, total);
        }
        return target;
    }

    private void copy(InputStream in, OutputStream out, long total) throws IOException {
        byte[] buffer = new byte[8192];
        long current = 0;
        long lastReport = 0;
        int n;
        while (!cancelled && (n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
            current += n;
            long now = System.currentTimeMillis();
            if (now - lastReport >= 200 || current == total) {
                lastReport = now;
                long done = current;
                post(() -> callBack.onLoading(total, done, false));
            }
        }
    }

    /** Runs on the main thread. */
    private void post(Runnable action) {
        mainHandler.post(() -> {
            if (!cancelled) {
                action.run();
            }
        });
    }
}
