package com.bradetro.hoantran.itro_host.network;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * Retrofit client of the cashback-listing host (RESIDENTURL): public lists (listings, provinces,
 * types), read with the same Gson as the app's backend.
 */
public class RetrofitResidentClient {

    private static Retrofit retrofit;
    private static String retrofitUrl;

    public static synchronized Retrofit getResidentService(String baseUrl) {
        if (retrofit == null || !baseUrl.equals(retrofitUrl)) {
            retrofit = RetrofitClient.build(baseUrl, new OkHttpClient(), RetrofitClient.gson());
            retrofitUrl = baseUrl;
        }
        return retrofit;
    }
}
