/*
 * Maps reason JSON into private properties with no public accessors. They are written and read
 * only through reflection, such as Gson's.
 */
package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Item_ {
    @SerializedName("reasonName")
    @Expose
    private var reasonName: String? = null
    @SerializedName("summary")
    @Expose
    private var summary: String? = null
    @SerializedName("type")
    @Expose
    private var type: String? = null

}
