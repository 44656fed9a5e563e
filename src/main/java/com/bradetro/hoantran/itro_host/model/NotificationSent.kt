/*
 * Describes a sent notification as decoded by Gson: its title and content, the hostel and room
 * with their names, the owner id, timestamps, a list of UserReport users with a separate cnt_user
 * count, and ImageTrouble images. All properties are publicly mutable. Because the class is
 * Serializable, an object can pass through Java serialization.
 */
package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class NotificationSent : Serializable{
    @SerializedName("id")
    @Expose
    var id: Int? = null
    @SerializedName("title")
    @Expose
    var title: String? = null
    @SerializedName("content")
    @Expose
    var content: String? = null
    @SerializedName("hostel_id")
    @Expose
    var hostelId: Int? = null
    @SerializedName("hostel_name")
    @Expose
    var hostelName: String? = null
    @SerializedName("owner_id")
    @Expose
    var ownerId: Int? = null
    @SerializedName("room_id")
    @Expose
    var roomId: Int? = null
    @SerializedName("room_name")
    @Expose
    var roomName: String? = null
    @SerializedName("created_at")
    @Expose
    var createdAt: String? = null
    @SerializedName("updated_at")
    @Expose
    var updatedAt: String? = null
    @SerializedName("users")
    @Expose
    var users: List<UserReport>? = null
    @SerializedName("cnt_user")
    @Expose
    var cntUser: Int? = null

    @SerializedName("images")
    @Expose
    var images:List<ImageTrouble>? = null
}
