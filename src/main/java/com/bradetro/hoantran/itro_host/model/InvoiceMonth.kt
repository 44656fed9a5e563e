package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * The invoices of one month; time reads like "Tháng 05/2023".
 */
class InvoiceMonth : Serializable {
    @SerializedName("time")
    @Expose
    var time: String? = null

    @SerializedName("histories")
    @Expose
    var histories: List<Invoice>? = null
}
