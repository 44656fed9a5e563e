package com.bradetro.hoantran.itro_host.eventbus

/**
 * Carries an Int mode; nothing limits it to LIST_VIEW or GRID_VIEW.
 */
class RoomModeEvent(var mode : Int){
    companion object{
        const val LIST_VIEW = 1
        const val GRID_VIEW = 2
    }
}
