/*
 * Loads, deletes and renames beds through the network service's Rx calls and publishes the results
 * as LiveData for ListBedFragment to observe. All three calls follow the same pattern.
 * loadingStatus is posted true on subscribe and false on the first emission or on an error.
 * Results go to a success LiveData, and server failures go to resolveError from BaseViewModel.
 * Because every chain is built with safe calls, a null from the service means nothing is
 * subscribed and no loading state is posted.
 */
package com.bradetro.hoantran.itro_host.ui_v2.room

import androidx.lifecycle.MutableLiveData

import com.bradetro.hoantran.itro_host.model.Bed
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain

class ListBedViewModel: BaseViewModel() {
    /**
     * Replaced whole on each successful load; the fragment copies it into its own list.
     */
    var beds: MutableLiveData<List<Bed>> = MutableLiveData()
    /**
     * This and updateSuccess are only ever posted true, so they act as event signals whose value
     * carries no meaning.
     */
    var deleteSuccess: MutableLiveData<Boolean> = MutableLiveData()
    var updateSuccess: MutableLiveData<Boolean> = MutableLiveData()

    fun getListRoomBed(roomId: Int) {
        NetworkModule.getService().getListRoomBed(roomId, null)
            ?.observeOnMain()
            ?.doOnSubscribe {
                // postValue makes the update work from whatever thread runs the callback.
                loadingStatus.postValue(true)
            }
            ?.doOnNext {
                loadingStatus.postValue(false)
            }
            ?.doOnError {
                loadingStatus.postValue(false)
            }?.subscribe(object : BaseObserver<List<Bed>>() {
                override fun onComplete() {
                }

                override fun success(data: List<Bed>) {
                    // A null list is never posted, so beds keeps its previous value.
                    data?.let {
                        beds.postValue(it)
                    }
                }

                override fun failure(status: Int, message: String?) {
                    // Status and message are passed on unchanged for BaseViewModel to turn into an
                    // error signal.
                    resolveError(status, message)
                }
            })
    }

    fun deleteBed(bedId: Int) {
        NetworkModule.getService().deleteBed(bedId)
            ?.observeOnMain()
            ?.doOnSubscribe {
                loadingStatus.postValue(true)
            }
            ?.doOnNext {
                loadingStatus.postValue(false)
            }
            ?.doOnError {
                loadingStatus.postValue(false)
            }?.subscribe(object : BaseObserver<Any>() {
                override fun onComplete() {
                }

                override fun success(data: Any) {
                    // Posted whatever the response body holds; the fragment has already removed
                    // the row.
                    deleteSuccess.postValue(true)
                }

                override fun failure(status: Int, message: String?) {
                    resolveError(status, message)
                }
            })
    }

    fun updateBed(bedId: Int, bedName: String) {
        NetworkModule.getService().updateBed(bedId, bedName, "")
            ?.observeOnMain()
            ?.doOnSubscribe {
                loadingStatus.postValue(true)
            }
            ?.doOnNext {
                loadingStatus.postValue(false)
            }
            ?.doOnError {
                loadingStatus.postValue(false)
            }?.subscribe(object : BaseObserver<Any>() {
                override fun onComplete() {
                }

                override fun success(data: Any) {
                    // The fragment reacts by showing a dialog and reloading the room's beds.
                    updateSuccess.postValue(true)
                }

                override fun failure(status: Int, message: String?) {
                    resolveError(status, message)
                }
            })
    }
}
