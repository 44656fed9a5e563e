/*
 * Groups rooms under one name; both fields are mutable and nullable, and the empty constructor
 * leaves them null.
 */
package com.bradetro.hoantran.itro_host.model

import java.io.Serializable
import java.util.ArrayList

class RoomBlock : Serializable {
    var name: String? = null
    var listRoom: ArrayList<Room>? = null

    constructor(name: String?, listRoom: ArrayList<Room>?) {
        this.name = name
        this.listRoom = listRoom
    }

    constructor() {}
}
