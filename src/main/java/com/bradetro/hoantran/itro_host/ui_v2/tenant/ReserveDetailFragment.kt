/*
 * Shows one reservation in a bottom sheet and passes update and delete actions back to whatever is
 * set as onButtonClickListener. newInstance stores the ReserveData as a serialized argument.
 * onActivityCreated reads it back, fills the labels, hides rows whose values are empty, and
 * disables buttons for account type 6 when it lacks a permission. The attached files go both to
 * the horizontal adapter and to a separate list of file strings, so a tapped position opens the
 * image slider at the same index. Delete first asks MoneyReturnFragment for a refund amount and
 * then calls onDelete.
 */
package com.bradetro.hoantran.itro_host.ui_v2.tenant

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.manager.App
import com.bradetro.hoantran.itro_host.model.FileDeposit
import com.bradetro.hoantran.itro_host.model.ReserveData
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseBottomSheetFragment
import com.bradetro.hoantran.itro_host.ui_v2.deposit.AdapterFileDeposit
import com.bradetro.hoantran.itro_host.util.PrefUtil
import com.bradetro.hoantran.itro_host.util.Toolbox
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.widget.SlideImage
import kotlinx.android.synthetic.main.fragment_reserve_detail.*
import java.text.ParseException
import java.text.SimpleDateFormat

class ReserveDetailFragment : BaseBottomSheetFragment(), AdapterFileDeposit.SelectFileAdapterListener {
    private lateinit var viewModel: ReserveDetailViewModel
    var onButtonClickListener: OnButtonClickListener? = null
    /**
     * Holds file strings in the same order as the adapter items, because onPlaceClick uses the
     * adapter position as an index into this list.
     */
    private val images: ArrayList<String> = arrayListOf()
    private lateinit var adapterFile: AdapterFileDeposit

