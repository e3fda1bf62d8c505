/*
 * Posts a URL-encoded form and returns the answer parsed as a JSON object. The request runs on a
 * new thread, and the result is then posted to the main looper so the callback runs on the UI
 * thread. Any exception along the way is caught: it is logged and turned into an answer with state
 * 0 and a msg, so the callback is always given an object, never null.
 */
package cc.sylerel.framework.util;

import android.os.Handler;
import android.os.Looper;

import cc.sylerel.framework.utils.http.IHttpRequestJsonCallBack;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

/**
 * Sends one form to the backend on a background thread and hands the parsed answer to the callback
 * on the main thread; a network or parse error gives {"state":0,"msg":...}.
 */
public class AKHttpApi {

    /**
     * The only value is POST, and request always sends POST.
     */
    public enum ProxySdkHttpMethod {
        POST
    }

    public void send(ProxySdkHttpMethod method, final String url, final Map<String, String> params,
                     final IHttpRequestJsonCallBack callBack) {
        // Created on the calling thread but bound to the main looper, so send may be called from
        // any thread.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final JSONObject answer = request(url, params);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null callback still triggers the request; only the delivery of the
                        // answer is skipped.
                        if (callBack != null) {
                            callBack.callBack(answer);
                        }
                    }
                });
            }
        }, "AKHttpApi").start();
    }

    private static JSONObject request(String url, Map<String, String> params) {
        try {
            StringBuilder form = new StringBuilder();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (form.length() > 0) {
                        form.append('&');
                    }
                    // Keys and values are encoded as UTF-8, and a null value becomes an empty
                    // string. For example, {"a":"x y","b":null} becomes a=x+y&b=. The pairs follow
                    // the map's iteration order.
                    form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
                }
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and reading may each take up to 10 s before a timeout exception leads to
            // the error answer.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(form.toString().getBytes("UTF-8"));
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // For a 4xx or 5xx status, getInputStream throws, so an error answer comes out of the
            // catch rather than from the body.
            try (InputStream in = conn.getInputStream()) {
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) > 0) {
                    body.write(buffer, 0, len);
                }
            }
            // An empty body, or one that is not a JSON object, throws here and also leads to the
            // error answer.
            return new JSONObject(body.toString("UTF-8"));
        } catch (Exception e) {
            AKLogUtil.e("AKHttpApi " + url + ": " + e);
            JSONObject error = new JSONObject();
            try {
                // A state of 0 makes callers that check for state 1 take their failure path.
                error.put("state", 0);
                error.put("msg", "网络异常: " + e.getMessage());
            } catch (Exception ignored) {
            }
            return error;
        }
    }
}
