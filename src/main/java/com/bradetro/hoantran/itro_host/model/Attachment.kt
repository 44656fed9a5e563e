package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * A file attached to a contract: file is its path on the server, preview a thumbnail URL.
 */
class Attachment : Serializable {
    @SerializedName("id")
    @Expose
    var id: Int? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("file")
    @Expose
    var file: String? = null

    @SerializedName("url")
    @Expose
    var url: String? = null

    @SerializedName("preview")
    @Expose
    var preview: String? = null

    @SerializedName("file_size")
    @Expose
    var fileSize: String? = null
}
