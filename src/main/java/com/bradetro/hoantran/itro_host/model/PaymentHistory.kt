/*
 * Holds one past payment that Gson decodes from snake_case JSON keys. Every property is nullable
 * and stays null when its key is missing, and the class is Serializable for Java serialization.
 */
package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class PaymentHistory : Serializable {
    @SerializedName("id")
    @Expose
    var id: Int? = null

    /**
     * An Int, unlike Payment.amount, so a JSON value past 2147483647 makes Gson throw instead of
     * parsing.
     */
    @SerializedName("amount")
    @Expose
    var amount: Int? = null

    @SerializedName("money_info_id")
    @Expose
    var moneyInfoId: Int? = null

    @SerializedName("hostel_id")
    @Expose
    var hostelId: Int? = null

    @SerializedName("room_id")
    @Expose
    var roomId: Int? = null

    @SerializedName("user_id")
    @Expose
    var userId: Int? = null

    @SerializedName("type")
    @Expose
    var type: Int? = null

    @SerializedName("payer")
    @Expose
    var payer: String? = null

    @SerializedName("date_action")
    @Expose
    var dateAction: String? = null

    @SerializedName("contract_status")
    @Expose
    var contractStatus: Int? = null

    @SerializedName("payment_method")
    @Expose
    var paymentMethod: Int? = null

    /**
     * Typed Any, so a string note stays a String while a numeric one becomes a Double.
     */
    @SerializedName("note")
    @Expose
    var note: Any? = null

    @SerializedName("deleted_at")
    @Expose
    var deletedAt: Any? = null

    @SerializedName("created_at")
    @Expose
    var createdAt: String? = null

    @SerializedName("updated_at")
    @Expose
    var updatedAt: String? = null
}
