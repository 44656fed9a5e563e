package com.bradetro.hoantran.itro_host.network;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * Retrofit client of the QR-code registration host (QRCODEURL). The call passes its own
 * authorization header, so no token is sent.
 */
public class RetrofitQrcodeClient {

    private static Retrofit retrofit;
    private static String retrofitUrl;

    public static synchronized Retrofit getQrcodeClient(String baseUrl) {
        if (retrofit == null || !baseUrl.equals(retrofitUrl)) {
            retrofit = RetrofitClient.build(baseUrl, new OkHttpClient(), new com.google.gson.Gson());
            retrofitUrl = baseUrl;
        }
        return retrofit;
    }
}
