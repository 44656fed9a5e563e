// Stand-in for the Zalo SDK's ServiceMapManager (com.ralravel.zalo.zalosdk.core.servicemap), a part of the
// Zalo SDK that the tree lacks: maps a service key to its base URL. setServiceUrl lets a test or a config
// point a key at another host (e.g. a loopback server).
package com.ralravel.zalo.zalosdk.core.servicemap;

import java.util.HashMap;
import java.util.Map;

public final class ServiceMapManager {
    public static final String KEY_OAUTH = "oauth_http_s";
    public static final String KEY_GRAPH = "graph_http_s";

    private static final ServiceMapManager INSTANCE = new ServiceMapManager();
    private final Map<String, String> urls = new HashMap<>();

    private ServiceMapManager() {
        urls.put(KEY_OAUTH, "https://oauth.zaloapp.com");
        urls.put(KEY_GRAPH, "https://graph.zaloapp.com");
    }

    public static ServiceMapManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setServiceUrl(String key, String baseUrl) {
        urls.put(key, baseUrl);
    }

    /** The key's base URL followed by path; an unknown key gives path alone. */
    public synchronized String urlFor(String key, String path) {
        String base = urls.get(key);
        if (base == null) return path;
        if (base.endsWith("/") && path.startsWith("/")) return base + path.substring(1);
        return base + path;
    }
}
