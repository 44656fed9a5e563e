/*
 * Exposes a fixed id and name through ISelectModel by returning them from getIdSelect and
 * getNameSelect.
 */
package com.bradetro.hoantran.itro_host.model

class Gender(var id: Int, var name: String) : ISelectModel {
    override fun getNameSelect(): String {
        return name
    }

    override fun getIdSelect(): Int {
        return id
    }
}
