/*
 * Loads the next batch of tenants when the nested scroll view nears its end, using the fragment's
 * current hostel and room filter.
 */
package com.bradetro.hoantran.itro_host.ui_v2.notification

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import com.bradetro.hoantran.itro_host.widget.EndlessRecyclerViewNestedScrollListener
import kotlin.jvm.internal.Ref

class NestedScrollLoadMoreListener(
            val fragment: CreateNotificationFragment,
            val linearLayoutManagerRef: Ref.ObjectRef<*>,
            linearLayoutManager: LinearLayoutManager
    ) : EndlessRecyclerViewNestedScrollListener(linearLayoutManager) {
        override fun onLoadMore(page: Int, totalItemsCount: Int, view: NestedScrollView) {
            // This passes false as the first argument, while the recycler variant and the
            // selection listeners pass true.
            fragment.viewModel.getListTenant(false, fragment.hostelId, fragment.roomId)
        }
    }
