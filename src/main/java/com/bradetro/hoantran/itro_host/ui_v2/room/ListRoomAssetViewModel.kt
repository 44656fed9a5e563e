/*
 * Fetches a room's assets and deletes one asset. Each call is an Rx request observed on the main
 * thread. loadingStatus goes true on subscribe and false on the first item or on an error. Results
 * leave only through the assets and deleteSuccess LiveData, and failures go through the base
 * model's resolveError.
 */
package com.bradetro.hoantran.itro_host.ui_v2.room

import androidx.lifecycle.MutableLiveData

import com.bradetro.hoantran.itro_host.model.Asset
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain

/**
 * The assets of one room, and returning one of them to its warehouse.
 */
class ListRoomAssetViewModel : BaseViewModel() {
    var assets: MutableLiveData<List<Asset>> = MutableLiveData()
    var deleteSuccess: MutableLiveData<Boolean> = MutableLiveData()

    fun getRoomAsset(roomId: Int) {
        NetworkModule.getService().getRoomAsset(roomId)
            .observeOnMain()
            .doOnSubscribe { loadingStatus.postValue(true) }
            .doOnNext { loadingStatus.postValue(false) }
            .doOnError { loadingStatus.postValue(false) }
            .subscribe(object : BaseObserver<List<Asset>>() {
                override fun success(data: List<Asset>?) {
                    // A null body becomes an empty list, so the screen still updates and shows its
                    // empty view.
                    assets.postValue(data ?: listOf())
                }

                override fun failure(status: Int, message: String?) {
                    resolveError(status, message)
                }

                override fun onComplete() {}
            })
    }

    fun deleteRoomAsset(id: Int?) {
        NetworkModule.getService().deleteRoomAsset(id)
            .observeOnMain()
            .doOnSubscribe { loadingStatus.postValue(true) }
            .doOnNext { loadingStatus.postValue(false) }
            .doOnError { loadingStatus.postValue(false) }
            .subscribe(object : BaseObserver<Any>() {
                override fun success(data: Any?) {
                    // Only true is ever posted. The fragment reloads the whole list on it rather
                    // than removing the row itself.
                    deleteSuccess.postValue(true)
                }

                override fun failure(status: Int, message: String?) {
                    resolveError(status, message)
                }

                override fun onComplete() {}
            })
    }
}
