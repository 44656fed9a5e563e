/*
 * Hosts the tenant's screens inside android.R.id.content, starting from the home fragment. It
 * listens on the default EventBus for a sticky MessageEvent that swaps in the conversations list.
 * Registration runs in onCreate and ends in onDestroy, and back presses unwind the fragment back
 * stack before leaving.
 */
package com.bradetro.hoantran.itro_host.ui_v2.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.bradetro.hoantran.itro_host.eventbus.MessageEvent
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseActivity2
import com.bradetro.hoantran.itro_host.ui_v2.chat.ConversationsFragment
import com.bradetro.hoantran.itro_host.ui_v2.home.HomeTenantFragment
import com.bradetro.hoantran.itro_host.util.switchFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Main screen of a tenant: HomeTenantFragment, over which the tenant's other screens open (the
 * conversations when its chat action asks).
 */
class MainTenantActivity : BaseActivity2() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After recreation the fragment manager restores the home fragment itself, and replacing
        // it again would discard that state.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, HomeTenantFragment())
                .commit()
        }
        EventBus.getDefault().register(this)
    }

    /** The home's "chat" action asks, by a sticky MessageEvent, for the tenant's conversations. */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(event: MessageEvent) {
        // Removing the sticky event keeps it from firing again when a recreated activity
        // registers.
        EventBus.getDefault().removeStickyEvent(event)
        switchFragment(ConversationsFragment.newInstance(true), android.R.id.content)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onBackPressed() {
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack()
        } else {
            super.onBackPressed()
        }
    }

    companion object {
        fun getCallingIntent(context: Context?): Intent {
            val intent = Intent(context, MainTenantActivity::class.java)
            // CLEAR_TASK together with NEW_TASK empties the task, so this activity becomes its
            // only screen and nothing from earlier screens remains beneath it.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            return intent
        }
    }
}
