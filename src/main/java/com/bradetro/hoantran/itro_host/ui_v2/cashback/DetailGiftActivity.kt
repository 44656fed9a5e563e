/*
 * Full-screen gift detail page with a collapsing toolbar. onCreate makes the window draw behind
 * the status bar, with version checks that differ by API level. It then sets up the toolbar title
 * and text styles. The change-gift button shows ConfirmGiftFragment as a bottom sheet.
 * setWindowFlag is the helper that sets or clears single window flags.
 */
package com.bradetro.hoantran.itro_host.ui_v2.cashback

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.Button

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseActivity2
import com.google.android.material.appbar.CollapsingToolbarLayout

class DetailGiftActivity : BaseActivity2() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail_gift)

        // On API 19 and 20 only the translucent-status flag is available, so it is set to let
        // content show under the status bar.
        if (Build.VERSION.SDK_INT in 19..20) {
            setWindowFlag(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true)
        }
        // From API 19 on, these flags let the layout extend under the status bar while keeping the
        // inset size stable as the bars change.
        if (Build.VERSION.SDK_INT >= 19) {
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
        // From API 21 on, the translucent flag is cleared again and the status bar is painted
        // fully transparent, so the bar gets no dim overlay.
        if (Build.VERSION.SDK_INT >= 21) {
            setWindowFlag(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false)
            window.statusBarColor = Color.TRANSPARENT
        }
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val toolbarLayout = findViewById<CollapsingToolbarLayout>(R.id.toolbar_layout)
        toolbarLayout.setCollapsedTitleTextAppearance(R.style.CollapsedAppBar);
        toolbarLayout.setExpandedTitleTextAppearance(R.style.ExpandedAppBar);
        // The title is a fixed string, not data passed in through the intent.
        toolbarLayout.title = "Áo mưa Resident"
        findViewById<Button>(R.id.btnChangeGift).setOnClickListener {
            // The empty tag means the fragment manager cannot find this sheet by tag later.
            ConfirmGiftFragment().show(supportFragmentManager, "")
        }
    }

    /**
     * Read-modify-write on the window's layout params; assigning attributes back is what makes the
     * window apply the change.
     */
    private fun setWindowFlag(bits: Int, on: Boolean) {
        window.run {
            val winParams = attributes
            // Example: with flags 0b1010 and bits 0b0010, on leaves 0b1010 and off gives 0b1000;
            // other bits are never touched.
            if (on) winParams.flags = winParams.flags or bits
            else winParams.flags = winParams.flags and bits.inv()
            attributes = winParams
        }
    }
}
