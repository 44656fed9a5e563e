/*
 * Holds a contract's money summary read by Gson: deposit, amount, paid and remain as Long?, a
 * ReturnRoomMoney, an Extra and InvoiceMonth items. The remain value is kept as sent and is never
 * derived here from amount and paid.
 */
package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class RemainContract {

    /**
     * The property name copies the snake_case JSON key exactly.
     */
    @SerializedName("remain_collected")
    @Expose
    var remain_collected: ReturnRoomMoney? = null

    @SerializedName("extra")
    @Expose
    var extra: Extra? = null

    @SerializedName("deposit")
    @Expose
    var deposit: Long? = null

    @SerializedName("amount")
    @Expose
    var amount: Long? = null

    @SerializedName("paid")
    @Expose
    var paid: Long? = null

    @SerializedName("remain")
    @Expose
    var remain: Long? = null

    @SerializedName("items")
    @Expose
    var items: List<InvoiceMonth>? = null
}
