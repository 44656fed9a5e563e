package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * A notification the user received; isRead is 1 once read.
 */
class NotificationReceive : Serializable {
    @SerializedName("id")
    @Expose
    var id: Int? = null

    @SerializedName("title")
    @Expose
    var title: String? = null

    @SerializedName("content")
    @Expose
    var content: String? = null

    @SerializedName("image")
    @Expose
    var image: String? = null

    @SerializedName("created_at")
    @Expose
    var createdAt: String? = null

    @SerializedName("is_read")
    @Expose
    var isRead: Int? = null

    @SerializedName("payload")
    @Expose
    var payload: Payload? = null

    /**
     * What the notification is about: type is a name ("SEARCH") or a number depending on the
     * sender, id the object it points to, status 0 while it waits for an answer.
     */
    class Payload : Serializable {
        @SerializedName("type")
        @Expose
        var type: Any? = null

        @SerializedName("id")
        @Expose
        var id: Int? = null

        @SerializedName("status")
        @Expose
        var status: Int? = null

        @SerializedName("renter")
        @Expose
        var renter: Renter? = null
    }
}
