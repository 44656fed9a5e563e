package com.bradetro.hoantran.itro_host.model

import com.bradetro.hoantran.itro_host.chatkit.commons.models.IUser
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * The author of a chat message. The fields are private and read through the IUser getters, whose
 * id the message list compares with the current user's id to tell outgoing messages apart.
 */
class Sender : IUser, Serializable {
    @SerializedName("id")
    @Expose
    private var id: String? = null

    @SerializedName("name")
    @Expose
    private var name: String? = null

    @SerializedName("avatar")
    @Expose
    private var avatar: String? = null

    override fun getId(): String? = id

    fun setId(id: String?) {
        this.id = id
    }

    override fun getName(): String? = name

    override fun getAvatar(): String? = avatar
}
