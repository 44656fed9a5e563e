/*
 * Runs an onboarding walkthrough. The type extra from the launching intent picks one of three JSON
 * files in assets. Jackson parses that file into a list of Guide, and a pager shows one
 * GuideFragment per entry, with an indicator tied to the pager. Closing goes through
 * onBackPressed. On the first run, it clears a firstTime preference and starts the login screen or
 * the tenant room-finding screen instead of just going back.
 */
package com.bradetro.hoantran.itro_host.ui_v2.guide

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Guide
import com.bradetro.hoantran.itro_host.ui_find_room.MainFindRoomTenantActivity
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseActivity2
import com.bradetro.hoantran.itro_host.ui_v2.login.LoginActivity
import com.bradetro.hoantran.itro_host.util.PrefUtil
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import com.fasterxml.jackson.module.kotlin.readValue

import java.io.IOException

import kotlinx.android.synthetic.main.activity_guide.*

class GuideActivity : BaseActivity2() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_guide)

        // A missing extra defaults to TENANT, and any value other than LANDLORD or LANDLORD_2 also
        // loads the tenant file.
        type = intent.getIntExtra(TYPE, TENANT)

        val mapper = jacksonObjectMapper()
        var json = ""
        when (type) {
            LANDLORD -> {
                json = getJsonDataFromAsset(this, "onboard_landlord.json") ?: ""
            }
            LANDLORD_2 -> {
                json = getJsonDataFromAsset(this, "onboard_landlord_2.json") ?: ""
            }
            else -> {
                json = getJsonDataFromAsset(this, "onboard_tenant.json") ?: ""
            }
        }
        // The element type comes from the declared ArrayList<Guide>, which the reified readValue
        // passes to Jackson.
        val guides: ArrayList<Guide> = mapper.readValue(json)

        guidePagerAdapter = GuidePagerAdapter(supportFragmentManager, guides)

        view_pager.adapter = guidePagerAdapter
        indicator.setViewPager(view_pager)

        btn_close.setOnClickListener {
            onBackPressed()
        }
    }

    private lateinit var guidePagerAdapter: GuidePagerAdapter

    private var type = TENANT

    // Reads the whole asset as text, and use closes the reader even if reading throws. On an
    // IOException, such as a missing file, it prints the stack trace and returns null, which
    // onCreate turns into an empty string.
    fun getJsonDataFromAsset(context: Context, fileName: String): String? {
        val jsonString: String
        try {
            jsonString = context.assets.open(fileName).bufferedReader().use { it.readText() }
        } catch (ioException: IOException) {
            ioException.printStackTrace()
            return null
        }
        return jsonString
    }

    override fun onBackPressed() {
        // firstTime defaults to true, so the first close after install leads on to the next
        // screen. The flag is saved as false before that screen starts, so later closes fall
        // through to the normal back behaviour.
        if (PrefUtil.getBoolean(this, "firstTime", true)) {
            PrefUtil.saveBoolean(this, "firstTime", false)
            when (type) {
                LANDLORD -> {
                    startActivity(LoginActivity.getCallingIntent(this))
                }
                LANDLORD_2 -> {
                    startActivity(LoginActivity.getCallingIntent(this))
                }
                else -> {
                    startActivity(MainFindRoomTenantActivity.getCallingIntent(this))
                }
            }
        } else {
            super.onBackPressed()
        }
    }

    inner class GuidePagerAdapter(fm: FragmentManager, var guides: ArrayList<Guide>) :
        FragmentStatePagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            return GuideFragment.newInstance(guides[position])
        }

        override fun getCount(): Int = guides.size

    }

    companion object {
        private const val TYPE = "type"

        const val LANDLORD = 1
        const val LANDLORD_2 = 2
        const val TENANT = 3

        fun getCallingIntent(context: Context, type: Int): Intent {
            return Intent(context, GuideActivity::class.java).apply {
                putExtra(TYPE, type)
                // NEW_TASK with CLEAR_TASK drops the activities already in the task, so the guide
                // becomes its root.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }
        }
    }
}
