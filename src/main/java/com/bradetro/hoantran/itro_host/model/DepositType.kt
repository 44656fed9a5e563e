/*
 * Exposes id and name through ISelectModel's two selection getters.
 */
package com.bradetro.hoantran.itro_host.model

class DepositType(var id: Int, var name: String) : ISelectModel {

    override fun getNameSelect(): String = name

    override fun getIdSelect(): Int = id
}
