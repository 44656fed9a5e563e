package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * An amenity or a house rule of a hostel or room. An id of null or 0 marks one the user typed in
 * that the server does not know yet; isSelect is the local check mark of the selection list.
 */
class Amenity : Serializable {
    @SerializedName("id")
    @Expose
    var id: Int? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("is_check")
    @Expose
    var isCheck: Boolean = false

    var isSelect: Boolean = false
}
