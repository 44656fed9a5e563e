package com.bradetro.hoantran.itro_host.ui_v2.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseActivity2
import com.bradetro.hoantran.itro_host.ui_v2.home.HomeTenantFragment

/**
 * Main screen of a tenant: HomeTenantFragment, over which the tenant's other screens open.
 */
class MainTenantActivity : BaseActivity2() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, HomeTenantFragment())
                .commit()
        }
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
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            return intent
        }
    }
}
