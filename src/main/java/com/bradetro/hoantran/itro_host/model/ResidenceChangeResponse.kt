/*
 * Holds a change record read by Gson: the owning user id, its own id, timestamps and a Content
 * payload. All fields are vals with null defaults.
 */
package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ResidenceChangeResponse: Serializable {


    @SerializedName("user_id")
    @Expose
    val userId: Int? = null

    @SerializedName("id")
    @Expose
    val id: Int? = null

    @SerializedName("created_at")
    @Expose
    val createdAt: String? = null

    @SerializedName("updated_at")
    @Expose
    val updatedAt: String? = null

    /**
     * Java serialization of this object fails with NotSerializableException if content holds an
     * object whose class is not Serializable.
     */
    @SerializedName("content")
    @Expose
    val content: Content? = null

}
