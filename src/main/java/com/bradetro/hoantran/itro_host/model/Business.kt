/*
 * Serializable holder that groups a hostel, a room, a type code and a list of statistic items,
 * filled only through its constructor.
 */
package com.bradetro.hoantran.itro_host.model

import java.io.Serializable

class Business : Serializable {
    var room: Room? = null
    var hostel: Hostel? = null
    /**
     * Non-null fields with no initializer, so the constructor must assign them; it is the only way
     * to build this class.
     */
    var listBusiness: ArrayList<ItemBusinessStatistic>
    var type: Int
    constructor(
        hostel: Hostel?,
        room: Room?,
        type: Int,
        listBusiness: ArrayList<ItemBusinessStatistic>
    ) {
        this.hostel = hostel
        this.room = room
        this.type = type
        this.listBusiness = listBusiness
    }
}
