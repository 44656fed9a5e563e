package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * A fee line of an invoice being made: its type tells how it is charged (meter start and end,
 * quantity, or price), isCheck whether the landlord includes it and thanhTien its amount.
 */
class Fee : Serializable {
    @SerializedName("id")
    @Expose
    var id: Int? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("type")
    @Expose
    var type: Int? = null

    @SerializedName("fee")
    @Expose
    var fee: Long? = null

    @SerializedName("start")
    @Expose
    var start: Double? = null

    @SerializedName("end")
    @Expose
    var end: Double? = null

    @SerializedName("qty")
    @Expose
    var qty: Double? = null

    @SerializedName("is_check")
    @Expose
    var isCheck: Boolean? = null

    var thanhTien: Long = 0L
}
