/*
 * Pairs a named price band and its optional bounds with the id and name that ISelectModel exposes.
 */
package com.bradetro.hoantran.itro_host.model

class PriceRange(var id: Int,
                 var name: String,
                 var minPrice: Long?,
                 var maxPrice: Long?) : ISelectModel {
    override fun getNameSelect(): String {
        return name;
    }

    override fun getIdSelect(): Int {
        return id;
    }
}
