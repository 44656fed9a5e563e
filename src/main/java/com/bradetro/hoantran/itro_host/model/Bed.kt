/*
 * Gson-mapped bed record with nullable fields, also offered as an ISelectModel through its name
 * and id.
 */
package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The empty primary constructor leaves every field null until Gson or a caller fills it.
 */
class Bed() : ISelectModel{

    override fun getNameSelect(): String {
        // Throws NullPointerException when name was never set, for example when the JSON lacks
        // "name"; getIdSelect does the same for id.
        return name!!
    }

    override fun getIdSelect(): Int {
        return id!!
    }
    /**
     * Named values 0, 1 and 2 for bed status; status below is a plain Int? and nothing here limits
     * it to these.
     */
    interface STATUS{
        companion object{
            const val EMPTY = 0
            const val RESERVED = 1
            const val OCCUPIED = 2

        }
    }
    @SerializedName("contract_valid")
    @Expose
    var contractValid: ContractDetail? = null

    @SerializedName("updated_at")
    @Expose
    var updatedAt: String? = null

    @SerializedName("room_id")
    @Expose
    var roomId: Int? = null

    @SerializedName("date_available")
    @Expose
    var dateAvailable: String? = null

    @SerializedName("id")
    @Expose
    var id: Int? = null

    @SerializedName("hostel_id")
    @Expose
    var hostelId: Int? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("reservation")
    @Expose
    var reservation: ReserveData? = null

    @SerializedName("status")
    @Expose
    var status: Int? = null

    @SerializedName("created_at")
    @Expose
    var createdAt: String? = null

}
