/*
 * Data class, so equality and hashCode compare name and categoryId.
 */
package com.bradetro.hoantran.itro_host.model

data class Place(val name: String? = null, val categoryId: String? = null) {
}
