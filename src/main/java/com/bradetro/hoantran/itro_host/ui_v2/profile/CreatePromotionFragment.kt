/*
 * Builds the screen for creating a promotion. It loads hostels through CreatePromotionViewModel
 * and adds a leading entry to the list shown by HostelSelectAdapter. On save it sends the ids of
 * the selected hostels, the title, the description and the two date texts. Loading, error and
 * success come back as LiveData. On success it shows a dialog, calls the listener passed to
 * newInstance and pops the back stack.
 */
package com.bradetro.hoantran.itro_host.ui_v2.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.extensions.showSuccessDialog
import com.bradetro.hoantran.itro_host.model.Hostel
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragmentRightTo
import com.bradetro.hoantran.itro_host.ui_v2.hostel.HostelSelectAdapter
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.util.Toolbox

class CreatePromotionFragment(): BaseFragmentRightTo() {
    /**
     * Set only through newInstance. A fragment created any other way leaves it null, and the
     * success observer then skips the callback.
     */
    private var onCreateSuccessListener: OnCreateSuccessListener? = null

    interface OnCreateSuccessListener{
        fun onCreateSuccess()
    }
    /**
     * Backing list for the adapter. It is refilled in place on each hostel emission, so the
     * adapter must be notified after every change. The save handler reads the selection flags from
     * these same objects.
     */
    private var hostels: ArrayList<Hostel> = arrayListOf()
    private lateinit var viewModel: CreatePromotionViewModel
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_create_promotion, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs here rather than in onCreateView because it uses requireView, which only works
        // after onCreateView has returned the inflated layout.
        getTextLanguage()
        viewModel = ViewModelProvider(this).get(CreatePromotionViewModel::class.java)
        viewModel.errorSignal.observe(viewLifecycleOwner, Observer {
            it?.let { resolveError(it) }
        })
        viewModel.loadingStatus.observe(viewLifecycleOwner, Observer {
            showOrHideProgressDialog(it)
        })
        val adapter= HostelSelectAdapter(hostels)
        requireView().findViewById<RecyclerView>(R.id.rcv_hostel).adapter = adapter
        // The request starts before the observer is attached. LiveData still delivers the latest
        // posted value when the observer registers, so an early response is not lost.
        viewModel.getListHostel()
        viewModel.hostels.observe(viewLifecycleOwner, Observer {
            if (it != null){
                // Clearing first means a repeated emission replaces the list instead of appending
                // a second copy after another leading entry.
                hostels.clear()
                // The first entry is the "all hostels" option and has no id
                hostels.add(Hostel().apply { name = getLanguageValue("LBL_ALL","Tất cả",requireActivity() )
                })
                hostels.addAll(it)
                adapter.notifyDataSetChanged()
            }
        })
        requireView().findViewById<TextView>(R.id.txt_start_date).setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                // The start-date TextView is passed in, and its text is what the save button later
                // sends as the start date.
                Toolbox.selectDate(context,null,null,requireView().findViewById<TextView>(R.id.txt_start_date))
            }
        })
        requireView().findViewById<TextView>(R.id.txt_end_date).setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                // Same as the start date, but its text is sent as the end date.
                Toolbox.selectDate(context,null,null,requireView().findViewById<TextView>(R.id.txt_end_date))
            }
        })
        requireView().findViewById<ImageView>(R.id.btn_back).setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                activity?.supportFragmentManager?.popBackStack()
            }
        })
        requireView().findViewById<Button>(R.id.btn_cancel).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                activity?.supportFragmentManager?.popBackStack()
            }
        })
        requireView().findViewById<Button>(R.id.btn_save).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                val hostelArray: ArrayList<Int> = arrayListOf()
                hostels.forEach {
                    // Only checked entries with a real id are sent. The leading entry has a null
                    // id, and takeIf also drops an id of 0. For example, for [leading entry, 5
                    // checked, 0 checked, 7 unchecked], the request gets [5].
                    if (it.isSelect && it.id != null){
                        it.id?.takeIf { it != 0 }?.let {
                            hostelArray.add(it)
                        }
                    }
                }
                // Dates are sent as the raw text of the two TextViews, and the title and
                // description are sent as typed.
                viewModel.createPromotion(hostelArray,
                    requireView().findViewById<EditText>(R.id.edt_title).text.toString(),
                    requireView().findViewById<EditText>(R.id.edt_desc).text.toString(),
                    requireView().findViewById<TextView>(R.id.txt_start_date).text.toString(),
                    requireView().findViewById<TextView>(R.id.txt_end_date).text.toString())
            }
        })
        viewModel.isCreateSuccess.observe(viewLifecycleOwner, Observer {
            // The dialog and the listener run before popBackStack, and all three happen only when
            // the posted flag is true.
            if (it){
                showSuccessDialog(getLanguageValue("LBL_SUCCESS", "Thành công", requireActivity()))
                onCreateSuccessListener?.onCreateSuccess()
                activity?.supportFragmentManager?.popBackStack()
            }
        })
    }
    /**
     * Each label takes the text for its key from getLanguageValue, with the Vietnamese string as
     * the fallback argument. It must run after the view exists because every lookup goes through
     * requireView.
     */
    private fun getTextLanguage() {
        requireView().findViewById<TextView>(R.id.tvTitle).text=getLanguageValue("LBL_CREATE_PROMOTION", "Tạo khuyến mại", requireActivity())
        requireView().findViewById<TextView>(R.id.tvPromotionInfor).text=getLanguageValue("LBL_PROMOTION_INFOR", "Thông tin khuyến mại", requireActivity())
        requireView().findViewById<TextView>(R.id.tvTitleContent).text=getLanguageValue("LBL_TITLE", "Tiêu đề", requireActivity())
        requireView().findViewById<TextView>(R.id.tvDescription).text=getLanguageValue("LBL_DESCRIPTION", "Mô tả", requireActivity())
        requireView().findViewById<TextView>(R.id.tvTime).text=getLanguageValue("LBL_TIME", "Thời gian ", requireActivity())
        requireView().findViewById<TextView>(R.id.tvHostel).text=getLanguageValue("LBL_INN_APPLY", "Nhà trọ áp dụng", requireActivity())
    }

    companion object {
        fun newInstance(onCreateSuccessListener: OnCreateSuccessListener) =
            CreatePromotionFragment().apply {
                this.onCreateSuccessListener = onCreateSuccessListener
            }
    }
}
