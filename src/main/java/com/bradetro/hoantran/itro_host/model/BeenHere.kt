/*
 * Gson-mapped counts and flags read from the keys named in each annotation.
 */
package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BeenHere {

    /**
     * Declared val with null, so Kotlin code cannot assign these; only Gson's reflective
     * deserialization fills them.
     */
    @SerializedName("lastCheckinExpiredAt")
    @Expose
    val lastCheckinExpiredAt: Int? = null

    @SerializedName("marked")
    @Expose
    val marked: Boolean? = null

    @SerializedName("unconfirmedCount")
    @Expose
    val unconfirmedCount: Int? = null

    @SerializedName("count")
    @Expose
    val count: Int? = null

}
