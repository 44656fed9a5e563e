/*
 * Maps a JSON location with a country code, a country and a distance. It also holds address lines
 * and coordinates, plus a list of labeled coordinates. Every field is a nullable `val` that Gson
 * sets by reflection.
 */
package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class LocationMap {
    @SerializedName("cc")
    @Expose
    val cc: String? = null
    @SerializedName("country")
    @Expose
    val country: String? = null
    @SerializedName("distance")
    @Expose
    val distance: Int? = null
    @SerializedName("formattedAddress")
    @Expose
    val formattedAddress: List<String>? = null
    /**
     * Each entry carries its own label and coordinates, separate from the top-level `lat` and
     * `lng`.
     */
    @SerializedName("labeledLatLngs")
    @Expose
    val labeledLatLngs: List<LabeledLatLng>? = null
    @SerializedName("lat")
    @Expose
    val lat: Double? = null
    @SerializedName("lng")
    @Expose
    val lng: Double? = null

}
