/*
 * Read-only user data returned with a QR code, filled by Gson through reflection.
 */
package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class UserQrcode : Serializable {
    /**
     * These keys are camelCase, unlike the snake_case keys of the sibling models, and userId is a
     * String here rather than an Int.
     */
    @SerializedName("userId")
    @Expose
    val userId: String? = null
    @SerializedName("token")
    @Expose
    val token: String? = null
    @SerializedName("declaration")
    @Expose
    val declaration: Boolean? = null
    @SerializedName("qrcode")
    @Expose
    val qrcode: String? = null
}
