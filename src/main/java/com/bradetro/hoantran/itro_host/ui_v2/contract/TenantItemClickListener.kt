/*
 * Handles the contract screen's tenant list. Adding a tenant or opening one replaces the content
 * with a new fragment, and each such fragment gets a callback that reloads the contract's tenants
 * through the view model. The screen is reached through the TenantsObserver that created this
 * listener.
 */
package com.bradetro.hoantran.itro_host.ui_v2.contract

import com.bradetro.hoantran.itro_host.ui_v2.tenant.DetailTenantFragment
import com.bradetro.hoantran.itro_host.util.switchFragment

class TenantItemClickListener(val observer: TenantsObserver) :
    ContractTenantAdapter.OnItemClickListener {
    override fun onAddTenant() {
        val contract = observer.fragment.contract
        val addTenantsFragment =
            AddTenantFragment.newInstance(contract?.roomId ?: 0)
        addTenantsFragment.onAddSuccessListener = object :
            AddTenantFragment.OnAddSuccessListener {
            override fun onSuccess() {
                observer.fragment.viewModel.getListTenant(observer.fragment.contractId)
            }

        }
        observer.fragment.switchFragment(addTenantsFragment, android.R.id.content)
    }

    override fun onClick(pos: Int) {
        // pos indexes fragment.tenants, the list the adapter shows. A missing tenant id or room id
        // falls back to 0.
        val detailTenantFragment = DetailTenantFragment.newInstance(
            observer.fragment.tenants[pos].id ?: 0,
            observer.fragment.tenants[pos].roomId ?: 0
        )
        detailTenantFragment.onTenantUpdateListener = object :
            DetailTenantFragment.OnTenantUpdateListener {
            override fun onUpdate() {
                observer.fragment.viewModel.getListTenant(observer.fragment.contractId)
            }

        }
        observer.fragment.switchFragment(
            detailTenantFragment, android.R.id.content
        )
    }
}
