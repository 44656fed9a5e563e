/*
 * Implements ISelectModel directly from its constructor values, returning id and name unchanged;
 * it has no Gson annotations.
 */
package com.bradetro.hoantran.itro_host.model

class TypeHome(var id: Int, var name: String) : ISelectModel {
    override fun getNameSelect(): String {
        return this.name
    }

    override fun getIdSelect(): Int {
        return this.id
    }

}
