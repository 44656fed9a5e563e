/*
 * Holds settings parsed by Gson, with each option arriving as a nullable Int code. A value stays
 * null when its key is missing from the JSON, so readers must handle null before comparing codes.
 */
package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Setting {
    @Expose
    @SerializedName("allow_renter_make_group")
    var allowRenterMakeGroup: Int? = null

    @Expose
    @SerializedName("allow_renter_view_hostel_group")
    var allowRenterViewHostelGroup: Int? = null

    @Expose
    @SerializedName("allow_renter_view_room_group")
    var allowRenterViewRoomGroup: Int? = null

    @Expose
    @SerializedName("money_unit")
    var moneyUnit: Int? = null

    @Expose
    @SerializedName("type_display_money_info")
    var typeDisplayMoneyInfo: Int? = null
}
