/*
 * Loads log entries from the network service one page at a time using limit and offset. A refresh
 * resets the offset and publishes the result to listLogRefresh, while later pages go to listLog.
 * loadingStatus is set true on subscribe and false on the first emission or an error. The first
 * page is requested as soon as the view model is created.
 */
package com.bradetro.hoantran.itro_host.ui_v2.log

import androidx.lifecycle.MutableLiveData

import com.bradetro.hoantran.itro_host.model.Log
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain

class ListLogViewModel : BaseViewModel() {
    /**
     * Advanced by the number of entries received, so each call asks for the page after the last
     * one.
     */
    var offset = 0
    var limit = 20
    val listLog = MutableLiveData<List<Log>>()
    var listLogRefresh = MutableLiveData<List<Log>>()

    init {
        getListLog(true)
    }

    fun getListLog(refresh: Boolean) {
        if (refresh) {
            offset = 0
        }
        NetworkModule.getService().getListLog(limit, offset)
                .observeOnMain()
                ?.doOnSubscribe {
                    loadingStatus.postValue(true)
                }
                ?.doOnNext {
                    loadingStatus.postValue(false)
                }
                ?.doOnError {
                    loadingStatus.postValue(false)
                }
                ?.subscribe(object : BaseObserver<List<Log>>() {
                    override fun success(data: List<Log>?) {
                        // An empty or missing page changes neither the offset nor either LiveData,
                        // so observers get no update once the end is reached.
                        if (data == null || data.isEmpty()) {
                            return
                        }
                        // With limit 20, a refresh that returns 20 entries sets offset to 20, and
                        // the next non-refresh call requests 20 entries starting at 20.
                        offset += data.size
                        if (refresh)
                            listLogRefresh.postValue(data)
                        else
                            listLog.postValue(data)

                    }

                    override fun failure(status: Int, message: String) {
                        // Server failures go to resolveError.
                        resolveError(status, message)
                    }

                    override fun onComplete() {

                    }


                })
    }

}
