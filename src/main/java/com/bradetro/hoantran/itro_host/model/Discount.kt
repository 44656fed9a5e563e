/*
 * Maps one discount entry from JSON: an amount for a single month and year, plus the hostels it
 * covers.
 */
package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * A monthly discount given on the rent of some hostels.
 */
class Discount : Serializable {
    @SerializedName("id")
    @Expose
    var id: Int? = null

    @SerializedName("month")
    @Expose
    var month: Int? = null

    @SerializedName("year")
    @Expose
    var year: Int? = null

    /**
     * A whole-number amount held as a Long; it is null when the key is missing.
     */
    @SerializedName("discount")
    @Expose
    var discount: Long? = null

    @SerializedName("hostels")
    @Expose
    var hostels: List<Hostel>? = null
}
