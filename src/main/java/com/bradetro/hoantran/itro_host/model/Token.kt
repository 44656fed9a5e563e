/*
 * Gson target for an object with a single token string, null if the key is absent.
 */
package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Token {

    @SerializedName("token")
    @Expose
    var token: String? = null

}
