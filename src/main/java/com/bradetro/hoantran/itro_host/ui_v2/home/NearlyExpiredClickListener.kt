/*
 * Opens the nearly-expired contract list over the activity's content area when clicked, wiring a
 * ContractUpdateListener that refreshes the home statistics through homeFragment, which is public
 * so that listener can reach it.
 */
package com.bradetro.hoantran.itro_host.ui_v2.home

import android.view.View
import com.bradetro.hoantran.itro_host.ui_v2.contract.ListNearlyExpiredContractFragment
import com.bradetro.hoantran.itro_host.util.switchFragment

class NearlyExpiredClickListener(val homeFragment: HomeFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        val listNearlyExpiredContractFragment = ListNearlyExpiredContractFragment.newInstance()
        listNearlyExpiredContractFragment.onContractUpdateListener = ContractUpdateListener(this)
        homeFragment.switchFragment(listNearlyExpiredContractFragment, android.R.id.content)
    }
}
