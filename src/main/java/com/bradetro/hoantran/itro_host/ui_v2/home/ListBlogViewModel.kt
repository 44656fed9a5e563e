/*
 * Fetches blogs one page at a time and keeps an offset of how many have been read. The isRefresh
 * flag decides whether the offset is reset first and which LiveData gets the result, so the
 * fragment can replace or append. Loading is posted true on subscribe and false on the first item
 * or an error.
 */
package com.bradetro.hoantran.itro_host.ui_v2.home

import androidx.lifecycle.MutableLiveData
import com.bradetro.hoantran.itro_host.model.Blog
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain

class ListBlogViewModel : BaseViewModel() {

    var offset = 0
    var limit = 20
    var blogs = MutableLiveData<List<Blog>>()
    var blogsRefresh = MutableLiveData<List<Blog>>()

    fun getListBlog(isRefresh: Boolean) {
        if (isRefresh) offset = 0
        NetworkModule.getService().getListBlog(limit, offset)
            ?.observeOnMain()
            ?.doOnSubscribe { loadingStatus.postValue(true) }
            ?.doOnNext { loadingStatus.postValue(false) }
            ?.doOnError { loadingStatus.postValue(false) }
            ?.subscribe(object : BaseObserver<List<Blog>>() {
                override fun success(data: List<Blog>?) {
                    data?.let {
                        // The offset grows by the count actually received: a refresh returning 20
                        // sets it to 20, so the next call asks for 20 items from offset 20.
                        offset += it.size
                        if (isRefresh) blogsRefresh.postValue(it)
                        else blogs.postValue(it)
                    }
                }

                override fun failure(status: Int, message: String?) {
                    resolveError(status, message)
                }

                override fun onComplete() {}

            })
    }

}
