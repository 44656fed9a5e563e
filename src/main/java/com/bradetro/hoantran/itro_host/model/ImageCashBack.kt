/*
 * Serializable Gson model of a stored file tied to a hostel, with its storage key, location, mime
 * type, original name and size. Most properties are val, so only Gson's reflection fills them. The
 * exception is id, location and type, which are var so code can set them after parsing or on a
 * hand-built instance.
 */
package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ImageCashBack : Serializable {
    @SerializedName("created_at")
    @Expose
    val createdAt: String? = null

    @SerializedName("deleted_at")
    @Expose
    val deletedAt: Any? = null

    @SerializedName("fieldname")
    @Expose
    val fieldname: String? = null

    @SerializedName("id")
    @Expose
    var id: Int? = null

    @SerializedName("key")
    @Expose
    val key: String? = null

    @SerializedName("location")
    @Expose
    var location: String? = null

    @SerializedName("mimetype")
    @Expose
    val mimetype: String? = null

    @SerializedName("originalname")
    @Expose
    val originalname: String? = null

    /**
     * Size is an Int, so a JSON value above Int.MAX_VALUE, or a fractional one, fails to parse.
     */
    @SerializedName("size")
    @Expose
    val size: Int? = null

    @SerializedName("updated_at")
    @Expose
    val updatedAt: String? = null

    @SerializedName("hostel_id")
    @Expose
    val hostelId: Int? = null

    @SerializedName("type")
    @Expose
    var type: Int? = null

}
