/*
 * Maps a promotion from JSON: a title, a description under desc, and start and end dates kept as
 * unparsed strings; any of them is null when absent.
 */
package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * A promotion of a hostel, with its dates as text.
 */
class Promotion : Serializable {
    @SerializedName("title")
    @Expose
    var title: String? = null

    @SerializedName("desc")
    @Expose
    var desc: String? = null

    @SerializedName("start_date")
    @Expose
    var startDate: String? = null

    @SerializedName("end_date")
    @Expose
    var endDate: String? = null
}
