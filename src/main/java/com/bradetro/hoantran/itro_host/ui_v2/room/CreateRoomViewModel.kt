/*
 * Sends the room form to the server for creating or updating a room, and loads one room's details.
 * Each call wraps its fields as okhttp request bodies and calls NetworkModule.service. It sets
 * loadingStatus to true on subscribe and false on the first result or an error. It then posts the
 * outcome to createSuccess, updateSuccess or roomDetail, or passes the status and message to
 * resolveError. Because each service call is chained with ?., a null result from the service skips
 * the request and the loading flag entirely.
 */
package com.bradetro.hoantran.itro_host.ui_v2.room

import androidx.lifecycle.MutableLiveData

import com.bradetro.hoantran.itro_host.model.RoomDetail
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain

import okhttp3.RequestBody.Companion.toRequestBody

class CreateRoomViewModel : BaseViewModel() {

    /**
     * Only ever posted as true, after the create call succeeds; failures are reported through
     * resolveError instead.
     */
    var createSuccess = MutableLiveData<Boolean>()
    var updateSuccess = MutableLiveData<Boolean>()
    var roomDetail = MutableLiveData<RoomDetail>()

    fun createRoom(
        hostelId: Int, name: String, block_name: String, price: Long, deposit: Long, size: String,
        max_renters: String
    ) {
        // toRequestBody without a media type encodes the string as UTF-8 with no content type.
        val ptId = hostelId.toString().toRequestBody()
        val ptBlockName = block_name.toRequestBody()
        // An empty size is sent as "0".
        val ptSize = (if (size.isEmpty()) "0" else size).toRequestBody()
        val ptPrice = price.toString().toRequestBody()
        val ptDeposit = deposit.toString().toRequestBody()
        val ptMaxRenters = max_renters.toRequestBody()
        val ptName = name.toRequestBody()

        NetworkModule.service.createRoom(ptId, ptName, ptBlockName, ptPrice, ptDeposit, ptSize, ptMaxRenters)
            ?.observeOnMain()
            ?.doOnSubscribe { loadingStatus.postValue(true) }
            ?.doOnNext { loadingStatus.postValue(false) }
            ?.doOnError { loadingStatus.postValue(false) }
            ?.subscribe(object : BaseObserver<Any>() {
                override fun success(data: Any?) {
                    createSuccess.postValue(true)
                }

                override fun failure(status: Int, message: String?) {
                    resolveError(status, message)
                }

                override fun onComplete() {}
            })
    }

    fun getRoomInfo(roomId: Int) {
        NetworkModule.service.getRoomInfo(roomId)
            ?.observeOnMain()
            ?.doOnSubscribe { loadingStatus.postValue(true) }
            ?.doOnNext { loadingStatus.postValue(false) }
            ?.doOnError { loadingStatus.postValue(false) }
            ?.subscribe(object : BaseObserver<RoomDetail>() {
                override fun success(data: RoomDetail?) {
                    // A null body from a successful call is not posted, so observers of roomDetail
                    // see nothing in that case.
                    data?.run { roomDetail.postValue(this) }
                }

                override fun failure(status: Int, message: String?) {
                    resolveError(status, message)
                }

                override fun onComplete() {}
            })
    }

    fun updateRoom(
        roomId: Int, hostelId: Int, name: String, block_name: String, price: Long, deposit: Long, size: String,
        max_renters: String
    ) {
        // ptId carries the hostel id; the room being changed is identified separately by ptRoomId.
        val ptId = hostelId.toString().toRequestBody()
        val ptBlockName = block_name.toRequestBody()
        // Unlike createRoom, an empty size is sent here as an empty string.
        val ptSize = size.toRequestBody()
        val ptPrice = price.toString().toRequestBody()
        val ptDeposit = deposit.toString().toRequestBody()
        val ptMaxRenters = max_renters.toRequestBody()
        val ptName = name.toRequestBody()
        val ptRoomId = roomId.toString().toRequestBody()

        // The last three arguments are empty lists, so this call sends only the listed room
        // fields.
        NetworkModule.service.updateRoom(
            ptRoomId,
            ptId,
            ptName,
            ptBlockName,
            ptPrice,
            ptDeposit,
            ptSize,
            ptMaxRenters,
            arrayListOf(),
            arrayListOf(),
            arrayListOf()
        )
            ?.observeOnMain()
            ?.doOnSubscribe { loadingStatus.postValue(true) }
            ?.doOnNext { loadingStatus.postValue(false) }
            ?.doOnError { loadingStatus.postValue(false) }
            ?.subscribe(object : BaseObserver<Any>() {
                override fun success(data: Any?) {
                    // Posts only on success; observers get no false value when the update fails.
                    updateSuccess.postValue(true)
                }

                override fun failure(status: Int, message: String?) {
                    resolveError(status, message)
                }

                override fun onComplete() {}
            })
    }
}
