/*
 * Holds a labeled coordinate from JSON. The latitude and longitude are nullable `Double` values
 * that stay null when the payload omits them.
 */
package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class LabeledLatLng {
    @SerializedName("label")
    @Expose
    val label: String? = null
    @SerializedName("lat")
    @Expose
    val lat: Double? = null
    @SerializedName("lng")
    @Expose
    val lng: Double? = null

}
