/*
 * Hosts the hostel screen. Callers build the launch Intent with a hostel id, and onCreate reads
 * that id and places a HostelFragment into the container. Back first unwinds the fragment back
 * stack, then closes the activity.
 */
package com.bradetro.hoantran.itro_host.ui_v2.hostel

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseActivity2
import com.bradetro.hoantran.itro_host.util.switchFragment

class HostelActivity : BaseActivity2() {

    companion object {
        const val HOSTEL_ID = "hostelId"
        const val FIND_SESSION_ID = "findSessionId"
        /**
         * Only the hostel id is put as an extra here, and onCreate falls back to 0 when that extra
         * is absent.
         */
        fun getCallingIntent(context: Context, hostelId: Int) = Intent(context, HostelActivity::class.java).apply {
            putExtra(HOSTEL_ID, hostelId)
        }
        fun getCallingIntent(context: Context?, hostelId: Int?, findSessionId: Int?) = Intent(context, HostelActivity::class.java).apply {
            putExtra(HOSTEL_ID, hostelId)
            putExtra(FIND_SESSION_ID, findSessionId)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_empty)
        // The fragment is added only on first creation. After recreation the fragment manager
        // restores the existing fragment, so adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            val hostelId = intent.getIntExtra(HOSTEL_ID, 0)
            this.switchFragment(HostelFragment.newInstance(hostelId), R.id.container)
        }
    }

    override fun onBackPressed() {
        supportFragmentManager.run {
            // With one entry or none, the activity finishes instead of popping. For example, a
            // count of 1 closes the screen, while a count of 2 pops back to the previous fragment.
            if (backStackEntryCount > 1) {
                popBackStack()
            } else {
                finish()
            }
        }
    }
}
