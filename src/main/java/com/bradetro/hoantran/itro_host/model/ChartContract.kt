/*
 * Gson-mapped contract counts for a chart: a total plus three counts read from keys ending in 30,
 * 60 and 90.
 */
package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ChartContract {

    /**
     * Each count stays null when its key is absent.
     */
    @SerializedName("number_contracts")
    @Expose
    var numberContracts: Int? = null

    @SerializedName("number_contracts_30")
    @Expose
    var numberContracts30: Int? = null

    @SerializedName("number_contracts_60")
    @Expose
    var numberContracts60: Int? = null

    @SerializedName("number_contracts_90")
    @Expose
    var numberContracts90: Int? = null

}
