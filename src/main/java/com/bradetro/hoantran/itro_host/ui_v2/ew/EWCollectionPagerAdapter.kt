/*
 * Builds 100 ViewPager pages, one EWCollectionFragment per month. Each page is titled and keyed by
 * the same MM/yyyy string, computed once at construction.
 */
package com.bradetro.hoantran.itro_host.ui_v2.ew

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import java.text.SimpleDateFormat
import java.util.Calendar

class EWCollectionPagerAdapter(fragmentManager: FragmentManager): FragmentStatePagerAdapter(fragmentManager) {

    val MAX_PAGES = 100
    private val tabTitles = Array(MAX_PAGES) { "" }

    override fun getItem(position: Int): Fragment {
        // The tab title doubles as the month argument, so each fragment receives MM/yyyy text.
        return EWCollectionFragment.newInstance(tabTitles[position])
    }

    override fun getCount(): Int {
       return MAX_PAGES
    }

    override fun getPageTitle(position: Int): CharSequence? {
       return tabTitles[position]
    }

    init {
        // Last tab is two months ahead; earlier tabs step back one month each
        val dateFormat = SimpleDateFormat("MM/yyyy")
        val calendar = Calendar.getInstance()
        // With the construction month as M, index 99 gets M+2, index 97 gets M and index 0 gets
        // M-97.
        calendar[Calendar.DAY_OF_MONTH] = 1
        calendar.add(Calendar.MONTH, 2)
        for (i in MAX_PAGES - 1 downTo 0) {
            tabTitles[i] = dateFormat.format(calendar.time)
            calendar.add(Calendar.MONTH, -1)
        }
    }
}
