/*
 * Receives clicks on tenant list items from TenantSelectAdapter, given by position.
 */
package com.bradetro.hoantran.itro_host.ui_v2.notification

class TenantItemClickListener : TenantSelectAdapter.OnItemClickListener {
        override fun onClick(position: Int) {

        }
    }
