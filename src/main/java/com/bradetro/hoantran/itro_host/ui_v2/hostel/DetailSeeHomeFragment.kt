/*
 * Shows one viewing appointment in a bottom sheet and lets the user delete it, turn it into a
 * contract or deposit, or call the visitor. newInstance stores the SeeHome in the arguments, and
 * onViewCreated reads it back, fills the views and wires the buttons. A delete goes through a
 * confirm dialog to DetailSeeHomeViewModel. When that view model's seeHome LiveData emits, the
 * sheet shows a toast, closes itself and then calls the listener given to setListener.
 */
package com.bradetro.hoantran.itro_host.ui_v2.hostel

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.SeeHome
import com.bradetro.hoantran.itro_host.extensions.OnButtonClickListener
import com.bradetro.hoantran.itro_host.extensions.showAlertDialog
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseBottomSheetFragment
import com.bradetro.hoantran.itro_host.ui_v2.contract.CreateContractFragment
import com.bradetro.hoantran.itro_host.ui_v2.deposit.CreateDepositFragment
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.util.switchFragment
import com.bradetro.hoantran.itro_host.util.PhoneCall

class DetailSeeHomeFragment : BaseBottomSheetFragment() {

    companion object {
        private const val DATA = "data"
        /**
         * Serializes the given SeeHome under DATA, and onViewCreated casts it back. A fragment
         * built without this factory therefore has a null seeHome and blank fields.
         */
        fun newInstance(seeHome: SeeHome): DetailSeeHomeFragment {
            val fragment = DetailSeeHomeFragment()
            fragment.arguments = Bundle().apply {
                putSerializable(DATA, seeHome)
            }
            return fragment
        }
    }

    /**
     * Created in onViewCreated, so the click handlers that use it can only run after it exists.
     */
    private lateinit var viewModel: DetailSeeHomeViewModel
    private var seeHome: SeeHome? = null
    /**
     * Optional: only the delete path calls it, and a null listener just skips the callback.
     */
    internal var listener: DetailSeeHomeListener? = null

    fun setListener(listener: DetailSeeHomeListener) {
        this.listener = listener
    }

    interface DetailSeeHomeListener {
        fun onDeleteSucess()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_detail_see_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs before the view model is created; it needs only requireView(), which works once
        // onCreateView has returned the inflated layout.
        getTextLanguage()
        viewModel = ViewModelProvider(this).get(DetailSeeHomeViewModel::class.java)
        viewModel.apply {
            // errorSignal, loadingStatus and resolveError come from the base classes; a null error
            // is dropped here and never reaches resolveError.
            errorSignal.observe(viewLifecycleOwner, Observer {
                it?.let(this@DetailSeeHomeFragment::resolveError)
            })
            loadingStatus.observe(viewLifecycleOwner, Observer(this@DetailSeeHomeFragment::showOrHideProgressDialog))
            // Inside apply this seeHome is the view model's LiveData, not the fragment's field. In
            // this code it is set only by a successful delete, and any emission, null included,
            // closes the sheet.
            seeHome.observe(viewLifecycleOwner, Observer {
                toast(getLanguageValue("LBL_SUCCESS", "Thành công", requireActivity()))
                dismiss()
                // Called after dismiss().
                listener?.onDeleteSucess()
            })
        }

        // Read after the observers are registered but before any button can be tapped, so every
        // handler below sees the argument value.
        seeHome = arguments?.getSerializable(DATA) as? SeeHome

        requireView().findViewById<TextView>(R.id.txt_hostel).text = seeHome?.hostel?.name
        requireView().findViewById<TextView>(R.id.tvName).text = seeHome?.name
        requireView().findViewById<TextView>(R.id.tvPhone).text = seeHome?.phone
        requireView().findViewById<TextView>(R.id.tvtime).text = seeHome?.schedule
        // Note rows are only made visible here; when note is null, their visibility stays as the
        // layout sets it.
        if (seeHome?.note != null) {
            requireView().findViewById<RelativeLayout>(R.id.rlNote).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.viewNote).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvNote).text = seeHome?.note
        }

        requireView().findViewById<ImageView>(R.id.btnDelete).setOnClickListener {
            showAlertDialog(getLanguageValue("LBL_DELETE_APPOINTMENT","Bạn muốn xóa lịch hẹn này ?",requireActivity()),getLanguageValue("LBL_AGREE","Đồng ý", requireActivity()), object : OnButtonClickListener {
                override fun onClick() {
                    // Passes the id, possibly null, straight to the request; the result comes back
                    // through the seeHome observer above.
                    viewModel.deleteSchedule(seeHome?.id)
                }
            })
        }

        requireView().findViewById<TextView>(R.id.btnContract).setOnClickListener {
            // The contract screen gets a non-null SeeHome, so this tap throws if the argument was
            // missing; the deposit button below passes it as nullable.
            this.switchFragment(CreateContractFragment.newInstance(seeHome!!), android.R.id.content)
            // Both navigation buttons open the next screen in the activity's content container and
            // then close this sheet.
            dismiss()
        }

        requireView().findViewById<TextView>(R.id.btnHold).setOnClickListener {
            this.switchFragment(CreateDepositFragment.newInstance(seeHome), android.R.id.content)
            dismiss()
        }

        requireView().findViewById<ImageView>(R.id.ivCall).setOnClickListener {
            PhoneCall.dialPhoneNumber(activity, seeHome?.phone)
        }
    }

    /**
     * Each static label is set from a language key paired with a default text, using the activity
     * as context.
     */
    private fun getTextLanguage() {
        requireView().findViewById<TextView>(R.id.tvTitle).text = getLanguageValue("LBL_APPOINTMENT_DETAIL","Chi tiết lịch hẹn",requireActivity())
        requireView().findViewById<TextView>(R.id.tvHouse).text = getLanguageValue("LBL_HOSTEL","Nhà",requireActivity())
        requireView().findViewById<TextView>(R.id.tvFullName).text = getLanguageValue("LBL_NAME","Họ tên",requireActivity())
        requireView().findViewById<TextView>(R.id.tvTimeSeeHome).text = getLanguageValue("LBL_TIME_VIEW_HOME","Thời gian hẹn",requireActivity())
        requireView().findViewById<TextView>(R.id.tvNoteSeeHome).text = getLanguageValue("LBL_NOTE","Ghi chú",requireActivity())
        requireView().findViewById<TextView>(R.id.btnContract).text = getLanguageValue("LBL_CREATE_CONTRACT","Lập HĐ",requireActivity())
        requireView().findViewById<TextView>(R.id.btnHold).text = getLanguageValue("LBL_RESERVATION_DEPOSIT","Reservation deposit",requireActivity())
    }
}
