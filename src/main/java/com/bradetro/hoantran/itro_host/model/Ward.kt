/*
 * Gson fills it from a location list; the id is a String under the lowercase key wardid.
 */
package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * A ward of a district.
 */
class Ward : Serializable {
    @SerializedName("wardid")
    @Expose
    var wardid: String? = null

    @SerializedName("name")
    @Expose
    var name: String? = null
}
