/*
 * Holds start and end electric and water readings. Gson reads and writes the private fields
 * directly, bypassing the accessors below. Serializing an unset reading therefore writes null,
 * while the getters report 0.
 */
package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class EwDetail {

    @Expose
    @SerializedName("end_electric")
    private var endElectric: Int? = null

    @Expose
    @SerializedName("start_electric")
    private var startElectric: Int? = null

    @Expose
    @SerializedName("end_water")
    private var endWater: Int? = null

    @Expose
    @SerializedName("start_water")
    private var startWater: Int? = null

    fun setStartElectric(startElectric: Int?) {
        this.startElectric = startElectric
    }

    /**
     * Turns null into 0, so the getter never returns null despite its Int? type. A payload without
     * start_electric yields 0 here, and so does an earlier setStartElectric(null).
     */
    fun getStartElectric(): Int? {
        return startElectric ?: 0
    }

    fun setEndElectric(endElectric: Int?) {
        this.endElectric = endElectric
    }

    fun getEndElectric(): Int? {
        return endElectric ?: 0
    }

    fun setStartWater(startWater: Int?) {
        this.startWater = startWater
    }

    fun getStartWater(): Int? {
        return startWater ?: 0
    }

    fun setEndWater(endWater: Int?) {
        this.endWater = endWater
    }

    fun getEndWater(): Int? {
        return endWater ?: 0
    }

}
