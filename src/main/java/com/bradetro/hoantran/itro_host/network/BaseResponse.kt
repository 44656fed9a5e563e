package com.bradetro.hoantran.itro_host.network

import com.google.gson.annotations.SerializedName

/**
 * The envelope of every backend answer: BaseObserver reads status, message and data. Covariant, so that a
 * BaseObserver<Int?> can take the answer of a call declared as BaseResponse<Int>.
 */
class BaseResponse<out T> {
    @SerializedName("status")
    var status: Int = 0

    @SerializedName("message")
    var message: String? = null

    @SerializedName("data")
    var data: @UnsafeVariance T? = null
}
