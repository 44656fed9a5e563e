/*
 * instantiateItem builds a page view for each item of list and returns the view itself as the page
 * key. This is why isViewFromObject compares the two directly and destroyItem removes that same
 * view.
 */
package com.bradetro.hoantran.itro_host.ui_v2.home

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Price
import com.bradetro.hoantran.itro_host.util.Toolbox
import com.bradetro.hoantran.itro_host.util.getLanguageValue

/**
 * One page per price package (name and monthly price) on the home screen; a tap reports the page
 * position.
 */
class PricePagerAdapter(private val context: Context, var list: ArrayList<Price>) : PagerAdapter() {
    /**
     * Set by the owner; taps are ignored while it is null.
     */
    var onItemClickListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onClick(position: Int)
    }

    override fun getCount(): Int = list.size

    override fun isViewFromObject(view: View, item: Any): Boolean = view == item

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(context).inflate(R.layout.item_price, container, false)
        val price = list[position]
        view.findViewById<TextView>(R.id.txt_name).text = price.name
        // A missing price shows as 0, formatted by Toolbox and followed by the localized month
        // label.
        view.findViewById<TextView>(R.id.txt_price).text =
            "${Toolbox.formatNumber(price.pricePerMonth ?: 0)}/${getLanguageValue("LBL_MONTH", "Tháng", context)}"
        // The position is captured when the page is built and is reported as is on each tap.
        view.setOnClickListener { onItemClickListener?.onClick(position) }
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        container.removeView(item as View)
    }
}
