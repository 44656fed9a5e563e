/*
 * Holds a list of ids that is created on first read.
 */
package com.bradetro.hoantran.itro_host.model

class PopupList {
    var ids: ArrayList<Int>? = null
        get()  {
            if(field == null){
                field = ArrayList<Int>()
            }
            return field
        }
}
