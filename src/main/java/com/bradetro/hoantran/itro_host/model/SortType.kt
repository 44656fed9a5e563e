/*
 * Exposes id and name through ISelectModel; value is carried alongside, but neither method returns
 * it.
 */
package com.bradetro.hoantran.itro_host.model

class SortType(
    var id: Int,
    var name: String,
    var value: String
): ISelectModel {
    override fun getNameSelect(): String {
        return name
    }

    override fun getIdSelect(): Int {
        return id
    }
}
