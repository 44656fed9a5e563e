/*
 * Recovers from rejected requests by refreshing the stored access token. OkHttp calls authenticate
 * when a server answers with an authentication challenge; authenticate calls refreshToken, which
 * writes the new token into the user data kept by PrefUtil. On success the original request is
 * replayed with a new Bearer header. On failure the login screen may be opened, and the response
 * is given up.
 */
package com.bradetro.hoantran.itro_host.network;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.bradetro.hoantran.itro_host.manager.App;
import com.bradetro.hoantran.itro_host.model.Data;
import com.bradetro.hoantran.itro_host.model.Token;
import com.bradetro.hoantran.itro_host.model.TokenResponse;
import com.bradetro.hoantran.itro_host.ui_v2.login.LoginActivity;
import com.bradetro.hoantran.itro_host.util.PrefUtil;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

public class TokenAuthenticator implements Authenticator {


    @Override
    public Request authenticate(Route route, Response response) throws IOException {
        try {
            // The currently stored token is sent as the Bearer credential of the refresh call. Any
            // exception thrown here or below lands in the catch and returns null.
            boolean isSuccess = refreshToken(PrefUtil.Companion.getDataUser(App.Companion.applicationContext()).getToken());
            Log.d("RefreshToken", "authenticate: " + (isSuccess));
            if (isSuccess){
                // The token is read from preferences again because refreshToken has just replaced
                // it there.
                String authHeaderVal = "Bearer "+ PrefUtil.Companion.getDataUser(App.Companion.applicationContext()).getToken();
                    return response.request().newBuilder()
                            .header("Authorization", authHeaderVal)
                            .build();

            } else {
                ActivityManager am2 = (ActivityManager) App.Companion.applicationContext().getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningTaskInfo> taskInfo2 = am2.getRunningTasks(1);
                Log.d("topActivity", "CURRENT Activity ::" + taskInfo2.get(0).topActivity.getClassName());
                // Login opens only when the top task's activity is not already LoginActivity and
                // the app is visible. Repeated failures while on the login screen or in the
                // background therefore start nothing.
                if (!taskInfo2.get(0).topActivity.getClassName().equals(LoginActivity.class.getName()) && App.Companion.isActivityVisible()) {
                    Intent intent = LoginActivity.getCallingIntent(App.Companion.applicationContext());
                    App.Companion.applicationContext().startActivity(intent);
                }
                // Returning null tells OkHttp not to retry, so the caller receives the original
                // rejected response.
                return null;
            }
        } catch (Exception e) {
            System.out.println(e);
            return null;
        }
    }



    /**
     * Synchronously POSTs an empty form body to the refresh endpoint on BASEURL, on the calling
     * thread. Only status 200 counts as success; any other status returns false without touching
     * stored data.
     */
    public static boolean refreshToken(String mToken) throws IOException {
        URL url = new URL(BuildConfig.BASEURL + "/api/v1/account/refresh-token");
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setDoInput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Authorization", "Bearer " + mToken);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        connection.setUseCaches(false);
        connection.setDoInput(true);
        connection.setDoOutput(true);
        DataOutputStream request = new DataOutputStream(
                connection.getOutputStream());
        request.flush();
        request.close();
        int status = connection.getResponseCode();
        Log.d("RefreshToken", "refreshToken: " + status);
        if (status == 200) {
            BufferedReader in = new BufferedReader(new InputStreamReader(
                    connection.getInputStream()));
            StringBuffer jsonString = new StringBuffer();
            String line;
            while ((line = in.readLine()) != null) {
                jsonString.append(line);
            }
            in.close();
            Log.d("RefreshToken", "refreshToken: response length " + jsonString.length());
            Gson gson = new Gson();
            // The whole body is parsed as a TokenResponse. Only the inner token string is copied
            // into the stored Data, and the rest of the record is saved unchanged.
            TokenResponse tokenResponse = gson.fromJson(jsonString.toString(), TokenResponse.class);
            Token token = tokenResponse.getToken();
            Log.d("RefreshToken", "onNext: token received " + (token != null));
            Data data = PrefUtil.Companion.getDataUser(App.Companion.applicationContext());
            data.setToken(token.getToken());
            PrefUtil.Companion.saveDataUser(data, App.Companion.applicationContext());
            return true;
        } else {
            return false;
        }
    }
}
