/*
 * Loads more tenants when the recycler view scrolls near its end, asking the fragment's view model
 * with the current hostel and room filter.
 */
package com.bradetro.hoantran.itro_host.ui_v2.notification

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.widget.EndlessRecyclerViewScrollListener
import kotlin.jvm.internal.Ref

class RecyclerLoadMoreListener(
        val fragment: CreateNotificationFragment,
        val linearLayoutManagerRef: Ref.ObjectRef<*>,
        linearLayoutManager: LinearLayoutManager
) : EndlessRecyclerViewScrollListener(linearLayoutManager) {
        override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
            // The page and totalItemsCount arguments are not used; only the fragment's filter is
            // passed on.
            fragment.viewModel.getListTenant(true, fragment.hostelId, fragment.roomId)
        }
    }
