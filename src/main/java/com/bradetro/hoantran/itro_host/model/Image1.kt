package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * An image attached to a deposit, receipt or payment: a server path, or a local path (id null
 * or 0) for one picked but not uploaded yet.
 */
class Image1 : Serializable {
    @SerializedName("id")
    @Expose
    var id: Int? = null

    @SerializedName("url")
    @Expose
    var url: String? = null
}
