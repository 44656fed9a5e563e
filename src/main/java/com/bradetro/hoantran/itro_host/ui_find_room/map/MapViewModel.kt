/*
 * Fetches posts and hostel types from the network service and exposes them as LiveData for the map
 * screen. Each request raises the inherited loadingStatus on subscribe and lowers it on the first
 * emission or on an error. Results then go to a BaseObserver whose callbacks write the LiveData.
 * Values are set with postValue, so observers receive them on the main thread. If
 * NetworkModule.getService() returns null, the whole chain is skipped and loadingStatus is never
 * raised.
 */
package com.bradetro.hoantran.itro_host.ui_find_room.map

import androidx.lifecycle.MutableLiveData

import com.bradetro.hoantran.itro_host.model.HostelType
import com.bradetro.hoantran.itro_host.model.Post
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain

class MapViewModel : BaseViewModel() {

    var post = MutableLiveData<List<Post>>()

    fun getListPost(type: Int?, minPrice: Long?, maxPrice: Long?, centerLat: Double, centerLng: Double, radius: Int) {
        // The last two arguments are always 100 and 0, whatever the caller passes.
        NetworkModule.getService()?.getListPost(type, minPrice, maxPrice, centerLat, centerLng, radius, 100, 0)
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
            ?.subscribe(object : BaseObserver<List<Post>>() {
                override fun success(data: List<Post>?) {
                    // A null payload keeps the earlier post list instead of clearing it.
                    data?.let {
                        post.postValue(it)
                    }
                }

                override fun failure(status: Int, message: String) {
                    // Error handling is left to the inherited resolveError.
                    resolveError(status, message)
                }

                override fun onComplete() {
                }
            })
    }

    var hostelTypes = MutableLiveData<List<HostelType>>()

    fun getListHostelType() {
        NetworkModule.getService()?.getListHostelType()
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
            ?.subscribe(object : BaseObserver<List<HostelType>>() {
                override fun success(data: List<HostelType>?) {
                    hostelTypes.postValue(
                        data?.sortedWith(compareBy { it.name })
                    )
                }

                // Errors are dropped, so hostelTypes keeps its earlier value.
                override fun failure(status: Int, message: String) {

                }

                override fun onComplete() {
                }
            })
    }
}
