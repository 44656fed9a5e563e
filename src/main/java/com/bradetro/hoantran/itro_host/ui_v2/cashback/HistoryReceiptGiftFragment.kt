/*
 * Screen listing gifts the user has already received. The back icon forwards to the host
 * activity's back handling. Tapping the g11 view opens DetailHistoryGiftActivity.
 */
package com.bradetro.hoantran.itro_host.ui_v2.cashback

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragmentRightTo

class HistoryReceiptGiftFragment : BaseFragmentRightTo() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_histori_receipt_gift, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // activity may be null once the fragment is detached, and in that case the safe call makes
        // the tap do nothing.
        requireView().findViewById<ImageView>(R.id.btn_back).setOnClickListener { activity?.onBackPressed() }
        requireView().findViewById<View>(R.id.g11).setOnClickListener {
            startActivity(Intent(requireActivity(),DetailHistoryGiftActivity::class.java))
        }
    }
}
