/*
 * Holds a money amount as Long? together with start and end dates kept as unparsed strings.
 * RemainContract reads it from remain_collected.
 */
package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ReturnRoomMoney {

    @SerializedName("end_date")
    @Expose
    var end_date: String? = null

    @SerializedName("start_date")
    @Expose
    var start_date: String? = null

    @SerializedName("amount")
    @Expose
    var amount: Long? = null
}
