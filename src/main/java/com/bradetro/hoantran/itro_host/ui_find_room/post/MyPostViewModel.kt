/*
 * Fetches, deletes and hides the current user's posts through the network service, and exposes
 * each outcome as LiveData for a screen to observe. Each call runs the same pipeline: the service
 * call is moved to the main thread, and the shared loadingStatus turns true on subscribe and false
 * on the first emission or on error. A BaseObserver then sends results to success or to
 * resolveError. Results land in post, deleteSuccess and hideSuccess; if getService() returns null,
 * the chain is skipped and nothing is emitted.
 */
package com.bradetro.hoantran.itro_host.ui_find_room.post

import androidx.lifecycle.MutableLiveData

import com.bradetro.hoantran.itro_host.model.Post
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain

class MyPostViewModel : BaseViewModel() {
    /**
     * Holds the last list fetched by getMyPost; a null payload leaves the previous value in place.
     */
    var post = MutableLiveData<List<Post>>()
    var deleteSuccess = MutableLiveData<Boolean>()
    var hideSuccess = MutableLiveData<Boolean>()

    fun getMyPost() {
        NetworkModule.getService()
            ?.getMyPost()
            ?.observeOnMain()
            ?.doOnSubscribe { loadingStatus.postValue(true) }
            ?.doOnNext { loadingStatus.postValue(false) }
            ?.doOnError { loadingStatus.postValue(false) }
            ?.subscribe(object : BaseObserver<List<Post>>() {
                override fun success(data: List<Post>?) {
                    data?.let {
                        post.postValue(it)
                    }
                }

                override fun failure(status: Int, message: String) {
                   resolveError(status,message)
                }

                override fun onComplete() {}
            })
    }

    fun deletePost(id:Int?){
        NetworkModule.getService()
            ?.deletePost(id)
            ?.observeOnMain()
            ?.doOnSubscribe { loadingStatus.postValue(true) }
            ?.doOnNext { loadingStatus.postValue(false) }
            ?.doOnError { loadingStatus.postValue(false) }
            ?.subscribe(object : BaseObserver<Any>() {
                // Any response that is not an error counts as success, even with a null body, so
                // deleteSuccess is only ever set to true.
                override fun success(data: Any?) {
                    deleteSuccess.postValue(true)
                }

                override fun failure(status: Int, message: String) {
                    resolveError(status,message)
                }

                override fun onComplete() {}
            })
    }

    fun hidePost(hostel_id:Int?){
        NetworkModule.getService()
            ?.hidePost(hostel_id)
            ?.observeOnMain()
            ?.doOnSubscribe { loadingStatus.postValue(true) }
            ?.doOnNext { loadingStatus.postValue(false) }
            ?.doOnError { loadingStatus.postValue(false) }
            ?.subscribe(object : BaseObserver<Any>() {
                override fun success(data: Any?) {
                    // Unlike the other results, this is set through value rather than postValue,
                    // which LiveData allows only on the main thread.
                    hideSuccess.value = true
                }

                override fun failure(status: Int, message: String) {
                   resolveError(status,message)
                }

                override fun onComplete() {}
            })
    }
}
