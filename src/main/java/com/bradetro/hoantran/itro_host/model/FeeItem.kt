package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * A service of a contract: whether it is used, its price per unit and the quantity.
 */
class FeeItem : Serializable {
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

    @SerializedName("qty")
    @Expose
    var qty: Int? = null

    @SerializedName("is_used")
    @Expose
    var isUsed: Boolean? = null
}
