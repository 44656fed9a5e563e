/*
 * Holds a service's id, name and unit, plus a selection flag that starts false.
 */
package com.bradetro.hoantran.itro_host.model

class ServiceType(
    var id: Int,
    var name: String,
    var unit: String
) {
    var isSelect = false
}
