/*
 * Hosts the notification screens in an empty container and picks the fragment from the stored user
 * type. Type 2 gets the received-notifications list, with the notification id attached as an
 * argument when one was supplied. Every other type gets NotificationFragment, built from the id
 * and the renew value. Both values are read from the launch intent's extras before that choice is
 * made. When the activity is the task root, back navigation opens a main screen chosen by user
 * type and the MODE preference, and an ActionEvent on the bus closes the activity.
 */
package com.bradetro.hoantran.itro_host.ui_v2.notification

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.eventbus.ActionEvent
import com.bradetro.hoantran.itro_host.ui_find_room.MainFindRoomActivity
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseActivity2
import com.bradetro.hoantran.itro_host.ui_v2.main.MainActivity
import com.bradetro.hoantran.itro_host.ui_v2.main.MainStaffActivity
import com.bradetro.hoantran.itro_host.ui_v2.main.MainTenantActivity
import com.bradetro.hoantran.itro_host.util.PrefUtil
import com.bradetro.hoantran.itro_host.util.switchFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NotificationActivity : BaseActivity2() {
    /**
     * Taken from the "id" extra; 0 means no notification was specified.
     */
    private var idNotification: Int = 0
    /**
     * Taken from the "renew_contract" extra; stays 0 when the extra is absent or zero.
     */
    private var typeRenewContract: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_empty)
        EventBus.getDefault().register(this)
        // Must run before the fragment is chosen, because that choice reads idNotification.
        getDataFromNotificationFireBase()
        val type = PrefUtil.getDataUser(this)?.user?.type
        if (type == 2) {
            if (idNotification != 0) {
                val fragment = ListNotificationReceiveFragment()
                val bundle = Bundle()
                // The notification id is stored under the "idContract" key for the received-list
                // fragment.
                bundle.putInt("idContract", idNotification)
                fragment.arguments = bundle
                switchFragment(fragment, R.id.container)
            } else {
                switchFragment(ListNotificationReceiveFragment(), R.id.container)

            }
        } else {
            switchFragment(NotificationFragment.newInstance(idNotification, typeRenewContract), R.id.container)
        }
    }

    override fun onBackPressed() {
        // As task root, for example when opened straight from a notification, it opens a main
        // screen instead of leaving the app with nothing behind it.
        if (isTaskRoot) {
            when (PrefUtil.getDataUser(this)?.user?.type) {
                1 -> {
                    // A MODE value of 0 opens the host main screen; any other value opens the
                    // find-room screen.
                    if (PrefUtil.getInt(this, "MODE", 0) == 0) {
                        startActivity(MainActivity.getCallingIntent(this))
                    } else {
                        startActivity(MainFindRoomActivity.getCallingIntent(this))
                    }
                    finish()
                }
                2 -> {
                    startActivity(MainTenantActivity.getCallingIntent(this))
                    finish()
                }
                6 -> {
                    if (PrefUtil.getInt(this, "MODE", 0) == 0) {
                        startActivity(MainStaffActivity.getCallingIntent(this))
                    } else {
                        startActivity(MainFindRoomActivity.getCallingIntent(this))
                    }
                    finish()
                }
            }
        } else {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Paired with the register call in onCreate.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Because the subscription is sticky, an ActionEvent already held by the bus is delivered
     * during registration in onCreate and finishes the activity at once.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(event: ActionEvent) {
        finish()
    }

    private fun getDataFromNotificationFireBase() {
        val intent = intent
        // Zero-valued extras leave the fields at their defaults, so a missing key and an explicit
        // 0 behave the same.
        if (intent.extras != null) {
            val idNoti = intent.getIntExtra("id", 0)
            val idContract = intent.getIntExtra("renew_contract", 0)
            if (idNoti != 0) {
                idNotification = idNoti
            }
            if (idContract != 0) {
                typeRenewContract = idContract
            }
        }
    }


    companion object {
        fun getCallingIntent(context: Context): Intent {
            return Intent(context, NotificationActivity::class.java)
        }
    }
}
