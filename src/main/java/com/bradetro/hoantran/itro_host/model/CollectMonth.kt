/*
 * Gson fills time and histories from the JSON. List entries are typed nullable, so check each
 * Payment before using it.
 */
package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * The receipts (collections) of one month.
 */
class CollectMonth : Serializable {
    @SerializedName("time")
    @Expose
    var time: String? = null

    @SerializedName("histories")
    @Expose
    var histories: List<Payment?>? = null
}
