/*
 * Full-screen detail page for a past gift. It uses the same status-bar setup and
 * collapsing-toolbar styling as the gift detail page, but has no action button. setWindowFlag sets
 * or clears window flag bits in the same way.
 */
package com.bradetro.hoantran.itro_host.ui_v2.cashback

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseActivity2
import com.google.android.material.appbar.CollapsingToolbarLayout

class DetailHistoryGiftActivity : BaseActivity2() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout resource used here is a fragment layout, so the toolbar, toolbar_layout and
        // both text styles must exist in it or these lookups fail.
        setContentView(R.layout.fragment_history_gift)

        if (Build.VERSION.SDK_INT in 19..20) {
            setWindowFlag(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true)
        }
        // The layout flags are applied on every API level from 19 up; only the translucent flag
        // differs, being set on 19–20 and cleared on 21+.
        if (Build.VERSION.SDK_INT >= 19) {
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
        if (Build.VERSION.SDK_INT >= 21) {
            setWindowFlag(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false)
            window.statusBarColor = Color.TRANSPARENT
        }
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val toolbarLayout = findViewById<CollapsingToolbarLayout>(R.id.toolbar_layout)
        toolbarLayout.setCollapsedTitleTextAppearance(R.style.CollapsedAppBar);
        toolbarLayout.setExpandedTitleTextAppearance(R.style.ExpandedAppBar);
        toolbarLayout.title = "Áo mưa Resident"
    }

    /**
     * bits.inv() clears just the given flag bits when on is false, leaving every other window flag
     * as it was.
     */
    private fun setWindowFlag(bits: Int, on: Boolean) {
        window.run {
            val winParams = attributes
            if (on) winParams.flags = winParams.flags or bits
            else winParams.flags = winParams.flags and bits.inv()
            attributes = winParams
        }
    }
}
