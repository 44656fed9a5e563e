/*
 * Drives the first-run path from the splash screen: the manage button opens GuideActivity, whose
 * pager must have at least one page, and the guide's close button opens LoginActivity, after which
 * the stored firstTime flag reads false.
 */
package com.bradetro.hoantran.itro_host.ui_v2.login

import android.view.View
import androidx.viewpager.widget.ViewPager
import com.bradetro.hoantran.itro_host.Programs
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.ui_v2.guide.GuideActivity
import com.bradetro.hoantran.itro_host.util.PrefUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J1: on the first run a manager chooses "manage", reads the landlord guide and closes it to the login screen. */
@RunWith(RobolectricTestRunner::class)
class SelectPurposeTest {
    @Test
    fun managingShowsTheGuideOnceThenTheLogin() {
        Programs.begin()
        val select = Programs.start(SplashActivity::class.java)
        select.findViewById<View>(R.id.btn_manage)!!.performClick()
        val guide = Programs.follow(select)
        assertEquals(GuideActivity::class.java, guide.javaClass)
        assertTrue(guide.findViewById<ViewPager>(R.id.view_pager)!!.adapter!!.count > 0)
        guide.findViewById<View>(R.id.btn_close)!!.performClick()
        assertEquals(LoginActivity::class.java, Programs.follow(guide).javaClass)
        // The default passed is true, so this passes only when false was actually saved, not when
        // the key is merely absent.
        assertFalse(PrefUtil.getBoolean(Programs.app, "firstTime", true))
    }
}
