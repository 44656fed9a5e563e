/*
 * Holds a search-result envelope read by Gson: a result total, suggested bounds, header location
 * text, the query, a warning and result groups. The JSON keys are camelCase, so each
 * SerializedName equals its property name.
 */
package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Response {

    @SerializedName("totalResults")
    @Expose
    val totalResults: Int? = null

    @SerializedName("suggestedBounds")
    @Expose
    val suggestedBounds: SuggestedBounds? = null

    @SerializedName("headerLocationGranularity")
    @Expose
    val headerLocationGranularity: String? = null

    @SerializedName("headerLocation")
    @Expose
    val headerLocation: String? = null

    @SerializedName("headerFullLocation")
    @Expose
    val headerFullLocation: String? = null

    @SerializedName("query")
    @Expose
    val query: String? = null

    @SerializedName("warning")
    @Expose
    val warning: Warning? = null

    /**
     * Null means the key was absent, which differs from an empty list of groups.
     */
    @SerializedName("groups")
    @Expose
    val groups: List<Group>? = null


}
