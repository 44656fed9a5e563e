package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The link preview of a chat message: the preview rows show its title, description and picture, and
 * open its url on a tap.
 */
class Preview : Serializable {
    @SerializedName("title")
    var title: String? = null

    @SerializedName("description")
    var description: String? = null

    @SerializedName("image")
    var image: String? = null

    @SerializedName("url")
    var url: String? = null
}
