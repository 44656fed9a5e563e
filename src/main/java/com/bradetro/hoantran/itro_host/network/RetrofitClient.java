package com.bradetro.hoantran.itro_host.network;

import com.bradetro.hoantran.itro_host.manager.App;
import com.bradetro.hoantran.itro_host.model.Data;
import com.bradetro.hoantran.itro_host.util.PrefUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit client of the app's own backend. Every request carries the saved account's token as a
 * Bearer header, unless the call sets Authorization itself; a 401 goes to TokenAuthenticator, which
 * refreshes the token and repeats the request once.
 */
public class RetrofitClient {

    private static Retrofit retrofit;
    private static String retrofitUrl;

    public static synchronized Retrofit getClient(String baseUrl) {
        if (retrofit == null || !baseUrl.equals(retrofitUrl)) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(chain -> {
                        Request request = chain.request();
                        Data data = PrefUtil.Companion.getDataUser(App.Companion.applicationContext());
                        if (request.header("Authorization") == null && data != null && data.getToken() != null) {
                            request = request.newBuilder().header("Authorization", "Bearer " + data.getToken()).build();
                        }
                        return chain.proceed(request);
                    })
                    .authenticator(new TokenAuthenticator())
                    .build();
            retrofit = build(baseUrl, client, gson());
            retrofitUrl = baseUrl;
        }
        return retrofit;
    }

    /** Gson that also reads integers sent quoted ("5") through IntTypeAdapter. */
    static Gson gson() {
        IntTypeAdapter intTypeAdapter = new IntTypeAdapter();
        return new GsonBuilder()
                .registerTypeAdapter(int.class, intTypeAdapter)
                .registerTypeAdapter(Integer.class, intTypeAdapter)
                .create();
    }

    static Retrofit build(String baseUrl, OkHttpClient client, Gson gson) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }
}
