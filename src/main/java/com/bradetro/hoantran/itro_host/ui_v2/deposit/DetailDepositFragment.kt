/*
 * Bottom sheet that shows the details of one deposit, which newInstance passes in as a
 * Serializable in the arguments. onCreateView inflates the layout, and onActivityCreated then
 * fills in the fixed captions and the deposit's fields. Both steps use view!!, so they rely on the
 * view already existing. Every caption comes from getLanguageValue with Vietnamese fallback text.
 * The receiver row is hidden when the deposit has no creator, and the bed row is hidden when it
 * has no bed.
 */
package com.bradetro.hoantran.itro_host.ui_v2.deposit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Deposit
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseBottomSheetFragment
import com.bradetro.hoantran.itro_host.util.Toolbox
import com.bradetro.hoantran.itro_host.util.getLanguageValue

class DetailDepositFragment : BaseBottomSheetFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_detail_deposit, container, false)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after onCreateView, so view is set here; getTextLanguage would throw if it were
        // called before inflation.
        getTextLanguage()

        // When there are no arguments, only the captions are filled; newInstance always sets them.
        arguments?.let {
            // The bundle must hold a Deposit under DEPOSIT, because the non-null cast fails if the
            // value is missing.
            val deposit = it.getSerializable(DEPOSIT) as Deposit
            // Comparing with true treats both null and false as a reservation deposit.
            if (deposit.contract == true) {
                view!!.findViewById<TextView>(R.id.txt_type).text = getLanguageValue(
                    "LBL_CONTRACT_PILE", "Cọc hợp đồng", requireActivity()
                )
            } else {
                view!!.findViewById<TextView>(R.id.txt_type).text = getLanguageValue(
                    "LBL_RESERVATION_DEPOSIT", "Cọc giữ chỗ", requireActivity()
                )
            }

            // A null amount is shown as a formatted zero.
            view!!.findViewById<TextView>(R.id.txt_money).text = Toolbox.formatNumber(deposit.deposit ?: 0)
            view!!.findViewById<TextView>(R.id.txt_user).text = deposit.user
            view!!.findViewById<TextView>(R.id.txt_hostel).text = deposit.hostelName
            view!!.findViewById<TextView>(R.id.txt_room).text = deposit.roomName
            view!!.findViewById<TextView>(R.id.txt_date).text = deposit.createdAt

            // Visibility is set in both branches, so whether the row shows depends only on this
            // deposit and not on the layout's default.
            if (deposit.createdBy == null) {
                view!!.findViewById<RelativeLayout>(R.id.view_receiver).visibility = View.GONE
            } else {
                view!!.findViewById<RelativeLayout>(R.id.view_receiver).visibility = View.VISIBLE
                view!!.findViewById<TextView>(R.id.txt_receiver).text = deposit.createdBy?.name
            }

            // The bed row and its divider line are hidden or shown together, so no stray divider
            // is left when there is no bed.
            if (deposit.bed == null) {
                view!!.findViewById<RelativeLayout>(R.id.view_bed).visibility = View.GONE
                view!!.findViewById<View>(R.id.line_bed).visibility = View.GONE
            } else {
                view!!.findViewById<RelativeLayout>(R.id.view_bed).visibility = View.VISIBLE
                view!!.findViewById<View>(R.id.line_bed).visibility = View.VISIBLE
                view!!.findViewById<TextView>(R.id.txt_bed).text = deposit.bed?.name
            }
        }
    }

    /**
     * Fills the fixed captions for house, room, bed, date and receiver; it needs the view to
     * exist, so it can only be called after onCreateView.
     */
    private fun getTextLanguage() {
        view!!.findViewById<TextView>(R.id.tvHouse).text = getLanguageValue("LBL_HOSTEL", "Nhà", requireActivity())
        view!!.findViewById<TextView>(R.id.tvRoom).text = getLanguageValue("LBL_ROOM", "Phòng", requireActivity())
        view!!.findViewById<TextView>(R.id.tvBed).text = getLanguageValue("LBL_BED", "Giường", requireActivity())
        view!!.findViewById<TextView>(R.id.tvDate).text = getLanguageValue("LBL_DEPOSIT_DATE", "Ngày cọc", requireActivity())
        view!!.findViewById<TextView>(R.id.tvPerson).text = getLanguageValue("LBL_DEPOSIT_RECEIVER", "Người nhận cọc", requireActivity())
    }

    companion object {
        /**
         * The key shared by newInstance, which writes it, and onActivityCreated, which reads it.
         */
        private const val DEPOSIT = "deposit"

        /**
         * Putting the deposit in the arguments rather than a field keeps it available when the
         * framework recreates the fragment.
         */
        fun newInstance(deposit: Deposit): DetailDepositFragment {
            val fragment = DetailDepositFragment()
            val bundle = Bundle()
            bundle.putSerializable(DEPOSIT, deposit)
            fragment.arguments = bundle
            return fragment
        }
    }
}
