/*
 * Callback pair: the decoded value on success, or a failure code and message.
 */
package com.bradetro.hoantran.itro_host.network;

public interface IResponse<T> {
    void success(T value);

    void failure(int code, String message);
}
