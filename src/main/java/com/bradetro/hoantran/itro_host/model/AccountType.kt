/*
 * A selectable account type that supplies name as its ISelectModel label and id as its
 * ISelectModel id.
 */
package com.bradetro.hoantran.itro_host.model

class AccountType(
    var id: Int,
    var name: String,
    var code: String
) : ISelectModel {
    override fun getNameSelect(): String {
        return name
    }

    override fun getIdSelect(): Int {
        return id
    }
}
