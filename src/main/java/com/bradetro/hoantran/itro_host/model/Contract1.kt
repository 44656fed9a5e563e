/*
 * Carries only the id and name that Gson reads from a bill's contract object; either stays null
 * when absent.
 */
package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * The contract a bill belongs to.
 */
class Contract1 : Serializable {
    @SerializedName("id")
    @Expose
    var id: Int? = null

    @SerializedName("name")
    @Expose
    var name: String? = null
}
