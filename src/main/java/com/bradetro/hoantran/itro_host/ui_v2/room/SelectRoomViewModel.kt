/*
 * Loads lists of Room for a hostel from three different service calls and publishes each result,
 * sorted by block name, through one shared rooms LiveData. Every loader follows the same chain. It
 * sets loadingStatus to true when the request is subscribed, and back to false on the first
 * emitted item or on an error. It then hands the payload to a BaseObserver, whose success sorts
 * and posts the list and whose failure passes status and message to resolveError. Because all
 * three write the same rooms field, an observer sees only the most recently posted list, whichever
 * call produced it.
 */
package com.bradetro.hoantran.itro_host.ui_v2.room

import androidx.lifecycle.MutableLiveData
import com.bradetro.hoantran.itro_host.model.Room
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain
import java.util.ArrayList
import java.util.Collections
import java.util.Comparator

class SelectRoomViewModel : BaseViewModel() {
    /**
     * Shared output of all three loaders. postValue may be called from any thread, and if several
     * posts land before the main thread dispatches, only the last value reaches observers.
     */
    var rooms: MutableLiveData<ArrayList<Room>> = MutableLiveData()

    /**
     * hostelId and isEmpty are forwarded unchanged to the service call; this class gives isEmpty
     * no meaning of its own.
     */
    fun getListRoom(hostelId: Int, isEmpty: Int) {
        NetworkModule.service.getListRoom(hostelId, isEmpty)?.observeOnMain()
            ?.doOnSubscribe {
                loadingStatus.postValue(true)
            }
            ?.doOnNext {
                loadingStatus.postValue(false)
            }
            ?.doOnError {
                loadingStatus.postValue(false)
            }
            ?.subscribe(object : BaseObserver<List<Room>>() {
                override fun success(data: List<Room>?) {
                    val listRoom = data as ArrayList<Room>
                    // Sorts in place by blockName with String.compareTo, treating null as an empty
                    // string so rooms without a block come first. The sort is stable, so rooms in
                    // one block keep the server's order. Example: blocks B, null, A, B become
                    // null, A, B, B. The comparison is case-sensitive, so "B" sorts before "a".
                    Collections.sort(listRoom,
                        object : Comparator<Room> {
                            override fun compare(
                                o1: Room,
                                o2: Room
                            ): Int {
                                return (o1.blockName ?: "").compareTo(
                                    o2.blockName ?: ""
                                )
                            }
                        })
                    rooms.postValue(listRoom)
                }

                override fun failure(status: Int, message: String?) {
                    resolveError(status, message)
                }

                override fun onComplete() {
                }
            })
    }

    /**
     * Same chain and sorting as getListRoom, but calls getRoomNotEw with a month string forwarded
     * as given.
     */
    fun getListRoomNotEW(hostelId: Int, month: String) {
        NetworkModule.service.getRoomNotEw(hostelId, month)?.observeOnMain()
            ?.doOnSubscribe {
                loadingStatus.postValue(true)
            }
            ?.doOnNext {
                loadingStatus.postValue(false)
            }
            ?.doOnError {
                loadingStatus.postValue(false)
            }
            ?.subscribe(object : BaseObserver<List<Room>>() {
                override fun success(data: List<Room>?) {
                    val listRoom = data as ArrayList<Room>
                    Collections.sort(listRoom,
                        object : Comparator<Room> {
                            override fun compare(
                                o1: Room,
                                o2: Room
                            ): Int {
                                return (o1.blockName ?: "").compareTo(
                                    o2.blockName ?: ""
                                )
                            }
                        })
                    rooms.postValue(listRoom)
                }

                override fun failure(status: Int, message: String?) {
                    resolveError(status, message)
                }

                override fun onComplete() {
                }
            })

    }

    /**
     * Same again for getRoomNotVoucher; its result replaces whatever the other two loaders last
     * posted to rooms.
     */
    fun getListRoomNotInvoice(hostelId: Int, month: String) {
        NetworkModule.service.getRoomNotVoucher(hostelId, month)?.observeOnMain()
            ?.doOnSubscribe {
                loadingStatus.postValue(true)
            }
            ?.doOnNext {
                loadingStatus.postValue(false)
            }
            ?.doOnError {
                loadingStatus.postValue(false)
            }
            ?.subscribe(object : BaseObserver<List<Room>>() {
                override fun success(data: List<Room>?) {
                    val listRoom = data as ArrayList<Room>
                    Collections.sort(listRoom,
                        object : Comparator<Room> {
                            override fun compare(
                                o1: Room,
                                o2: Room
                            ): Int {
                                return (o1.blockName ?: "").compareTo(
                                    o2.blockName ?: ""
                                )
                            }
                        })
                    rooms.postValue(listRoom)
                }

                override fun failure(status: Int, message: String?) {
                    resolveError(status, message)
                }

                override fun onComplete() {
                }
            })

    }
}
