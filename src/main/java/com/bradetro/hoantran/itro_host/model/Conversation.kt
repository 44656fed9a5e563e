/*
 * Carries conversation data parsed from JSON by Gson, each property mapped to the snake_case key
 * in its SerializedName. Keys missing from the payload leave the property null. Serializable lets
 * an instance be passed whole, with its nested users, hostels and last message.
 */
package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Conversation : Serializable {
    @SerializedName("created_at")
    @Expose
    var createdAt: String? = null
    @SerializedName("last_message")
    @Expose
    var lastMessage: LastMessage? = null
    @SerializedName("status")
    @Expose
    var status: Int? = null
    @SerializedName("users")
    @Expose
    var users: List<User>? = null
    @SerializedName("hostels")
    @Expose
    var hostels: List<Hostel>? = null
    @SerializedName("unread_count")
    @Expose
    var unreadCount: Int? = null
    @SerializedName("find_session_id")
    @Expose
    var findSessionId: Int? = null
    /**
     * Kept as an Int, as in the JSON, so callers compare numbers rather than test a boolean.
     */
    @SerializedName("allow_tenant_reply")
    @Expose
    var allowTenantReply: Int? = null
    @SerializedName("name")
    @Expose
    var name: String? = null
    @SerializedName("image")
    @Expose
    var image: String? = null
    @SerializedName("id")
    @Expose
    var id: Int? = null
    @SerializedName("type")
    @Expose
    var type: Int? = null

    /**
     * STATUS_ARCHIVE and TYPE_HOSTEL_GROUP share the value 2, so a check must compare against the
     * right field, status or type.
     */
    companion object {
        val STATUS_ARCHIVE = 2

        val TYPE_ONE = 1

        val TYPE_HOSTEL_GROUP = 2

        val TYPE_ROOM_GROUP = 3

        val TYPE_USER_GROUP = 4
    }
}
