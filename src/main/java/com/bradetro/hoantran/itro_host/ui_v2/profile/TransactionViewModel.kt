/*
 * Loads transactions page by page from the network service, tracking the next offset and whether
 * more pages exist. Each page is posted to transactionRefresh when the request was a refresh and
 * to transactions when it follows on from earlier pages.
 */
package com.bradetro.hoantran.itro_host.ui_v2.profile

import androidx.lifecycle.MutableLiveData
import com.bradetro.hoantran.itro_host.model.Transaction
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain

class TransactionViewModel : BaseViewModel() {

    var transactions = MutableLiveData<List<Transaction>>()
    var transactionRefresh = MutableLiveData<List<Transaction>>()

    /**
     * offset counts the items already received. isLoadMore turns false once a page comes back
     * shorter than limit.
     */
    var offset = 0
    var limit = 20
    var isLoadMore = true

    fun getListTransaction(isRefresh: Boolean) {
        if (isRefresh) {
            isLoadMore = true
            offset = 0
        }
        // A refresh always re-enables loading first, but a load-more after the last page returns
        // without sending a request.
        if (!isLoadMore) {
            return
        }
        NetworkModule.getService()?.getListTransaction(limit, offset)?.observeOnMain()
            ?.doOnSubscribe { loadingStatus.postValue(true) }
            ?.doOnNext { loadingStatus.postValue(false) }
            ?.doOnError { loadingStatus.postValue(false) }
            ?.subscribe(object : BaseObserver<List<Transaction>?>() {
                override fun success(data: List<Transaction>?) {
                    // For example, with limit 20, pages of 20 and then 7 items leave offset at 27
                    // and isLoadMore false. A null page counts as zero items and also ends paging.
                    if ((data?.size ?: 0) < limit) {
                        isLoadMore = false
                    }
                    offset += data?.size ?: 0
                    if (isRefresh) {
                        transactionRefresh.postValue(data)
                    } else {
                        transactions.postValue(data)
                    }
                }

                override fun failure(status: Int, message: String) {
                    resolveError(status, message)
                }

                override fun onComplete() {}

            })
    }
}
