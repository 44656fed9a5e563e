/*
 * Adapts a chat message decoded from JSON to the chatkit message interfaces, so the chat UI can
 * read the id, text, sender, time and image through these getters. Most getters turn missing JSON
 * values into fallbacks instead of null; getImageUrl and getCreatedAt do not. The type string is
 * compared with the companion constants, and in this class only the images type changes what a
 * getter returns.
 */
package com.bradetro.hoantran.itro_host.model

import com.bradetro.hoantran.itro_host.chatkit.commons.models.IUser
import com.bradetro.hoantran.itro_host.chatkit.commons.models.MessageContentType
import com.bradetro.hoantran.itro_host.chatkit.messages.MyIMessage
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.text.SimpleDateFormat
import java.util.Date

class Message : MyIMessage, MessageContentType.Image, MessageContentType {

    @SerializedName("id")
    @Expose
    var id: Int? = null
    @SerializedName("ui_id")
    @Expose
    var uiid: String? = null
    @SerializedName("type")
    @Expose
    var type: String? = null
    @SerializedName("conversation_id")
    @Expose
    var conversationId: Int? = null
    @SerializedName("content")
    @Expose
    var content: String? = null
    @SerializedName("sender")
    @Expose
    var sender: Sender? = null
    @SerializedName("attachments")
    @Expose
    var attachments: List<AttachmentMessage>? = null
    @SerializedName("preview")
    @Expose
    var preview: Preview? = null
    @SerializedName("hostels")
    @Expose
    var hostels: List<Hostel>? = null
    @SerializedName("location")
    @Expose
    var location: Location1? = null

    @SerializedName("transaction")
    @Expose
    var transaction: TransactionMessage? = null

    @SerializedName("created_at")
    @Expose
    var createdAt: String? = null


    override fun getImageUrl(): String? {
        // Only TYPE_IMAGES yields a URL, and only the first attachment's.
        return if (type == TYPE_IMAGES && (attachments?.size ?: 0) > 0) attachments?.get(0)?.url else null
    }

    /**
     * A missing id becomes the string "0", so every message without an id shares that value.
     */
    override fun getId(): String?{
        return id?.toString() ?: "0"
    }

    /**
     * Expects day/month/year, then a space, then a 24-hour hour:minute. Text in any other shape
     * makes parse throw ParseException. Creating a new formatter on each call means no formatter
     * instance is shared.
     */
    override fun getCreatedAt(): Date {
        val formatter = SimpleDateFormat("dd/MM/yyyy' 'HH:mm")
        return formatter.parse(createdAt)
    }

    /**
     * Falls back to an empty Sender, so callers never get a null user.
     */
    override fun getUser(): IUser {
        return sender ?: Sender()
    }

    override fun getUIID(): String? {
        return uiid ?: ""
    }

    override fun getText(): String? {
        return content ?: ""
    }

    companion object{
        val TYPE_TEXT = "text"
        val TYPE_IMAGES = "images"
        val TYPE_VIDEO = "video"
        val TYPE_LOCATION = "location"
        val TYPE_SYSTEM = "system"
        val TYPE_PREVEW_URL = "previewURL"
        val TYPE_AUDIO = "audio"
        val TYPE_HOSTELS = "hostels"
        val TYPE_TRANSACTION = "transaction"
    }
}
