package com.bradetro.hoantran.itro_host.ui_v2.home

import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Price

/**
 * Rebuilds the price pager each time the list changes.
 */
class PriceObserver(val fragment: HomeFragment) : Observer<List<Price>> {
    override fun onChanged(it: List<Price>?) {
        // Without a context no adapter is built, and the pager is then given a null adapter.
        val pagerAdapter = fragment.context?.let { context1 ->
            PricePagerAdapter(context1, it as ArrayList<Price>)
        }
        // The adapter only exists when the list was cast successfully, so the list is non-null here
        pagerAdapter?.onItemClickListener = PriceItemClickListener(this, it!!)
        fragment.view!!.findViewById<ViewPager>(R.id.view_pager_price).adapter = pagerAdapter
        // Starts the pager on the item at index 2, not the first one.
        fragment.view!!.findViewById<ViewPager>(R.id.view_pager_price).currentItem = 2
    }
}
