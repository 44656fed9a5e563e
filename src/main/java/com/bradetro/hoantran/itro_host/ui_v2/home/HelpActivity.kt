/*
 * Help screen that renders the support text from R.string.format_support as HTML. It offers three
 * actions: close the screen, open RegisterHelpActivity, or open an external support page through
 * openWebView. Single-click listeners are used for every action.
 */
package com.bradetro.hoantran.itro_host.ui_v2.home

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import com.bradetro.hoantran.itro_host.Const
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseActivity2
import com.bradetro.hoantran.itro_host.util.openWebView
import com.bradetro.hoantran.itro_host.util.setOnSingleClickListener

class HelpActivity : BaseActivity2() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_help)
        // Const.fromHtml turns the string resource's markup into styled text for display.
        findViewById<TextView>(R.id.tvContent).text =
            Const.fromHtml(getString(R.string.format_support))
        findViewById<ImageView>(R.id.ivBack).setOnSingleClickListener {
            // Finishing returns to whichever screen started this activity.
            finish()
        }

        findViewById<TextView>(R.id.tvResgisterHelp).setOnSingleClickListener {
            startActivity(Intent(this, RegisterHelpActivity::class.java))
        }
        findViewById<TextView>(R.id.tvInfor).setOnSingleClickListener {
            // Opens the fixed support page via the openWebView extension.
            this.openWebView("http://support.example/")
        }
    }


}
