package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * One page of the onboarding guide; image is the number of its picture.
 */
class Guide : Serializable {
    @SerializedName("step")
    @Expose
    var step: String? = null

    @SerializedName("title")
    @Expose
    var title: String? = null

    @SerializedName("instruction")
    @Expose
    var instruction: String? = null

    @SerializedName("image")
    @Expose
    var image: Int? = null
}
