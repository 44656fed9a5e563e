/*
 * Holds figures parsed by Gson. Amounts paid, unpaid, collected and spent arrive as Strings;
 * deposit and the electric and water numbers arrive as Long; room, renter and report counts arrive
 * as Int; and there is a nested ChartContract. Every property is nullable and null when its key is
 * missing.
 */
package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Statistical {
    @Expose
    @SerializedName("amount_paid")
    var amountPaid: String? = null

    @Expose
    @SerializedName("amount_unpaid")
    var amountUnpaid: String? = null

    @Expose
    @SerializedName("chart_contract")
    var chartContract: com.bradetro.hoantran.itro_host.model.ChartContract? = null

    @Expose
    @SerializedName("collect")
    var collect: String? = null

    /**
     * Long rather than Int lets values above 2147483647 parse without overflow.
     */
    @Expose
    @SerializedName("deposit")
    var deposit: Long? = null

    @Expose
    @SerializedName("number_electric")
    var numberElectric: Long? = null

    @Expose
    @SerializedName("number_empty_rooms")
    var numberEmptyRooms: Int? = null

    @Expose
    @SerializedName("number_near_empty_rooms")
    var numberNearEmptyRooms: Int? = null

    @Expose
    @SerializedName("number_renters")
    var numberRenters: Int? = null

    @Expose
    @SerializedName("number_water")
    var numberWater: Long? = null

    /**
     * These three counts are read from separate new, processing and processed keys and are not
     * summed here.
     */
    @Expose
    @SerializedName("report_break_new")
    var reportBreakNew: Int? = null

    @Expose
    @SerializedName("report_break_processed")
    var reportBreakProcessed: Int? = null

    @Expose
    @SerializedName("report_break_processing")
    var reportBreakProcessing: Int? = null

    @Expose
    @SerializedName("spend")
    var spend: String? = null
}
