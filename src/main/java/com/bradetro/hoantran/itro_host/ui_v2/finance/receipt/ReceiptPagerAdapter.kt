package com.bradetro.hoantran.itro_host.ui_v2.finance.receipt

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * Builds 100 month tabs ending two months after the current month; the ids are passed unchanged to
 * every ReceiptFragment page.
 */
class ReceiptPagerAdapter(fragmentManager: FragmentManager, var hostelId: Int?, var roomId: Int?, var userId: Int?) :
    FragmentStatePagerAdapter(fragmentManager) {

    val MAX_PAGES = 100

    /**
     * Filled from the last index down, so index 0 holds the oldest month and index 99 the newest.
     */
    private var tabTitles = arrayOfNulls<String>(MAX_PAGES)

    init {
        // Each title is also the month key handed to ReceiptFragment, so changing this pattern
        // changes what every page receives.
        val dateFormat = SimpleDateFormat("MM/yyyy")
        val calendar = Calendar.getInstance()

        //Set the calendar to be the 1st of the month, which avoids complications where today is the 29th, 30th or 31st of the month
        calendar.set(Calendar.DAY_OF_MONTH, 1)

        //Move 2 months ahead of the current month
        calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) + 2)

        //Start with index = 99 while you work backwards in months calculating your array of month labels
        for( i in MAX_PAGES.minus(1) downTo 0 ){
            // Example: in 05/2024 the last tab reads 07/2024 and tab 0 reads 11/2015, 99 months
            // earlier.
            tabTitles[i] = dateFormat.format(calendar.time)

            //Rewind to the month prior for the next tab title
            calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) - 1)
        }
    }

    override fun getItem(position: Int): Fragment {
        return ReceiptFragment.newInstance(hostelId, roomId, userId, tabTitles[position])
    }

    override fun getCount(): Int {
        return MAX_PAGES
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return tabTitles[position]
    }
}
