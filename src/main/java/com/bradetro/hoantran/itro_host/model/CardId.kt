/*
 * Gson-mapped identity card entry holding an image string and a second value.
 */
package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Note the property request_id reads and writes the JSON key "type".
 */
class CardId(
    @SerializedName("image")
    @Expose
    var image: String? = null,

    @SerializedName("type")
    @Expose
    var request_id: String? = null
)
