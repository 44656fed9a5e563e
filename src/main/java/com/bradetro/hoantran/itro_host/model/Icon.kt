/*
 * Gson model holding an icon's prefix and suffix strings. Its vals are filled by Gson reflection.
 */
package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Icon {
    @SerializedName("prefix")
    @Expose
    val prefix: String? = null

    @SerializedName("suffix")
    @Expose
    val suffix: String? = null

}
