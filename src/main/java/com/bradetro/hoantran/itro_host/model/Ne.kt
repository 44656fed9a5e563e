/*
 * Holds a latitude and longitude pair read from JSON; outside the class, both are read-only.
 */
package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Ne {
    @SerializedName("lat")
    @Expose
    var lat: Double? = null
        private set
    @SerializedName("lng")
    @Expose
    var lng: Double? = null
        private set
}
