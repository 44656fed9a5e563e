/*
 * Supplies two notification pages to a ViewPager: position 0 is a received-notifications list set
 * up from constructor values, and any other position is a sent list. Tab titles come from language
 * lookups with Vietnamese fallbacks, and the page count is fixed at two.
 */
package com.bradetro.hoantran.itro_host.ui_v2.notification

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.bradetro.hoantran.itro_host.util.getLanguageValue

class NotificationPagerAdapter(
    fragmentManager: FragmentManager,
    val isReadAll: Boolean,
    val id: Int,
    val typeRenew: Int,
    val context: Context
) : FragmentStatePagerAdapter(fragmentManager) {

    val MAX_PAGES = 2
    private var tabTitles = arrayOf(getLanguageValue("LBL_NOTIFICATION_RECEIVE", "Nhận", context), getLanguageValue("LBL_NOTIFICATION_SEND", "Gửi", context))

    /**
     * With typeRenew 22 and id 15, page 0 gets "idContract" set to 15; with any other type it gets
     * "id" set to 15. "click" carries isReadAll in both cases.
     */
    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> {
                // For type 22 the id is passed on as a contract id
                if (typeRenew == 22) {
                    val fragment = ListNotificationReceiveFragment()
                    val bundle = Bundle()
                    bundle.putBoolean("click", isReadAll)
                    bundle.putInt("idContract", id)
                    fragment.arguments = bundle
                    fragment
                } else {
                    val fragment = ListNotificationReceiveFragment()
                    val bundle = Bundle()
                    bundle.putBoolean("click", isReadAll)
                    bundle.putInt("id", id)
                    fragment.arguments = bundle
                    fragment
                }
            }
            else -> {
                ListNotificationSentFragment.newInstance()
            }
        }
    }

    /**
     * This indexes tabTitles directly, so a position above 1 would throw; getCount keeps positions
     * to 0 and 1.
     */
    override fun getPageTitle(position: Int): CharSequence? {
        return tabTitles[position]
    }

    override fun getCount(): Int {
        return MAX_PAGES
    }
}
