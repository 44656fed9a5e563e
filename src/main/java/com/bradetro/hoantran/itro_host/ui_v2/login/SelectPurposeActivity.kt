/*
 * Routes the user from three purpose buttons, using boolean flags in preferences. Each button
 * first stores whether the user is a "client", then opens either GuideActivity with a mode number
 * or the next screen. "firstTime", read with a default of true, decides between these paths.
 */
package com.bradetro.hoantran.itro_host.ui_v2.login

import android.os.Bundle
import android.widget.TextView

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.ui_find_room.MainFindRoomTenantActivity
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseActivity2
import com.bradetro.hoantran.itro_host.ui_v2.guide.GuideActivity
import com.bradetro.hoantran.itro_host.util.PrefUtil

class SelectPurposeActivity : BaseActivity2() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_purpose)
        findViewById<TextView>(R.id.btn_find_room).setOnClickListener {
            PrefUtil.saveBoolean(this, "client", true)
            // While "firstTime" is unset or true, this button always opens the guide.
            if (PrefUtil.getBoolean(this, "firstTime", true)){
                // isFindRoom is stored only on the guide path, not when going straight to the main
                // screen.
                PrefUtil.saveBoolean(this, "isFindRoom", true)
                startActivity(GuideActivity.getCallingIntent(this, 3))
            }else {
                startActivity(MainFindRoomTenantActivity.getCallingIntent(this))
            }
        }
        findViewById<TextView>(R.id.btn_find_tenant).setOnClickListener {
            PrefUtil.saveBoolean(this, "client", false)
            if (PrefUtil.getBoolean(this, "firstTime", true)){
                startActivity(GuideActivity.getCallingIntent(this, 2))
            }else {
                // Once "firstTime" is false, the first tap opens the guide and sets findTenant.
                // Later taps go straight to login.
                if (PrefUtil.getBoolean(this, "findTenant", false)) {
                    startActivity(LoginActivity.getCallingIntent(this))
                }else {
                    startActivity(GuideActivity.getCallingIntent(this, 2))
                    PrefUtil.saveBoolean(this, "findTenant", true)
                    // Setting "firstTime" back to true sends the next tap on any of the three
                    // buttons to the guide path again.
                    PrefUtil.saveBoolean(this, "firstTime", true)
                }
            }
        }
        findViewById<TextView>(R.id.btn_manage).setOnClickListener {
            PrefUtil.saveBoolean(this, "client", false)
            if (PrefUtil.getBoolean(this, "firstTime", true)){
                startActivity(GuideActivity.getCallingIntent(this, 1))
            }else {
                // Same pattern as the find-tenant button, but tracked with the separate "manage"
                // flag and guide mode 1.
                if (PrefUtil.getBoolean(this, "manage", false)) {
                    startActivity(LoginActivity.getCallingIntent(this))
                }else {
                    startActivity(GuideActivity.getCallingIntent(this, 1))
                    PrefUtil.saveBoolean(this, "manage", true)
                    PrefUtil.saveBoolean(this, "firstTime", true)
                }
            }
        }
    }
}
