// Stand-in for xUtils 2's HttpHandler: one request, run on a background thread with
// HttpURLConnection, reporting to its RequestCallBack on the main thread; cancel() stops it.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.ByteArrayOutputStream;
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
    private volatile HttpURLConnection connection;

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

    public void cancel() {
        cancelled = true;
        HttpURLConnection c = connection;
        if (c != null) {
            c.disconnect();
        }
    }

    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void run() {
        post(callBack::onStart);
        HttpURLConnection c = null;
        try {
            c = (HttpURLConnection) new URL(url).openConnection();
            connection = c;
            c.setConnectTimeout(timeout);
            c.setReadTimeout(timeout);
            c.setRequestMethod(method.name());
            if (method == HttpMethod.POST && params != null) {
                params.writeTo(c);
            }
            int code = c.getResponseCode();
            if (code < 200 || code >= 300) {
                String msg = code + " " + c.getResponseMessage();
                post(() -> callBack.onFailure(new HttpException(code, msg), msg));
                return;
            }
            long total = c.getContentLengthLong();
            try (InputStream in = c.getInputStream()) {
                Object result = target == null ? readText(in) : save(in, total);
                @SuppressWarnings("unchecked")
                ResponseInfo<T> info = new ResponseInfo<>((T) result, code);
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

    private String readText(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        copy(in, bytes, -1, false);
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    private File save(InputStream in, long total) throws IOException {
        File parent = target.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(target)) {
            copy(in, out, total, true);
        }
        return target;
    }

    private void copy(InputStream in, OutputStream out, long total, boolean reportProgress) throws IOException {
        byte[] buffer = new byte[8192];
        long current = 0;
        long lastReport = 0;
        int n;
        while ((n = in.read(buffer)) != -1) {
            if (cancelled) {
                throw new IOException("cancelled");
            }
            out.write(buffer, 0, n);
            current += n;
            long now = System.currentTimeMillis();
            if (reportProgress && (now - lastReport >= 200 || current == total)) {
                lastReport = now;
                long done = current;
                post(() -> callBack.onLoading(total, done, false));
            }
        }
    }

    /** Runs on the main thread unless the request was cancelled meanwhile. */
    private void post(Runnable action) {
        mainHandler.post(() -> {
            if (!cancelled) {
                action.run();
            }
        });
    }
}
