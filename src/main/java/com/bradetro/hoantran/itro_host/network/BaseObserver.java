/*
 * Turns RxJava results of BaseResponse calls into IResponse callbacks. Subclasses implement
 * success and failure, and this class maps transport errors and the response status onto failure
 * codes.
 */
package com.bradetro.hoantran.itro_host.network;

import android.util.Log;

import io.reactivex.observers.DisposableObserver;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;

public abstract class BaseObserver<T> extends DisposableObserver<BaseResponse<T>> implements IResponse<T> {

    @Override
    public void onError(Throwable e) {
        Log.d("BaseObserver", "onError: " + e.getMessage());
        // HTTP 401 maps to 100 and any other HTTP status to 102. Unknown-host and timeout errors
        // both map to 101. Anything else maps to 103, with the full stack trace as the message.
        if (e instanceof HttpException) {
            if (((HttpException) e).code() == 401) {
                failure(100, e.getMessage());
            } else {
                failure(102, e.getMessage());
            }
        } else if (e instanceof UnknownHostException) {
            failure(101, e.getMessage());
        } else if (e instanceof SocketTimeoutException) {
            failure(101, e.getMessage());
        } else {
            StringWriter errors = new StringWriter();
            e.printStackTrace(new PrintWriter(errors));
            failure(103, errors.toString());
        }
    }

    @Override
    public void onNext(BaseResponse<T> response) {
        // A null response triggers neither callback. Any positive status is success; 0 and -1 pass
        // through as their own codes; any other value, e.g. -2, becomes 103.
        if (response != null) {
            if (response.getStatus()>0) {
                success(response.getData());
            } else if (response.getStatus()==0) {
                failure(0, response.getMessage());
            } else if (response.getStatus()==-1) {
                failure(-1, response.getMessage());
            } else {
                failure(103, response.getMessage());
            }
        }
    }
}
