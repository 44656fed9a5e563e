package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * One asset (furniture, appliance) kept in a warehouse or a room; code is printed as a QR code.
 */
class Asset : Serializable {
    @SerializedName("id")
    @Expose
    var id: Int? = null

    @SerializedName("code")
    @Expose
    var code: String? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("price")
    @Expose
    var price: Long? = null

    @SerializedName("status")
    @Expose
    var status: String? = null

    @SerializedName("warehouse")
    @Expose
    var warehouse: WareHouse? = null
}
