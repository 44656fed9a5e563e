/*
 * Loads recommended hostels in offset-based pages, plus the hostel types used by the filter.
 * getListHostel keeps offset and isLoadMore between calls. A refresh resets both; a short page
 * turns loading off, and later non-refresh calls then return without a request until the next
 * refresh. Pages go to hostelsRefresh or hostels depending on the refresh flag, and loadingStatus
 * is switched on and off around each request.
 */
package com.bradetro.hoantran.itro_host.ui_find_room.home

import androidx.lifecycle.MutableLiveData
import com.bradetro.hoantran.itro_host.model.HostelRecommend
import com.bradetro.hoantran.itro_host.model.HostelType
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain

class ListRecommendHostelViewModel : BaseViewModel() {
    /**
     * Count of hostels already received, sent as the request offset; it grows by the number of
     * items, not by pages.
     */
    var offset = 0
    var hostels = MutableLiveData<List<HostelRecommend>>()
    var hostelsRefresh = MutableLiveData<List<HostelRecommend>>()
    var limit = 20
    /**
     * Cleared when a page returns fewer than limit items, which is taken as the end of the list.
     */
    var isLoadMore = true
    var hostelTypes = MutableLiveData<List<HostelType>>()
    fun getListHostel(
        isRefresh: Boolean,
        key: String,
        type: Int?,
        province: String?,
        districts: ArrayList<String>?,
        wards: ArrayList<String>?,
        minPrice: Long?,
        maxPrice: Long?,
        sort: String
    ) {
        if (isRefresh) {
            isLoadMore = true
            offset = 0
        }
        // Stops paging past the end; a refresh sets the flag again just above, so a refresh is
        // never blocked here.
        if (!isLoadMore) return
        NetworkModule.getService()?.getListRecommendHostel(
            key,
            type,
            province,
            districts,
            wards,
            minPrice,
            maxPrice,
            sort,
            limit,
            offset
        )?.observeOnMain()
            ?.doOnSubscribe { loadingStatus.postValue(true) }
            ?.doOnNext { loadingStatus.postValue(false) }
            ?.doOnError { loadingStatus.postValue(false) }
            ?.subscribe(object : BaseObserver<List<HostelRecommend>>() {
                override fun success(data: List<HostelRecommend>?) {
                    // Elvis binds tighter than <, so this reads (size or 0) < limit. With limit
                    // 20, a null or 13-item page ends paging, while a 20-item page keeps it going.
                    if (data?.size ?: 0 < limit) {
                        isLoadMore = false
                    }
                    // Example: after one full page the offset is 20, and a following 13-item page
                    // makes it 33.
                    offset += (data?.size ?: 0)
                    if (isRefresh)
                        hostelsRefresh.postValue(data)
                    else
                        hostels.postValue(data)
                }

                override fun failure(status: Int, message: String) {
                    resolveError(status, message)
                }

                override fun onComplete() {

                }
            })
    }

    fun getListHostelType() {
        NetworkModule.getService()
            ?.getListHostelType()
            ?.observeOnMain()
            ?.doOnSubscribe {
                loadingStatus.postValue(true)
            }?.doOnNext {
                loadingStatus.postValue(false)
            }?.doOnError {
                loadingStatus.postValue(false)
            }
            ?.subscribe(object : BaseObserver<List<HostelType>>() {
                override fun success(data: List<HostelType>?) {
                    // Sorted by name before posting so the filter lists types alphabetically; a
                    // null response posts null.
                    hostelTypes.postValue(data?.sortedBy { it.name })
                }

                override fun failure(status: Int, message: String) {
                    resolveError(status, message)
                }

                override fun onComplete() {

                }
            })
    }
}
