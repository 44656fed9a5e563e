/*
 * One month's payments as Gson reads them; absent keys leave fields null.
 */
package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * The payments (spends) of one month.
 */
class SpendMonth : Serializable {
    @SerializedName("time")
    @Expose
    var time: String? = null

    /**
     * Entries are nullable too, so the list may hold null payments.
     */
    @SerializedName("spends")
    @Expose
    var spends: List<Payment?>? = null
}
