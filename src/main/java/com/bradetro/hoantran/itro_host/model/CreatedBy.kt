/*
 * Holds only the recorder's id and name as Gson reads them; either stays null if the server omits
 * it.
 */
package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * The user who recorded a deposit.
 */
class CreatedBy : Serializable {
    @SerializedName("id")
    @Expose
    var id: Int? = null

    @SerializedName("name")
    @Expose
    var name: String? = null
}
