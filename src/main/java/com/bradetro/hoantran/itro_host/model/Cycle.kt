/*
 * Holds a repeat schedule read from JSON by Gson, keyed by the snake_case names in SerializedName.
 * Every setter is private, so outside code can only read the values, and Gson fills the backing
 * fields by reflection.
 */
package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Cycle : Serializable {
    @SerializedName("created_at")
    @Expose
    var createdAt: String? = null
        private set
    @SerializedName("cycles")
    @Expose
    var cycles: Int? = null
        private set
    @SerializedName("repeat_every_custom")
    @Expose
    var repeatEveryCustom: Int? = null
        private set
    @SerializedName("updated_at")
    @Expose
    var updatedAt: String? = null
        private set
    @SerializedName("repeat_type_custom")
    @Expose
    var repeatTypeCustom: Int? = null
        private set
    /**
     * An Int rather than a Boolean, matching the JSON number, so callers compare its value.
     */
    @SerializedName("unlimited_cycles")
    @Expose
    var unlimitedCycles: Int? = null
        private set
    @SerializedName("id")
    @Expose
    var id: Int? = null
        private set
    @SerializedName("repeat_every")
    @Expose
    var repeatEvery: Int? = null
        private set
    @SerializedName("collect_spend_id")
    @Expose
    var collectSpendId: Int? = null
        private set

}
