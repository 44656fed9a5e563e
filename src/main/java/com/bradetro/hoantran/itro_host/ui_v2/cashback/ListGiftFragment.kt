/*
 * Gift list screen. The back icon defers to the host activity's back handling. Tapping the g1 view
 * opens DetailGiftActivity, where the user can start the confirm-and-receive flow.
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

class ListGiftFragment : BaseFragmentRightTo() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_list_gift, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // onBackPressed on the host lets that activity decide between popping its fragment stack
        // and finishing.
        requireView().findViewById<ImageView>(R.id.btn_back).setOnClickListener { activity?.onBackPressed() }
        requireView().findViewById<View>(R.id.g1).setOnClickListener {
            startActivity(Intent(requireActivity(),DetailGiftActivity::class.java))
        }
    }
}
