package com.bradetro.hoantran.itro_host.network;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * Retrofit client of the support-form host (SUPPORTURL), which takes the form as query parameters;
 * no token is sent.
 */
public class RetrofitSupportClient {

    private static Retrofit retrofit;
    private static String retrofitUrl;

    public static synchronized Retrofit getSupportService(String baseUrl) {
        if (retrofit == null || !baseUrl.equals(retrofitUrl)) {
            retrofit = RetrofitClient.build(baseUrl, new OkHttpClient(), new com.google.gson.Gson());
            retrofitUrl = baseUrl;
        }
        return retrofit;
    }
}
