package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The place shared in a chat message; the location rows show its coordinates and open them in a map app.
 */
class Location1 : Serializable {
    @SerializedName("lat")
    var lat: Double? = null

    @SerializedName("lng")
    var lng: Double? = null
}
