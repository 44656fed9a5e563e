/*
 * Fetches rooms for a hostel and a type, then publishes them three ways: as RoomBlock groups for
 * sectioned display, as the raw list, and as a count. With a hostel id the rooms are grouped by
 * block name, and both each group and the list of blocks are sorted by name. An unnamed block
 * holding the full list in response order is then put first. Without a hostel id, a single unnamed
 * block carries the whole list.
 */
package com.bradetro.hoantran.itro_host.ui_v2.room

import androidx.lifecycle.MutableLiveData
import com.bradetro.hoantran.itro_host.model.Room
import com.bradetro.hoantran.itro_host.model.RoomBlock
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain

class ListRoomViewModel : BaseViewModel() {
    var roomBlocks = MutableLiveData<ArrayList<RoomBlock>>()
    var numberRoom = MutableLiveData<Int>()
    var roomList = MutableLiveData<List<Room>>()

    fun getListRoom(hostelId: Int?, type: Int) {
        NetworkModule.getService().getListRoom(hostelId, type)
            .observeOnMain()
            .doOnSubscribe { loadingStatus.postValue(true) }
            .doOnNext { loadingStatus.postValue(false) }
            .doOnError { loadingStatus.postValue(false) }
            .subscribe(object : BaseObserver<List<Room>>() {
                override fun success(data: List<Room>?) {
                    if (hostelId != null) {
                        val roomBlocks = ArrayList<RoomBlock>()

                        data?.let { list ->
                            val groupedRooms = list.groupBy { it.blockName }

                            groupedRooms.forEach { (blockName, rooms) ->
                                val sortedRooms = rooms as ArrayList<Room>
                                // Sorts the group in place. A null name counts as an empty string
                                // and so sorts first, and names compare as plain strings, e.g.
                                // null, "A1", "A10", "A2".
                                sortedRooms.sortWith(object : Comparator<Room> {
                                    override fun compare(o1: Room, o2: Room): Int {
                                        return (o1.name ?: "").compareTo(o2.name ?: "")
                                    }
                                })
                                val roomBlock = RoomBlock(blockName, sortedRooms)
                                roomBlocks.add(roomBlock)
                            }

                            // Orders blocks by name with the same null-as-empty rule before the
                            // general block is inserted, so that block stays at index 0.
                            roomBlocks.sortWith(object : Comparator<RoomBlock> {
                                override fun compare(o1: RoomBlock, o2: RoomBlock): Int {
                                    return (o1.name ?: "").compareTo(o2.name ?: "")
                                }
                            })

                            // The unnamed first block holds every room
                            val generalRooms = list as ArrayList<Room>
                            val generalBlock = RoomBlock("", generalRooms)
                            roomBlocks.add(0, generalBlock)
                        }

                        this@ListRoomViewModel.roomBlocks.postValue(roomBlocks)
                    } else {
                        val roomBlocks = ArrayList<RoomBlock>()
                        data?.let { list ->
                            roomBlocks.add(RoomBlock("", list as ArrayList<Room>))
                        }
                        // A null payload still posts an empty block list, here and in the hostel
                        // branch.
                        this@ListRoomViewModel.roomBlocks.postValue(roomBlocks)
                    }
                    // Assigned directly rather than posted, so roomList updates at once while the
                    // other two values are queued; a null payload posts null as the count.
                    roomList.value = data
                    numberRoom.postValue(data?.size)
                }

                override fun failure(status: Int, message: String) {
                    resolveError(status, message)
                }

                override fun onComplete() {
                }

            })
    }
}
