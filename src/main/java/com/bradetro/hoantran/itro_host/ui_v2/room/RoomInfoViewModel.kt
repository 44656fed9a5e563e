/*
 * Backs the room info screen. It loads one room into roomDetail, sends an edited room as a
 * multipart request, and deletes a room. Every request is observed on the main thread, with
 * loadingStatus raised on subscribe and lowered on the first result or an error, and every failure
 * goes to the base model's resolveError. Results reach the screen only through the three LiveData
 * fields.
 */
package com.bradetro.hoantran.itro_host.ui_v2.room

import androidx.lifecycle.MutableLiveData
import com.bradetro.hoantran.itro_host.model.RoomDetail
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

class RoomInfoViewModel : BaseViewModel() {
    var roomDetail = MutableLiveData<RoomDetail>()
    var updateSuccess = MutableLiveData<Boolean>()
    var deleteSuccess = MutableLiveData<Boolean>()

    fun getRoomInfo(roomId: Int) {
        NetworkModule.getService().getRoomInfo(roomId)
            .observeOnMain()
            .doOnSubscribe { loadingStatus.postValue(true) }
            .doOnNext { loadingStatus.postValue(false) }
            .doOnError { loadingStatus.postValue(false) }
            .subscribe(object : BaseObserver<RoomDetail>() {
                override fun success(data: RoomDetail?) {
                    // A null body posts nothing, so the screen keeps showing the room it last had.
                    data?.let { roomDetail.postValue(it) }
                }

                override fun failure(status: Int, message: String?) {
                    resolveError(status, message)
                }

                override fun onComplete() {}
            })
    }

    /**
     * Sends the whole room with the new local images in uriList and the ids of stored images to
     * drop in deleteImageIdList. A success reloads the room so the grid shows the server's images.
     */
    fun updateRoom(
        roomId: Int, hostelId: Int, roomName: String, block: String, money: Long, deposit: Long,
        size: String, maxTenant: String, uriList: ArrayList<String>, deleteImageIdList: ArrayList<Int>
    ) {
        val images = ArrayList<MultipartBody.Part>()
        for (path in uriList) {
            // Empty strings in uriList are skipped, so they add no part.
            if (path.isEmpty()) continue
            val file = File(path)
            images.add(MultipartBody.Part.createFormData("images[]", file.name, file.asRequestBody("image/*".toMediaTypeOrNull())))
        }
        // Numbers go as their decimal text, so money 1500000 is sent as the text 1500000. size and
        // maxTenant are sent exactly as the caller passed them.
        NetworkModule.getService().updateRoom(
            roomId.toString().toRequestBody(),
            hostelId.toString().toRequestBody(),
            roomName.toRequestBody(),
            block.toRequestBody(),
            money.toString().toRequestBody(),
            deposit.toString().toRequestBody(),
            size.toRequestBody(),
            maxTenant.toRequestBody(),
            images,
            arrayListOf(),
            deleteImageIdList
        )
            .observeOnMain()
            .doOnSubscribe { loadingStatus.postValue(true) }
            .doOnNext { loadingStatus.postValue(false) }
            .doOnError { loadingStatus.postValue(false) }
            .subscribe(object : BaseObserver<Any>() {
                override fun success(data: Any?) {
                    // This is posted before the reload starts, so observers of updateSuccess run
                    // while the fresh room is still loading. The reload raises loadingStatus
                    // again.
                    updateSuccess.postValue(true)
                    getRoomInfo(roomId)
                }

                override fun failure(status: Int, message: String?) {
                    resolveError(status, message)
                }

                override fun onComplete() {}
            })
    }

    fun deleteRoom(roomId: Int) {
        NetworkModule.getService().deleteRoom(roomId)
            .observeOnMain()
            .doOnSubscribe { loadingStatus.postValue(true) }
            .doOnNext { loadingStatus.postValue(false) }
            .doOnError { loadingStatus.postValue(false) }
            .subscribe(object : BaseObserver<Any>() {
                override fun success(data: Any?) {
                    // Only true is ever posted, and no reload follows a delete.
                    deleteSuccess.postValue(true)
                }

                override fun failure(status: Int, message: String?) {
                    resolveError(status, message)
                }

                override fun onComplete() {}
            })
    }
}
