package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * A review of a hostel by a tenant.
 */
class Review : Serializable {
    @SerializedName("id")
    @Expose
    var id: Int? = null

    @SerializedName("rating")
    @Expose
    var rating: Double? = null

    @SerializedName("comment")
    @Expose
    var comment: String? = null

    @SerializedName("created_at")
    @Expose
    var createdAt: String? = null

    @SerializedName("user")
    @Expose
    var user: User? = null

    @SerializedName("images")
    @Expose
    var images: List<Image>? = null

    /**
     * A photo of the review; url is a server path.
     */
    class Image : Serializable {
        @SerializedName("url")
        @Expose
        var url: String? = null
    }
}
