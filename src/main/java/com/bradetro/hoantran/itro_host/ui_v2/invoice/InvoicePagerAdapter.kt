/*
 * Supplies a fixed run of 100 pages, one InvoiceFragment per month, each titled with an "MM/yyyy"
 * string. All titles are computed once in init. They go from the oldest month at page 0 to two
 * months ahead at the last page. Every fragment gets the same hostel, room and contract ids and
 * type, plus its own month title.
 */
package com.bradetro.hoantran.itro_host.ui_v2.invoice

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import java.text.SimpleDateFormat
import java.util.Calendar

class InvoicePagerAdapter(fragmentManager: FragmentManager,
                          var hostelId : Int?,
                          var roomId : Int?,
                          var contractId : Int?,
                          var type : String
) : FragmentStatePagerAdapter(fragmentManager) {

    /**
     * This is both the size of tabTitles and the value returned by getCount.
     */
    val  MAX_PAGES = 100
    private val tabTitles = arrayOfNulls<String>(MAX_PAGES)

    init {
        // Last tab is two months ahead; earlier tabs step back one month each
        val sdf = SimpleDateFormat("MM/yyyy")
        val date = Calendar.getInstance()
        // Starting on day 1 keeps every later month step on the first of a month.
        date.set(Calendar.DATE, 1)
        date.add(Calendar.MONTH, 2)
        // The loop fills backwards. Index 99 is two months ahead, index 97 is the current month,
        // and index 0 is 97 months back.
        for (index in MAX_PAGES-1 downTo 0) {
            val dateVal = date.time
            tabTitles[index] = sdf.format(dateVal)
            date.add(Calendar.MONTH, -1)
        }
    }

    override fun getItem(position: Int): Fragment {
        // The page title is passed as the fragment's month.
        return InvoiceFragment.newInstance(hostelId, roomId, contractId, tabTitles[position], type)
    }

    override fun getCount(): Int {
        return MAX_PAGES
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return tabTitles[position]
    }


}
