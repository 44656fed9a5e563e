/*
 * Drives a screen of collect types through four server calls: listing them, adding one by name,
 * renaming one by id and deleting one by id. Each method builds the same chain: switch to the main
 * thread with observeOnMain, set loadingStatus to true on subscribe and back to false on the first
 * emission or on error, then subscribe a BaseObserver. On success, the observer posts to that
 * call's own LiveData; on failure, it passes the status and message to resolveError. Adding,
 * renaming and deleting only post true, and none of them touch collectTypes, so a caller wanting
 * fresh data calls getListCollectType again.
 */
package com.bradetro.hoantran.itro_host.ui_v2.finance.receipt

import androidx.lifecycle.MutableLiveData

import com.bradetro.hoantran.itro_host.model.CollectType
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain

class ListReceiptTypeViewModel: BaseViewModel() {
    /**
     * Holds the last non-null list from getListCollectType; a null body leaves the previous value
     * in place.
     */
    var collectTypes = MutableLiveData<List<CollectType>>()
    /**
     * Posted true after each successful add and never reset to false here, so an observer that
     * attaches later still receives true.
     */
    var addReceiptTypeSuccess = MutableLiveData<Boolean>()
    var updateSuccess = MutableLiveData<Boolean>()
    var deleteSuccess = MutableLiveData<Boolean>()

    /**
     * If the service returns null, the safe-call chain does nothing: no loading flag and no
     * callback.
     */
    fun getListCollectType() {
        NetworkModule.getService().getListCollectType()
            ?.observeOnMain()
            ?.doOnSubscribe {
                loadingStatus.postValue(true)
            }
            ?.doOnNext {
                // Loading is cleared on the first emission, before success runs, and also on
                // error; completion alone does not touch it.
                loadingStatus.postValue(false)
            }
            ?.doOnError {
                loadingStatus.postValue(false)
            }
            ?.subscribe(object : BaseObserver<List<CollectType>>() {
                override fun success(data: List<CollectType>?) {
                    if (data != null) {
                        collectTypes.postValue(data)
                    }
                }

                override fun failure(status: Int, message: String) {
                    // Failures reported by BaseObserver are handed to resolveError from
                    // BaseViewModel.
                    resolveError(status, message)
                }

                // Nothing to do here, because the loading flag was already cleared in doOnNext.
                override fun onComplete() {

                }
            })
    }

    fun addReceiptType(name: String) {
        NetworkModule.getService().addCollectType(name)
            ?.observeOnMain()
            ?.doOnSubscribe {
                loadingStatus.postValue(true)
            }
            ?.doOnNext {
                loadingStatus.postValue(false)
            }
            ?.doOnError {
                loadingStatus.postValue(false)
            }
            ?.subscribe(object : BaseObserver<Any>() {
                // The response body is ignored; any successful response counts as added.
                override fun success(data: Any?) {
                    addReceiptTypeSuccess.postValue(true)
                }

                override fun failure(status: Int, message: String) {
                    resolveError(status, message)
                }

                override fun onComplete() {

                }
            })
    }

    fun updateReceiptType(id: Int, name: String) {
        NetworkModule.getService().updateCollectType(id, name)
            ?.observeOnMain()
            ?.doOnSubscribe {
                loadingStatus.postValue(true)
            }
            ?.doOnNext {
                loadingStatus.postValue(false)
            }
            ?.doOnError {
                loadingStatus.postValue(false)
            }
            ?.subscribe(object : BaseObserver<Any>() {
                override fun success(data: Any?) {
                    updateSuccess.postValue(true)
                }

                override fun failure(status: Int, message: String) {
                    resolveError(status, message)
                }

                override fun onComplete() {

                }
            })
    }

    fun deleteReceiptType(id: Int) {
        NetworkModule.getService().deleteCollectType(id)
            ?.observeOnMain()
            ?.doOnSubscribe {
                loadingStatus.postValue(true)
            }
            ?.doOnNext {
                loadingStatus.postValue(false)
            }
            ?.doOnError {
                loadingStatus.postValue(false)
            }
            ?.subscribe(object : BaseObserver<Any>() {
                override fun success(data: Any?) {
                    deleteSuccess.postValue(true)
                }

                override fun failure(status: Int, message: String) {
                    resolveError(status, message)
                }

                override fun onComplete() {

                }
            })
    }
}
