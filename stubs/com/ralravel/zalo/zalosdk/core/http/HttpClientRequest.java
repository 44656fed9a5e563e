// Stand-in for the Zalo SDK's HttpClientRequest (com.ralravel.zalo.zalosdk.core.http), a part of the Zalo SDK
// that the tree lacks: one GET (parameters in the query) or POST (form body) with headers, read as JSON.
// getJSON blocks, so it runs off the main thread (AccessTokenManager.RequestTask does).
package com.ralravel.zalo.zalosdk.core.http;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class HttpClientRequest {
    public enum Type { GET, POST }

    private final Type type;
    private final String url;
    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, String> headers = new LinkedHashMap<>();

    public HttpClientRequest(Type type, String url) {
        this.type = type;
        this.url = url;
    }

    public void addParams(String key, String value) {
        params.put(key, value == null ? "" : value);
    }

    public void addHeader(String key, String value) {
        headers.put(key, value == null ? "" : value);
    }

    /** The response body as JSON; null when the request fails or the body is not a JSON object. */
    public JSONObject getJSON() {
        HttpURLConnection conn = null;
        try {
            String query = encode();
            String target = url;
            if (type == Type.GET && !query.isEmpty()) target += (url.contains("?") ? "&" : "?") + query;
            conn = (HttpURLConnection) new URL(target).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod(type.name());
            for (Map.Entry<String, String> h : headers.entrySet()) conn.setRequestProperty(h.getKey(), h.getValue());
            if (type == Type.POST) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = conn.getOutputStream();
                out.write(query.getBytes("UTF-8"));
                out.close();
            }
            InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
            if (in == null) return null;
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
            in.close();
            return new JSONObject(body.toString("UTF-8"));
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    private String encode() throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> p : params.entrySet()) {
            if (sb.length() > 0) sb.append('&');
            sb.append(URLEncoder.encode(p.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(p.getValue(), "UTF-8"));
        }
        return sb.toString();
    }
}
