/*
 * Fetches tenants page by page from the network service and exposes them as LiveData. A refresh
 * resets the paging offset and posts its page to tenantsRefresh, while each later page is posted
 * to tenants. Type 0 queries getListTenant and any other type queries getListTenantLeft. Both
 * branches share one offset, so switching type without a refresh continues from the offset the
 * other list reached.
 */
package com.bradetro.hoantran.itro_host.ui_v2.tenant

import androidx.lifecycle.MutableLiveData

import com.bradetro.hoantran.itro_host.model.Tenant
import com.bradetro.hoantran.itro_host.model.TenantResponse
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain

class ListTenantViewModel: BaseViewModel(){

    var tenants = MutableLiveData<List<Tenant>>()
    var tenantsRefresh = MutableLiveData<List<Tenant>>()
    /**
     * Counts tenants received, not pages: after pages of 20 and 7 the next request starts at
     * offset 27.
     */
    private var offset = 0
    private val limit = 20
    var total = MutableLiveData<Int>()

    /**
     * Offset is reset before the request is built, so a refresh always asks from 0 with limit 20.
     * Two further-page calls made before the first answers both read the same offset.
     */
    fun getListTenant(type: Int, isRefresh: Boolean, hostelId: Int, roomId: Int, name: String) {
        if (isRefresh) {
            offset = 0
        }
        if (type == 0){
            val single = NetworkModule.service.getListTenant(hostelId, roomId, name, limit, offset, "", "", "",1)
            single?.observeOnMain()
                ?.doOnSubscribe {
                    // Loading is cleared on the first emitted item or on an error, not on
                    // completion.
                    loadingStatus.postValue(true)
                }?.doOnNext {
                    loadingStatus.postValue(false)
                }?.doOnError {
                    loadingStatus.postValue(false)
                }?.subscribe(object : BaseObserver<TenantResponse>() {
                    override fun failure(status: Int, message: String) {
                        resolveError(status, message)
                    }

                    override fun success(data: TenantResponse?) {
                        // An empty or null further page returns early, so offset, total and both
                        // lists keep their old values; an empty refresh is posted, so the screen
                        // shows that no tenant was found.
                        if (data?.tenants.isNullOrEmpty() && !isRefresh) return
                        // Offset only moves on success, so after a failure a retry asks for the
                        // same page again.
                        offset += (data?.tenants?.size ?: 0)
                        if (isRefresh) {
                            tenantsRefresh.postValue(data?.tenants)
                        } else {
                            tenants.postValue(data?.tenants)
                        }
                        total.postValue(data?.total)
                    }

                    override fun onComplete() {}
                })
        } else {
            val single = NetworkModule.service.getListTenantLeft(hostelId, roomId, name, limit, offset, "", "", "")
            single?.observeOnMain()
                ?.doOnSubscribe {
                    loadingStatus.postValue(true)
                }?.doOnNext {
                    loadingStatus.postValue(false)
                }?.doOnError {
                    loadingStatus.postValue(false)
                }?.subscribe(object : BaseObserver<TenantResponse>() {
                    override fun failure(status: Int, message: String) {
                        resolveError(status, message)
                    }

                    override fun success(data: TenantResponse?) {
                        // Same rule as the type-0 branch: an empty further page changes nothing,
                        // while an empty refresh is posted.
                        if (data?.tenants.isNullOrEmpty() && !isRefresh) return
                        offset += (data?.tenants?.size ?: 0)
                        if (isRefresh) {
                            tenantsRefresh.postValue(data?.tenants)
                        } else {
                            tenants.postValue(data?.tenants)
                        }
                        total.postValue(data?.total)
                    }

                    override fun onComplete() {}
                })
        }
    }
}
