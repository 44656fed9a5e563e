package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * An image or video sent in a chat message; url is a server path (/files/...) or, for a message
 * still being sent, a local path.
 */
class AttachmentMessage : Serializable {
    @SerializedName("type")
    @Expose
    var type: String? = null

    @SerializedName("url")
    @Expose
    var url: String? = null

    @SerializedName("thumbnail")
    @Expose
    var thumbnail: String? = null
}