    companion object {
        /**
         * The same key is used for writing in newInstance and for reading in onActivityCreated.
         */
        private const val RESERVE_DATA = "reserveDate"

        fun newInstance(reserveData: ReserveData): ReserveDetailFragment {
            val fragment = ReserveDetailFragment()
            val b = Bundle()
            b.putSerializable(RESERVE_DATA, reserveData)
            fragment.arguments = b
            return fragment
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_reserve_detail, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Sets the static labels from localized values and falls back to the Vietnamese defaults
        // given in getTextLanguage.
        getTextLanguage()
        viewModel = ViewModelProvider(this).get(ReserveDetailViewModel::class.java)
        val mData = PrefUtil.getDataUser(App.applicationContext())
        // Account type 6 needs explicit deposit permissions to edit or delete
        if (mData?.user?.type == 6){

            // When a permission is missing, the button is dimmed to 0.3 alpha and disabled. Other
            // account types keep both buttons enabled.
            if (!PrefUtil.getListPermissionName(App.applicationContext()).contains("edit-deposit")){
                btn_update.alpha = 0.3f
                btn_update.isEnabled = false
            }
            if (!PrefUtil.getListPermissionName(App.applicationContext()).contains("delete-deposit")){
                btn_delete.alpha = 0.3f
                btn_delete.isEnabled = false
            }
        }
        // This must run before the arguments block, because adapterFile is lateinit and is used
        // there by setData and rvImage.adapter.
        initAdapters()
        arguments?.let {
            val reserveData = it.getSerializable(RESERVE_DATA) as ReserveData
            txt_hostel.text = reserveData.hostelName
            // Shows the price in millions with one decimal and a "tr" suffix. For example, 2500000
            // becomes "2.5tr", and 3000000 gives "3.0", which is trimmed to "3tr". A null price
            // shows "0tr".
            txt_room.text = "${reserveData.roomName} - ${String.format("%.1f",
                    (reserveData.roomPrice
                            ?: 0) * 1.0 / 1000000).replace(".0", "")}tr"
            // The bed row appears only when bedId is set, but it shows bedName.
            if (reserveData.bedId.isNullOrEmpty()) {
                view_bed.visibility = View.GONE
            } else {
                view_bed.visibility = View.VISIBLE
                txt_bed.text = reserveData.bedName
            }
            // Cleared before refilling so that the list matches the items just given to the
            // adapter.
            images.clear()
            reserveData.files?.let { dataFiles -> adapterFile.setData(dataFiles) }
            reserveData.files?.let{ files ->
                files.forEach {
                    images.add(it.file.toString())
                }
            }
            try{
                // When files is null, the !! throws and the catch only prints, so tvAttach keeps
                // its layout visibility.
                if (!reserveData.files!!.isEmpty())
                    tvAttach.visibility=View.VISIBLE
                else tvAttach.visibility=View.GONE
            } catch (e:Exception){
                print(e)
            }
            rvImage.setHasFixedSize(true)
            rvImage.layoutManager = LinearLayoutManager(rvImage.context, LinearLayoutManager.HORIZONTAL, false)
            rvImage.adapter = adapterFile

            txt_name.text = reserveData.name
            txt_phone.text = reserveData.phone
            // The agreed-price row appears only for a positive priceDeal.
            if (reserveData.priceDeal > 0) {
                tvDealRoom.text = Toolbox.formatNumber(reserveData.priceDeal)
                rlDeal.visibility = View.VISIBLE
            } else {
                rlDeal.visibility = View.GONE
            }
            if (reserveData.idNumber.isNullOrEmpty()) {
                view_cmnd.visibility = View.GONE
            } else {
                view_cmnd.visibility = View.VISIBLE
                txt_id_number.text = reserveData.idNumber
            }
            if (reserveData.email.isNullOrEmpty()) {
                view_email.visibility = View.GONE
            } else {
                view_email.visibility = View.VISIBLE
                txt_email.text = reserveData.email
            }
            txt_deposit.text = Toolbox.formatNumber(reserveData.deposit ?: 0)
            // dateJoin is expected as "yyyy-MM-dd HH:mm:ss" and is shown as dd/MM/yyyy. If parsing
            // fails, txt_date keeps its layout text.
            val inputDate = SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss")
            val outputDate = SimpleDateFormat("dd/MM/yyyy")
            try {
                txt_date.text = outputDate.format(inputDate.parse(reserveData.dateJoin))
            } catch (e: ParseException) {
                e.printStackTrace()
            }
            if (reserveData.note.isNullOrEmpty()) {
                view_note.visibility = View.GONE
            } else {
                view_note.visibility = View.VISIBLE
                txt_note.text = reserveData.note
            }
            // Only notifies the listener and closes the sheet; the editing itself happens in the
            // listener.
            btn_update.setOnClickListener {
                onButtonClickListener?.onUpdate()
                dismiss()
            }
            btn_delete.setOnClickListener {
                // The refund dialog starts from the deposit, with null treated as 0. onDelete
                // receives the amount returned by the dialog, and then this sheet closes.
                val fragment = MoneyReturnFragment.newInstance(reserveData.deposit?.toLong() ?: 0L)
                fragment.onGetMoneyListener = object : MoneyReturnFragment.OnGetMoneyListener {
                    override fun onGetMoney(money: Long) {
                        onButtonClickListener?.onDelete(money)
                        dismiss()
                    }

                }
                // Shown with childFragmentManager, so the dialog belongs to this fragment.
                fragment.show(childFragmentManager, null)
            }
        }
    }

    /**
     * Callbacks to the host. onDelete carries the refund amount chosen in MoneyReturnFragment.
     */
    interface OnButtonClickListener {
        fun onUpdate()
        fun onDelete(money: Long)
    }

    private fun initAdapters(){
        // Starts empty, and onActivityCreated fills it through setData. Registering this fragment
        // routes item taps to onPlaceClick.
        adapterFile = AdapterFileDeposit(ArrayList())
        adapterFile.setListener(this)
    }
    private fun getTextLanguage() {
        tvTitle.text = getLanguageValue("LBL_MOVING_IN_TENANTS","Khách đến",requireActivity())
        tvHouse.text = getLanguageValue("LBL_HOSTEL","Nhà",requireActivity())
        tvRoom.text = getLanguageValue("LBL_ROOM","Phòng",requireActivity())
        tvBed.text = getLanguageValue("LBL_BED","Giường",requireActivity())
        tvCMND.text = getLanguageValue("LBL_ID_NUMBER","CMND/CCCD",requireActivity())
        tvDesposit.text = getLanguageValue("LBL_DEPOSIT_MONEY","Tiền cọc",requireActivity())
        tvExpect.text = getLanguageValue("LBL_MOVING_DATE","Ngày vào dự kiến",requireActivity())
        tvNote.text = getLanguageValue("LBL_NOTE","Ghi chú",requireActivity())
        tvLabelDealRoom.text = getLanguageValue("LBL_MONEY_AGREEMENT","Tiền Thỏa Thuận",requireActivity())
        tvAttach.text = getLanguageValue("LBL_ATTACHMENTS","Tài liệu đính kèm",requireActivity())
    }
    /**
     * Opens the slider over all attachment strings at the tapped position. The FileDeposit
     * argument is not read.
     */
    override fun onPlaceClick(space: FileDeposit, position: Int) {
        startActivity(
            SlideImage.getCallingIntent(
                context,
                images,
                position
            )
        )
    }

}
