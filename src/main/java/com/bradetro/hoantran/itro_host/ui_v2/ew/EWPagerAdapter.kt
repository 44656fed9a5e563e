/*
 * Uses the same month-tab scheme as EWCollectionPagerAdapter, with 100 MM/yyyy titles ending two
 * months ahead. Here each page is a MonthEWFragment created from its title.
 */
package com.bradetro.hoantran.itro_host.ui_v2.ew

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import java.text.SimpleDateFormat
import java.util.Calendar

class EWPagerAdapter(fragmentManager: FragmentManager): FragmentStatePagerAdapter(fragmentManager) {

    val MAX_PAGES = 100
    private val tabTitles = Array(MAX_PAGES) { "" }
    override fun getItem(position: Int): Fragment {
       // Position maps straight to the precomputed title, so page 97 is always the month the
       // adapter was built in, even if the adapter stays alive past a month change.
       return MonthEWFragment.newInstance(tabTitles[position])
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
        calendar[Calendar.DAY_OF_MONTH] = 1
        calendar.add(Calendar.MONTH, 2)
        for (i in MAX_PAGES - 1 downTo 0) {
            tabTitles[i] = dateFormat.format(calendar.time)
            calendar.add(Calendar.MONTH, -1)
        }
    }
}
