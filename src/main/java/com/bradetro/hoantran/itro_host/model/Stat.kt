/*
 * Holds three counts that Gson parses from number_hostels, number_rooms and number_renters. Each
 * count stays null when its key is absent.
 */
package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Stat {
    @Expose
    @SerializedName("number_hostels")
    var numberHostels: Int? = null

    @Expose
    @SerializedName("number_renters")
    var numberRenters: Int? = null

    @Expose
    @SerializedName("number_rooms")
    var numberRooms: Int? = null
}
