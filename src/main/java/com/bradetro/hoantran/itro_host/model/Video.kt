/*
 * Read-only video record for a hostel, holding a path and a preview string; Gson sets the val
 * fields through reflection.
 */
package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Video : Serializable {
    @SerializedName("created_at")
    @Expose
    val createdAt: String? = null
    @SerializedName("hostel_id")
    @Expose
    val hostelId: Int? = null
    @SerializedName("id")
    @Expose
    val id: Int? = null
    @SerializedName("path")
    @Expose
    val path: String? = null
    @SerializedName("preview")
    @Expose
    val preview: String? = null
    @SerializedName("updated_at")
    @Expose
    val updatedAt: String? = null
}
