package com.bradetro.hoantran.itro_host.ui_v2.finance.payment

class PaymentPagerAdapter(
    fragmentManager: androidx.fragment.app.FragmentManager,
    var hostelId: Int?,
    var roomId: Int?,
    var userId: Int?
) : androidx.fragment.app.FragmentStatePagerAdapter(fragmentManager) {
    /**
     * Fixed page count; getCount always returns this, so every index 0..99 has a title filled by
     * init.
     */
    val MAX_PAGES = 100
    private val tabTitles = arrayOfNulls<String>(MAX_PAGES)

    override fun getItem(position: Int): androidx.fragment.app.Fragment {
        return PaymentFragment.newInstance(hostelId, roomId, userId, tabTitles[position] ?: "")
    }

    override fun getCount(): Int {
        return tabTitles.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return tabTitles[position]

    }

    init {
        // Titles run from oldest to two months ahead of the current month, as on the other month
        // pagers; ListPaymentFragment opens on index 97, the current month
        val sdf = java.text.SimpleDateFormat("MM/yyyy")
        val cal = java.util.Calendar.getInstance()
        cal.set(java.util.Calendar.DAY_OF_MONTH, 1)
        // Starting at the first of the month avoids day overflow when rolling months.
        cal.set(java.util.Calendar.MONTH, cal.get(java.util.Calendar.MONTH) + 2)

        // Filled backwards so index 99 is two months ahead and index 0 is 99 months before that,
        // e.g. current 05/2024 gives 07/2024 at 99.
        for (x in MAX_PAGES-1 downTo 0) {
            tabTitles[x] = sdf.format(cal.time)
            cal.set(java.util.Calendar.MONTH, cal.get(java.util.Calendar.MONTH) - 1)
        }
    }
}
