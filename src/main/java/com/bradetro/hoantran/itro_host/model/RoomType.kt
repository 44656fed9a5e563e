/*
 * Pairs an id with a display name and exposes both through ISelectModel.
 */
package com.bradetro.hoantran.itro_host.model

class RoomType(
    var id: Int,
    var name: String
): ISelectModel {
    override fun getNameSelect(): String {
        return name
    }

    override fun getIdSelect(): Int {
        return id
    }
}
