/*
 * Labelled min/max range of Long values offered through IValueSelect.
 */
package com.bradetro.hoantran.itro_host.model

class PriceCashBack(var max:Long? = null, var min:Long? = null, var name:String? = null):IValueSelect {
    /**
     * A null name comes back as the four-letter text "null".
     */
    override fun getNameSelect(): String {
        return name.toString()
    }

    override fun getMaxValueSelect(): Long? {
        return max
    }

    override fun getMinValueSelect(): Long? {
        return min
    }
}
