package com.bradetro.hoantran.itro_host.network;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * Retrofit client of the ID-card OCR host (CMNDURL). The call passes its own api_key header, so no
 * token is sent.
 */
public class RetrofitCMNDClient {

    private static Retrofit retrofit;
    private static String retrofitUrl;

    public static synchronized Retrofit getGoogleCMNDClient(String baseUrl) {
        if (retrofit == null || !baseUrl.equals(retrofitUrl)) {
            retrofit = RetrofitClient.build(baseUrl, new OkHttpClient(), new com.google.gson.Gson());
            retrofitUrl = baseUrl;
        }
        return retrofit;
    }
}
