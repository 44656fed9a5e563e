/*
 * Carries two nullable Int values that Gson reads from the keys "e" and "w". A missing key leaves
 * its value null.
 */
package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class EWRoom : Serializable {
    @Expose
    @SerializedName("e")
    val e: Int? = null
    @Expose
    @SerializedName("w")
    val w: Int? = null
}
