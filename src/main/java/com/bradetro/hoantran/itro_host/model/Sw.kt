/*
 * Holds a lat and lng pair of Doubles from JSON, and the private setters make both read-only to
 * other code.
 */
package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Sw {
    @Expose
    @SerializedName("lat")
    var lat: Double? = null
        private set

    @Expose
    @SerializedName("lng")
    var lng: Double? = null
        private set
}
