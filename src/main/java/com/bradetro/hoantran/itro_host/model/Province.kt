/*
 * Holds one province read by Gson from the keys name, provinceid, lat, lng and type, plus an
 * unannotated isSelect flag. Coordinates stay as text and become Double only when read.
 */
package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Province: Serializable {
    var isSelect: Boolean = false


    @SerializedName("name")
    @Expose
    var name:String? = null

    @SerializedName("provinceid")
    @Expose
    var provinceid: String? = null

    @SerializedName("lat")
    @Expose
    private var lat: String? = null

    @SerializedName("lng")
    @Expose
    private var lng: String? = null

    @SerializedName("type")
    @Expose
    var type:String? = null

    fun getLat() = if (lat == null) 0.0 else lat!!.toDouble()

    /**
     * Stores the text unchecked, so a malformed value only fails on the next getLat call.
     */
    fun setLat(lat: String?) {
        this.lat = lat
    }

    fun getLng() = if (lng == null) 0.0 else lng!!.toDouble()

    fun setLng(lng: String?) {
        this.lng = lng
    }
}
