/*
 * Cash-back video record with a deletedAt value but no id field, so nothing in it identifies a
 * single video apart from its path.
 */
package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class VideoCashBackHostel : Serializable {
    @SerializedName("created_at")
    @Expose
    val createdAt: String? = null
    @SerializedName("deleted_at")
    @Expose
    val deletedAt: Any? = null
    @SerializedName("hostel_id")
    @Expose
    val hostelId: Int? = null
    @SerializedName("path")
    @Expose
    val path: String? = null
    @SerializedName("updated_at")
    @Expose
    val updatedAt: String? = null
}
