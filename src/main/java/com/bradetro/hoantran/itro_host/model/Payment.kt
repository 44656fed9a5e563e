/*
 * Holds one money record that Gson decodes from JSON. Each @SerializedName names the snake_case
 * key, and @Expose keeps the field when Gson reads only exposed fields. Every property starts null
 * and stays null when its key is absent, so readers must null-check. Java serialization also
 * writes the nested Contract, Cycle, Userv2 and FileResponse objects, and fails at runtime if a
 * non-null one is not serializable.
 */
package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Payment : Serializable {
    @SerializedName("code")
    @Expose
    var code: String? = null
    @SerializedName("id")
    @Expose
    var id: Int? = null

    /**
     * A Long, so amounts past the Int range, such as 3000000000, still parse.
     */
    @SerializedName("amount")
    @Expose
    var amount: Long? = null

    /**
     * Typed Any, so Gson keeps whatever JSON shape arrives: a number becomes a Double, so 5 reads
     * back as 5.0, and an object becomes a map.
     */
    @SerializedName("money_info_id")
    @Expose
    var moneyInfoId: Any? = null

    @SerializedName("money_info_name")
    @Expose
    var moneyInfoName: String? = null

    @SerializedName("hostel_id")
    @Expose
    var hostelId: Int? = null

    @SerializedName("hostel_name")
    @Expose
    var hostelName: String? = null

    @SerializedName("room_id")
    @Expose
    var roomId: Int? = null

    @SerializedName("room_name")
    @Expose
    var roomName: String? = null

    @SerializedName("contract")
    @Expose
    var contract: Contract? = null

    @SerializedName("cycle")
    @Expose
    var cycle: Cycle? = null

    @SerializedName("user_id")
    @Expose
    var userId: Any? = null

    @SerializedName("owner_id")
    @Expose
    var ownerId: Any? = null

    @SerializedName("user")
    @Expose
    var user: Userv2? = null

    @SerializedName("type")
    @Expose
    var type: Int? = null

    @SerializedName("type_action")
    @Expose
    var typeAction: Int? = null

    @SerializedName("transaction_id")
    @Expose
    var transactionId: Int? = null

    @SerializedName("payer")
    @Expose
    var payer: String? = null

    @SerializedName("receiver")
    @Expose
    var receiver: String? = null

    @SerializedName("date_action")
    @Expose
    var dateAction: String? = null

    @SerializedName("status")
    @Expose
    var status: Int? = null

    @SerializedName("payment_method")
    @Expose
    var paymentMethod: Int? = null

    @SerializedName("type_spend_id")
    @Expose
    var typeSpendId: Int? = null

    @SerializedName("type_collect_id")
    @Expose
    var typeCollectId: Int? = null

    @SerializedName("spend")
    @Expose
    var spend: Int? = null

    @SerializedName("collect")
    @Expose
    var collect: Int? = null

    /**
     * Read-only in Kotlin, so only deserialization fills it.
     */
    @SerializedName("files")
    @Expose
    val files: List<FileResponse>? = null

    @SerializedName("note")
    @Expose
    var note: String? = null

    @SerializedName("deleted_at")
    @Expose
    var deletedAt: Any? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("type_name")
    @Expose
    var typeName: String? = null

    @SerializedName("created_at")
    @Expose
    var createdAt: String? = null

    @SerializedName("updated_at")
    @Expose
    var updatedAt: String? = null

    /**
     * An Int, so a JSON 0 or 1 parses, but a JSON true or false makes Gson throw.
     */
    @SerializedName("is_allow_cycle")
    @Expose
    var isAllowCycle: Int? = null

    @SerializedName("type_purpose")
    @Expose
    var typePurpose: Int? = null

    /**
     * Constants 1 and 2 that nothing inside Payment reads.
     */
    companion object {
        const val TYPE_RECEIPT = 1
        const val TYPE_PAYMENT = 2
    }
}
