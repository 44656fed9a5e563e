/*
 * Rebuilds the tenant list each time the view model emits tenants. It copies them into the
 * fragment's list, decides whether the add-tenant entry appears, and installs a new adapter and
 * click listener on the RecyclerView.
 */
package com.bradetro.hoantran.itro_host.ui_v2.contract

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.manager.App
import com.bradetro.hoantran.itro_host.model.ContractDetail
import com.bradetro.hoantran.itro_host.model.Renter
import com.bradetro.hoantran.itro_host.util.PrefUtil

class TenantsObserver(val fragment: DetailContractFragment) :
    Observer<List<Renter>> {
    override fun onChanged(listTenant: List<Renter>) {
        // Clearing and refilling keeps the same list object that TenantItemClickListener reads by
        // index.
        fragment.tenants.clear()
        fragment.tenants.addAll(listTenant)
        // The add-tenant entry is shown unless the contract is liquidated; a null contract leaves
        // it shown here.
        var showAddTenant = fragment.contract?.status != ContractDetail.STATUS_LIQUIDATED
        val user = PrefUtil.getDataUser(App.applicationContext())
        // Users of type 6 may only add tenants with the "add-renter" permission
        if (user != null && user.user != null && user.user?.type == 6 && !PrefUtil.getListPermissionName(
                App
                    .applicationContext()
            ).contains("add-renter")
        ) {
            showAddTenant = false
        }
        // A new adapter is built on every emission instead of notifying the old one.
        fragment.tenantAdapter =
            ContractTenantAdapter(fragment.tenants, showAddTenant)

        fragment.tenantAdapter?.onItemClickListener = TenantItemClickListener(observer = this)
        
        // requireView throws if an emission arrives while the fragment has no view.
        fragment.requireView().apply {
            findViewById<RecyclerView>(R.id.rcv_tenant).apply {
                adapter =
                    fragment.tenantAdapter
            }
        }
    }
}
