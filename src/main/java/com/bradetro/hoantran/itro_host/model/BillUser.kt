package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * A tenant named on a bill; its id opens a chat with that tenant.
 */
class BillUser : Serializable {
    @SerializedName("id")
    @Expose
    var id: Int? = null
}
