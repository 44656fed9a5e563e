/*
 * Holds one meter-reading record mapped by Gson from JSON. Each property binds to the snake_case
 * key in its @SerializedName. Every property is nullable and starts as null, so a key missing from
 * the payload leaves that property null instead of failing. Implementing Serializable lets the
 * whole record pass through Java serialization, such as an Android Bundle extra.
 */
package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class WaterElectric : Serializable {
    @Expose
    @SerializedName("user")
    var user: String? = null
    /**
     * The deltas are stored as received, and nothing here derives them from the start and end
     * readings. Code reading them cannot assume they equal end minus start.
     */
    @Expose
    @SerializedName("delta_electric")
    var deltaElectric: Int? = null
    @Expose
    @SerializedName("delta_water")
    var deltaWater: Int? = null
    @Expose
    @SerializedName("end_electric_image")
    var endElectricImage: String? = null
    @Expose
    @SerializedName("end_water_image")
    var endWaterImage: String? = null
    @Expose
    @SerializedName("start_electric_image")
    var startElectricImage: String? = null
    @Expose
    @SerializedName("start_water_image")
    var startWaterImage: String? = null
    @Expose
    @SerializedName("date_action")
    var dateAction: String? = null
    @Expose
    @SerializedName("contract_id")
    var contractId: Int? = null
    @Expose
    @SerializedName("contract_name")
    var contractName: String? = null
    @Expose
    @SerializedName("room_id")
    var roomId: Int? = null
    @Expose
    @SerializedName("room_name")
    var roomName: String? = null
    @Expose
    @SerializedName("hostel_id")
    var hostelId: Int? = null
    @Expose
    @SerializedName("hostel_name")
    var hostelName: String? = null
    @Expose
    @SerializedName("id")
    var id: Int? = null
    @Expose
    @SerializedName("start_electric")
    var startElectric: Int? = null
    @Expose
    @SerializedName("end_electric")
    var endElectric: Int? = null
    @Expose
    @SerializedName("start_water")
    var startWater: Int? = null
    @Expose
    @SerializedName("end_water")
    var endWater: Int? = null
    @Expose
    @SerializedName("date_execution")
    var dateExecution: String? = null
    @Expose
    @SerializedName("month")
    var month: String? = null
}
