/*
 * Holds one income or expense statistic entry as Gson reads it from JSON, with every field
 * nullable and null by default. It keys the entry to a hostel, room, contract and owner by id. It
 * also places the entry in time with both numeric `month`/`year` values and a `date` string, which
 * the code does not keep consistent with each other. The related `contract`, `room`, `hostel`,
 * `typeSpend`, `typeCollect` and `collectSpend` objects are filled only when the payload embeds
 * them. Because it is `Serializable`, those nested objects travel with it when the entry is
 * serialized.
 */
package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ItemBusinessStatistic : Serializable {
    @SerializedName("amount")
    @Expose
    var amount: Int? = null
    @SerializedName("collect_spend_id")
    @Expose
    var collectSpendId: Int? = null
    @SerializedName("contract_id")
    @Expose
    var contractId: Int? = null
    @SerializedName("created_at")
    @Expose
    var createdAt: String? = null
    @SerializedName("deleted_at")
    @Expose
    var deletedAt: String? = null
    @SerializedName("hostel_id")
    @Expose
    var hostelId: Int? = null
    @SerializedName("id")
    @Expose
    var id: Int? = null
    @SerializedName("money_info_id")
    @Expose
    var moneyInfoId: Int? = null
    /**
     * `month` and `year` arrive as separate integers, independent of the `date` string below.
     */
    @SerializedName("month")
    @Expose
    var month: Int? = null
    @SerializedName("note")
    @Expose
    var note: String? = null
    @SerializedName("owner_id")
    @Expose
    var ownerId: Int? = null
    @SerializedName("reserve_id")
    @Expose
    var reserveId: Int? = null
    @SerializedName("room_id")
    @Expose
    var roomId: Int? = null
    @SerializedName("statistic_month_id")
    @Expose
    var statisticMonthId: Int? = null
    @SerializedName("date")
    @Expose
    var date: String? = null
    @SerializedName("type")
    @Expose
    var type: Int? = null
    @SerializedName("updated_at")
    @Expose
    var updatedAt: String? = null
    @SerializedName("year")
    @Expose
    var year: Int? = null

    /**
     * Embedded objects stay null unless the JSON includes them, even when the matching id field is
     * set.
     */
    @SerializedName("contract")
    @Expose
    var contract: Contract? = null
    @SerializedName("room")
    @Expose
    var room: Room? = null
    @SerializedName("hostel")
    @Expose
    var hostel: Hostel? = null
    @SerializedName("type_spend")
    @Expose
    var typeSpend: TypeSpend? = null
    @SerializedName("type_collect")
    @Expose
    var typeCollect: TypeCollect? = null
    @SerializedName("collect_spend")
    @Expose
    var collectSpend: CollectSpend? = null

}
