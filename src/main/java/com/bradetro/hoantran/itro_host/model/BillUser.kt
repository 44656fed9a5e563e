package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * A tenant named on a bill.
 */
class BillUser : Serializable {
    @SerializedName("id")
    @Expose
    var id: Int? = null
}
