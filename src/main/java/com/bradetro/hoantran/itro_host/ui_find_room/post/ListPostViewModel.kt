/*
 * Loads posts one page at a time, with an offset that grows by the size of each page, and loads
 * the hostel types used by the filter. Loading flags and errors go through the base view model.
 */
package com.bradetro.hoantran.itro_host.ui_find_room.post

import androidx.lifecycle.MutableLiveData
import com.bradetro.hoantran.itro_host.model.HostelType
import com.bradetro.hoantran.itro_host.model.Post
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain

/**
 * Posts found by text, region, type, price range and sort order, one page at a time.
 */
class ListPostViewModel : BaseViewModel() {
    /**
     * Page size sent with every request.
     */
    private val limit = 20
    /**
     * Offset of the next page. Only a refresh resets it, and only a successful load advances it.
     * For example, a refresh returning 20 posts sets it to 20, a next page of 7 sets it to 27, and
     * an empty page leaves it at 27.
     */
    private var offset = 0

    var post = MutableLiveData<List<Post>>()
    var postRefresh = MutableLiveData<List<Post>>()
    var hostelTypes = MutableLiveData<List<HostelType>>()

    /**
     * A refresh starts again from the first page and answers through postRefresh; otherwise the
     * next page answers through post.
     */
    fun getListPost(
        isReFresh: Boolean, key: String, type: Int?, provinceId: String, districts: ArrayList<String>?,
        wards: ArrayList<String>?, minPrice: Long?, maxPrice: Long?, sort: String
    ) {
        // Reset before the call, so this request asks for the first page.
        if (isReFresh) offset = 0
        // Null district or ward lists are sent as empty lists.
        NetworkModule.getService()
            .getListPost(key, type, provinceId, districts ?: arrayListOf(), wards ?: arrayListOf(), minPrice, maxPrice, sort, limit, offset)
            .observeOnMain()
            .doOnSubscribe { loadingStatus.postValue(true) }
            .doOnNext { loadingStatus.postValue(false) }
            .doOnError { loadingStatus.postValue(false) }
            .subscribe(object : BaseObserver<List<Post>>() {
                override fun success(data: List<Post>?) {
                    val page = data ?: listOf()
                    // The offset grows by what actually came back, not by limit, so a short page
                    // skips no posts.
                    offset += page.size
                    // The two outputs let the screen replace its list on a refresh and add to it
                    // when paging.
                    if (isReFresh) postRefresh.postValue(page) else post.postValue(page)
                }

                override fun failure(status: Int, message: String?) {
                    resolveError(status, message)
                }

                override fun onComplete() {}
            })
    }

    fun getListHostelType() {
        NetworkModule.getService().getListHostelType()
            .observeOnMain()
            .subscribe(object : BaseObserver<List<HostelType>>() {
                override fun success(data: List<HostelType>?) {
                    // A null list is posted as an empty list.
                    hostelTypes.postValue(data ?: listOf())
                }

                override fun failure(status: Int, message: String?) {
                    resolveError(status, message)
                }

                override fun onComplete() {}
            })
    }
}
