/*
 * Pairs a display name with a month number; instances are compared and copied by value.
 */
package com.bradetro.hoantran.itro_host.model

data class Month(
    val name: String? = null,
    val month: Int? = null
)
