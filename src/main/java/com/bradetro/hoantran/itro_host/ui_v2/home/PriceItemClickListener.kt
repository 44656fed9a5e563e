/*
 * Opens the tapped price entry in a WebViewContentFragment over android.R.id.content. The entry's
 * name is the title and its content is the body, each replaced by an empty string when null;
 * position indexes the adapter's own list.
 */
package com.bradetro.hoantran.itro_host.ui_v2.home

import com.bradetro.hoantran.itro_host.model.Price
import com.bradetro.hoantran.itro_host.util.switchFragment

class PriceItemClickListener(
    private val observer: PriceObserver,
    private val items: List<Price>
) :
    PricePagerAdapter.OnItemClickListener {
    override fun onClick(position: Int) {
        observer.fragment.switchFragment(
            WebViewContentFragment.newInstance(
                items[position].name ?: "",
                items[position].content ?: ""
            ),
            android.R.id.content
        )
    }
}
