/*
 * Hostel video record. Only id, preview and url are var, so code can change them after parsing
 * while the rest stay read-only.
 */
package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class VideoHostel : Serializable {
    @SerializedName("created_at")
    @Expose
    val createdAt: String? = null
    @SerializedName("deleted_at")
    @Expose
    val deletedAt: Any? = null
    @SerializedName("hostel_id")
    @Expose
    val hostelId: Int? = null
    @SerializedName("id")
    @Expose
    var id: Int? = null
    @SerializedName("path")
    @Expose
    val path: String? = null
    @SerializedName("preview")
    @Expose
    var preview: String? = null
    @SerializedName("updated_at")
    @Expose
    val updatedAt: String? = null
    @SerializedName("url")
    @Expose
    var url: String? = null
}
