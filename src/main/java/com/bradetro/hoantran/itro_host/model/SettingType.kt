/*
 * Pairs an id with a name and exposes both through ISelectModel for selection lists.
 */
package com.bradetro.hoantran.itro_host.model

class SettingType(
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
