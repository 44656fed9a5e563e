/*
 * Fetches the user's favorite posts from the network service and publishes them through the post
 * LiveData. It also sets the inherited loadingStatus to true on subscribe and to false on the
 * first item or an error. If getService returns null, the safe-call chain stops and nothing is
 * emitted.
 */
package com.bradetro.hoantran.itro_host.ui_find_room.account

import androidx.lifecycle.MutableLiveData

import com.bradetro.hoantran.itro_host.model.Post
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.BaseResponse
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class FavoritePostViewModel : BaseViewModel() {
    /**
     * Set only on success with non-null data; a null payload leaves the previous value in place.
     */
    var post = MutableLiveData<List<Post>>()
    fun getListPost() {
        NetworkModule.getService()?.getListFavoritePost()
                ?.observeOnMain()?.doOnSubscribe(object : Consumer<Disposable> {
            override fun accept(t: Disposable?) {
                loadingStatus.postValue(true)
            }
        })
                ?.doOnNext(object : Consumer<BaseResponse<List<Post>?>> {
                    override fun accept(t: BaseResponse<List<Post>?>?) {
                        loadingStatus.postValue(false)
                    }
                })
                ?.doOnError(object : Consumer<Throwable> {
                    override fun accept(t: Throwable?) {
                        loadingStatus.postValue(false)
                    }
                })
                ?.subscribe(object : BaseObserver<List<Post>>() {
                    // Null data is dropped, so observers get no new list for that response.
                    override fun success(data: List<Post>?) {
                        data?.let { post.postValue(it) }
                    }

                    // The failure status and message are passed to the inherited resolveError.
                    override fun failure(status: Int, message: String) {
                        resolveError(status, message)
                    }

                    override fun onComplete() {}
                })
    }
}
