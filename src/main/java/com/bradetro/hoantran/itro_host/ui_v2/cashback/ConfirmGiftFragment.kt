/*
 * Bottom sheet that asks the user to confirm a gift. Either the back icon or the "no" text closes
 * the sheet. The "yes" text opens ReceiptGiftActivity and leaves the sheet open behind it.
 */
package com.bradetro.hoantran.itro_host.ui_v2.cashback

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseBottomSheetFragment

class ConfirmGiftFragment : BaseBottomSheetFragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_confirm_gift, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The views are looked up through requireView(), which works here because onViewCreated
        // runs only after onCreateView has returned the inflated layout.
        requireView().findViewById<ImageView>(R.id.btn_back).setOnClickListener { dismiss() }
        requireView().findViewById<TextView>(R.id.tvNo).setOnClickListener { dismiss() }
        requireView().findViewById<TextView>(R.id.tvYes).setOnClickListener {
            // The sheet is not dismissed here, so it is still showing when the user returns from
            // the receipt screen.
            startActivity(Intent(requireActivity(),ReceiptGiftActivity::class.java))
        }
    }
}
