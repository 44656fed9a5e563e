/*
 * Host activity for the gift-receipt flow; it shows ReceiptGiftFragment in frameContent.
 */
package com.bradetro.hoantran.itro_host.ui_v2.cashback

import android.os.Bundle
import android.widget.ImageView

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseActivity2
import com.bradetro.hoantran.itro_host.util.switchFragment

class ReceiptGiftActivity:BaseActivity2() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_receipt_gift)
        this.switchFragment(ReceiptGiftFragment(),R.id.frameContent)
        // The toolbar back icon always closes the activity, even when fragments are stacked.
        findViewById<ImageView>(R.id.btn_back).setOnClickListener { finish() }
    }

    override fun onBackPressed() {
        // With two or more stacked entries, one is popped; with one or none, the activity
        // finishes.
        if(supportFragmentManager.backStackEntryCount>1)
            supportFragmentManager.popBackStack()
        else finish()
    }
}
