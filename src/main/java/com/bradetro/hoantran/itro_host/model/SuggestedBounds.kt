/*
 * Holds two nested objects from the ne and sw keys; only the class itself or Gson can set them.
 */
package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SuggestedBounds {
    @Expose
    @SerializedName("ne")
    var ne: Ne? = null
        private set

    @Expose
    @SerializedName("sw")
    var sw: Sw? = null
        private set
}
