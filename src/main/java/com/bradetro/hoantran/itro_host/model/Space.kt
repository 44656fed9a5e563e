/*
 * An immutable data class pairing an optional name with an optional space amount.
 */
package com.bradetro.hoantran.itro_host.model

data class Space(
    val name: String? = null,
    val space: Int? = null
)
