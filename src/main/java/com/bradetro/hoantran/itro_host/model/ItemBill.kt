package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * A line of a bill: its unit price.
 */
class ItemBill : Serializable {
    @SerializedName("price")
    @Expose
    var price: Int? = null
}
