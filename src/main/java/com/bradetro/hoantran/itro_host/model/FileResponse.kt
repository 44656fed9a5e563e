/*
 * Holds one uploaded file entry parsed by Gson: id, file string, linked collect_spend_id, and
 * timestamp strings. Every property is nullable and stays null when its key is missing. It is
 * Serializable for Java serialization.
 */
package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class FileResponse : Serializable {
    @Expose
    @SerializedName("id")
    val id: Int? = null
    @Expose
    @SerializedName("file")
    val file: String? = null
    @Expose
    @SerializedName("collect_spend_id")
    val collectSpendId: Int? = null
    @SerializedName("created_at")
    @Expose
    val createdAt: String? = null
    @SerializedName("updated_at")
    @Expose
    val updatedAt: String? = null


}
