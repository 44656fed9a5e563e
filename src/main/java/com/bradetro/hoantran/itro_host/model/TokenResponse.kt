package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * What the refresh-token call answers: the new access token.
 */
class TokenResponse {
    @SerializedName("data")
    @Expose
    var token: Token? = null
}
