package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * A kind of asset, with its reference code and the number still in stock.
 */
class AssetType : Serializable {
    @SerializedName("id")
    @Expose
    var id: Int? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("reference")
    @Expose
    var reference: String? = null

    @SerializedName("remain")
    @Expose
    var remain: Int? = null
}
