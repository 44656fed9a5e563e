/*
 * Wraps the user object found under a top-level key in a QR response.
 */
package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class UserQrResponse : Serializable {
    /**
     * Key matching is case-sensitive, so the JSON has to use exactly "User" with a capital U.
     */
    @SerializedName("User")
    @Expose
    val user: UserQrcode? = null
}
