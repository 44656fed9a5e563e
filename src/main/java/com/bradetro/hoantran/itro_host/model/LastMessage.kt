/*
 * Describes the latest message in a conversation: its id, type, display text and creation time.
 * The time is kept as an unparsed string. The class is `Serializable` and Gson-mapped.
 */
package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class LastMessage : Serializable {
    @SerializedName("created_at")
    @Expose
    var createdAt: String? = null
    @SerializedName("display_text")
    @Expose
    var displayText: String? = null

    @SerializedName("id")
    @Expose
    var id: Int? = null
    @SerializedName("type")
    @Expose
    var type: String? = null
}
