package com.bradetro.hoantran.itro_host.network;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * Retrofit client of the nearby-venues host (GOOGLEMAPURL). Its calls carry their own client id and
 * secret as query parameters, so no token is sent.
 */
public class RetrofitMapClient {

    private static Retrofit retrofit;
    private static String retrofitUrl;

    public static synchronized Retrofit getGoogleMapClient(String baseUrl) {
        if (retrofit == null || !baseUrl.equals(retrofitUrl)) {
            retrofit = RetrofitClient.build(baseUrl, new OkHttpClient(), new com.google.gson.Gson());
            retrofitUrl = baseUrl;
        }
        return retrofit;
    }
}
