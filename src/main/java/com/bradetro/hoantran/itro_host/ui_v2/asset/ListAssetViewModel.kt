/*
 * Pages through assets filtered by warehouse, asset type and availability, 20 at a time. The
 * offset field carries the paging position between calls: a refresh resets it to 0 and posts its
 * page to assetsRefresh, while other calls continue from offset and post to assets. Each post
 * holds only that one page, not an accumulated list.
 */
package com.bradetro.hoantran.itro_host.ui_v2.asset

import androidx.lifecycle.MutableLiveData

import com.bradetro.hoantran.itro_host.model.Asset
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain

class ListAssetViewModel : BaseViewModel() {
    /**
     * Offset moves only on success, so a failed page is requested again at the same offset.
     */
    private var offset = 0
    private val limit = 20

    var assets = MutableLiveData<List<Asset>>()
    var assetsRefresh = MutableLiveData<List<Asset>>()

    fun getListAsset(isRefresh: Boolean, wareHouseId: Int?, assetTypeId: Int?, isAvailable: Int?) {
        if (isRefresh) {
            offset = 0
        }
        NetworkModule.getService()
            .getListAsset(
                limit = limit,
                offset = offset,
                IdAssetType = assetTypeId,
                IdWareHouse = wareHouseId,
                isAvailable = isAvailable
            )?.observeOnMain()
            ?.doOnSubscribe {
                loadingStatus.postValue(true)
            }
            ?.doOnNext {
                loadingStatus.postValue(false)
            }
            ?.doOnError {
                loadingStatus.postValue(false)
            }?.subscribe(object : BaseObserver<List<Asset>>() {
                override fun success(data: List<Asset>?) {
                    // For example, a refresh returning 20 items sets offset to 20, and a later
                    // 7-item page makes it 27; a null payload changes nothing.
                    data?.let {
                        // Advance the paging offset by the number of items received
                        offset += it.size
                        // isRefresh is the value captured from this call, so the page reaches the
                        // LiveData matching its request.
                        if (isRefresh)
                            assetsRefresh.postValue(it)
                        else
                            assets.postValue(it)
                    }
                }

                override fun failure(status: Int, message: String?) {
                    resolveError(status, message)
                }

                override fun onComplete() {
                }
            })
    }
}
