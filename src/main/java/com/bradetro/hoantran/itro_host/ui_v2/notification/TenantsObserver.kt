/*
 * Appends each tenant batch from the observed LiveData to a shared list, then redraws the whole
 * adapter.
 */
package com.bradetro.hoantran.itro_host.ui_v2.notification

import androidx.lifecycle.Observer
import com.bradetro.hoantran.itro_host.model.Tenant
import kotlin.jvm.internal.Ref

internal class TenantsObserver(
        private val tenants: Ref.ObjectRef<*>,
        private val adapter: Ref.ObjectRef<*>
) : Observer<List<Tenant>> {
        /**
         * The refs must hold an ArrayList<Tenant> and a TenantSelectAdapter, or the casts throw
         * ClassCastException.
         */
        override fun onChanged(newTenants: List<Tenant>) {
            (tenants.element as ArrayList<Tenant>).addAll(newTenants)
            (adapter.element as TenantSelectAdapter).notifyDataSetChanged()
        }
    }
