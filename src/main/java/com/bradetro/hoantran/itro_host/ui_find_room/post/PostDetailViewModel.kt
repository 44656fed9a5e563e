/*
 * Drives a post detail screen through three independent requests: the post itself, nearby places
 * from a separate map service, and adding the post to a wish list. Each request publishes into its
 * own LiveData field. Each sets the inherited loadingStatus true on subscribe and false on the
 * first item or on an error. getPostDetail and addFavorite pass failures to the inherited
 * resolveError, while getNearByPlaces does nothing with errors beyond clearing the loading flag.
 */
package com.bradetro.hoantran.itro_host.ui_find_room.post

import androidx.lifecycle.MutableLiveData

import com.bradetro.hoantran.itro_host.model.Item
import com.bradetro.hoantran.itro_host.model.Post
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain

class PostDetailViewModel : BaseViewModel() {

    var post = MutableLiveData<Post>()
    var itemsResponse = MutableLiveData<List<Item>>()
    var isAddFavorite = MutableLiveData<Boolean>()

    fun getPostDetail(id: Int) {
        NetworkModule.getService()
            .getPostDetail(id)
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
            ?.subscribe(object : BaseObserver<Post>() {
                override fun success(data: Post?) {
                    // postValue forwards whatever the observer receives, so a null payload reaches
                    // observers of post as null.
                    post.postValue(data)
                }

                override fun failure(status: Int, message: String) {
                    resolveError(status, message)
                }

                override fun onComplete() {
                }
            })
    }

    fun getNearByPlaces(ll: String, categoryId: String, radius: Int) {
        NetworkModule.getMapService()
            .getNearByPlaces(
                ll, categoryId, radius, "YOUR_CLIENT_ID",
                "YOUR_CLIENT_SECRET"
            )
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
            ?.subscribe(
                { response ->
                    response.response?.groups?.let { groups ->
                        for (group in groups) {
                            // Each group overwrites itemsResponse in turn, so active observers are
                            // notified once per group, and the value left behind is the last
                            // group's items. A response without groups leaves the field untouched.
                            itemsResponse.value = group.items
                        }
                    }
                },
                { error ->
                }
            )
    }

    fun addFavorite(id: Int) {
            NetworkModule.getService()
                ?.addCrawlWishList(id)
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
                        // Any successful response sets true whatever its body, and this class
                        // never posts false, so the field only signals that the add succeeded.
                        isAddFavorite.postValue(true)
                    }

                    override fun failure(status: Int, message: String) {
                        resolveError(status, message)
                    }

                    override fun onComplete() {
                    }
                })
    }

}
