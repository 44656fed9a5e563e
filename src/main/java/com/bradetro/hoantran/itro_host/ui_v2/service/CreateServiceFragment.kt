/*
 * A bottom-up form screen that creates a service fee for one or more chosen hostels, or edits an
 * existing one passed in through arguments. onActivityCreated builds a fixed list of service
 * types, wires that list's click handling, loads hostels through the view model and, in edit mode,
 * fills the form from the passed Service. The `type` field is shared between the type list, the
 * edit-mode prefill and save(), and save() picks create or update by whether `service` is null.
 * The view model's success signals call onCreateSuccessListener and then leave the screen.
 */
package com.bradetro.hoantran.itro_host.ui_v2.service

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Hostel
import com.bradetro.hoantran.itro_host.model.Service
import com.bradetro.hoantran.itro_host.model.ServiceType
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragmentBottomUp
import com.bradetro.hoantran.itro_host.ui_v2.hostel.HostelSelectAdapter
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.widget.MoneyInputEditText

class CreateServiceFragment : BaseFragmentBottomUp() {

    /**
     * Assigned in onActivityCreated; touching it earlier throws because it is lateinit.
     */
    private lateinit var viewModel: CreateServiceViewModel
    /**
     * The same list instance is handed to HostelSelectAdapter, so it is cleared and refilled in
     * place on each hostels emission rather than replaced.
     */
    private var hostels = arrayListOf<Hostel>()
    /**
     * Set by the host; called after a create or update succeeds, just before the screen is popped.
     */
    var onCreateSuccessListener: OnCreateSuccessListener? = null
    /**
     * Id of the chosen ServiceType; 0 means nothing chosen, which save() rejects.
     */
    private var type = 0
    /**
     * Non-null only in edit mode; it switches save() to update and removes the hostel-selection
     * requirement.
     */
    private var service: Service? = null
    /**
     * Hostel of the edited service, sent with the update; stays 0 in create mode because no
     * arguments are set.
     */
    private var hostelId: Int = 0

    companion object {
        const val HOSTEL_ID = "hostelId"
        const val SERVICE = "service"
        /**
         * Create mode: no arguments, so `service` stays null and `hostelId` stays 0.
         */
        fun newInstance() = CreateServiceFragment()
        /**
         * Edit mode: stores the service as Serializable and the hostel id under the keys read back
         * in onActivityCreated.
         */
        fun newInstance(service: Service, hostelId: Int) = CreateServiceFragment().also { fragment ->
            val bundle = Bundle().also {
                it.putSerializable(SERVICE, service)
                it.putInt(HOSTEL_ID, hostelId)
            }
            fragment.arguments = bundle
        }
    }

    interface OnCreateSuccessListener {
        fun onSuccess()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_create_servce, container, false)
    }

    /**
     * Order matters: the view model must exist before observers attach, and the type adapter must
     * be set before the edit-mode block marks a type selected and notifies it.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        getTextLanguage()
        viewModel = ViewModelProvider(this).get(CreateServiceViewModel::class.java)

        // Null errors are ignored; others go to resolveError.
        viewModel.errorSignal.observe(viewLifecycleOwner, Observer {
            it?.let { resolveError(it) }
        })

        viewModel.loadingStatus.observe(viewLifecycleOwner, Observer {
            showOrHideProgressDialog(it)
        })

        // ServiceType
        val serviceTypes = arrayListOf<ServiceType>()
        // Display order differs from id order, so clicks map position to id through this list.
        // Each entry holds an id, a localized label with a Vietnamese fallback, and the unit text
        // shown in txt_unit. Ids are unique across all 14 entries.
        serviceTypes.add(ServiceType(1, getLanguageValue("LBL_PROGRESS_ELECT", "Điện luỹ tiến", requireActivity()), getString(R.string.label_kmh_money)))
        serviceTypes.add(ServiceType(8, getLanguageValue("ELECTRIC_FIXED_BY_PERSON", "Điện cố định theo người", requireActivity()) , getString(R.string.label_people_money)))
        serviceTypes.add(ServiceType(9, getLanguageValue("LBL_ELECTRIC_FIXED_BY_METER", "Điện cố định theo đồng hồ", requireActivity()), getString(R.string.label_kmh_money)))
        serviceTypes.add(ServiceType(10, getLanguageValue("LBL_ELECTRIC_FLUCTUATION", "Điện biến động", requireActivity()), getString(R.string.label_kmh_money)))
        serviceTypes.add(ServiceType(2, getLanguageValue("LBL_PROGRESS_WATER", "N\u01b0\u01a1\u0301c l\u0169y ti\u1ebfn", requireActivity()), getString(R.string.label_block_money)))
        serviceTypes.add(ServiceType(11, getLanguageValue("LBL_WATER_FIXED", "Nước cố định theo người", requireActivity()), getString(R.string.label_people_money)))
        serviceTypes.add(ServiceType(12, getLanguageValue("LBL_WATER_FIXED_BY_METER", "Nước cố định theo đồng hồ", requireActivity()), getString(R.string.label_block_money)))
        serviceTypes.add(ServiceType(13, getLanguageValue("LBL_WATER_FLUCTUATION", "Nước biến động", requireActivity()), getString(R.string.label_block_money)))
        serviceTypes.add(ServiceType(3, getLanguageValue("LBL_SERVICE_VEHICLE", "Gửi xe", requireActivity()), getString(R.string.label_money_month_piece)))
        serviceTypes.add(ServiceType(4, getLanguageValue("LBL_TOILET", "V\u00ea\u0323 sinh", requireActivity()), getString(R.string.label_money_month)))
        serviceTypes.add(ServiceType(14, getLanguageValue("LBL_SERVICE_INTERNET", "Internet", requireActivity()), getString(R.string.label_money_month)))
        serviceTypes.add(ServiceType(5, getLanguageValue("LBL_FEE_MANAGE", "Ph\u00ed qua\u0309n ly\u0301", requireActivity()), getString(R.string.label_money_month)))
        serviceTypes.add(ServiceType(7, getLanguageValue("LBL_OTHER_VOLATILITY", "Phí biến động khác", requireActivity()), getString(R.string.label_money_month)))
        serviceTypes.add(ServiceType(6, getLanguageValue("LBL_OTHER_SERVICE", "Dịch vụ khác", requireActivity()), getString(R.string.label_money_month)))

        val adapter = ServiceTypeAdapter(serviceTypes)
        adapter.onItemClickListener = object : ServiceTypeAdapter.OnItemClickListener{
            override fun onClick(position: Int) {
                // Example: position 4 (id 2) shows label_block_money as the unit, sets type to 2
                // and hides the price fields.
                requireView().findViewById<TextView>(R.id.txt_unit).text = serviceTypes[position].unit
                type = serviceTypes[position].id
                // progressive and fluctuating fees have no fixed price
                when(serviceTypes[position].id) {
                    // These ids get no fixed price input; the same set is repeated in the
                    // edit-mode branch below, so both must change together.
                    1, 2, 7, 10, 13 -> {
                        requireView().findViewById<LinearLayout>(R.id.txt_price_title).visibility = View.GONE
                        requireView().findViewById<LinearLayout>(R.id.view_price).visibility = View.GONE
                    }
                    else -> {
                        requireView().findViewById<LinearLayout>(R.id.txt_price_title).visibility = View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.view_price).visibility = View.VISIBLE
                    }
                }
            }
        }

        requireView().findViewById<RecyclerView>(R.id.rcv_type).adapter = adapter

        arguments?.run {
            // The cast allows null, so a bundle without SERVICE leaves create mode in place.
            service = getSerializable(SERVICE) as Service?
            hostelId = getInt(HOSTEL_ID)
        }

        // hiển thị thông tin service nếu trường hợp sửa
        service?.run {
            // In edit mode the hostel cannot be changed; save() sends `hostelId` instead of a
            // selection.
            requireView().findViewById<LinearLayout>(R.id.hostel_title).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.rcv_hostel).visibility = View.GONE
            // Marks the entry whose id equals newType as selected and copies its unit.
            // return@forEachIndexed ends only the current iteration, and because ids are unique no
            // later entry matches. If nothing matches, type stays 0 and save() asks for a type.
            serviceTypes.forEachIndexed { i, it ->
                if (it.id == newType) {
                    type = serviceTypes[i].id
                    serviceTypes[i].isSelect = true
                    adapter.notifyDataSetChanged()
                    requireView().findViewById<TextView>(R.id.txt_unit).text = serviceTypes[i].unit
                    return@forEachIndexed
                }
            }

            when(newType) {
                1, 2, 7, 10, 13 -> {
                    requireView().findViewById<LinearLayout>(R.id.txt_price_title).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.view_price).visibility = View.GONE
                }
                else -> {
                    requireView().findViewById<LinearLayout>(R.id.txt_price_title).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.view_price).visibility = View.VISIBLE
                }
            }

            requireView().findViewById<EditText>(R.id.edt_name).setText(name)
            // A null fee gives setText(null), leaving the price field empty.
            requireView().findViewById<MoneyInputEditText>(R.id.edt_price).setText(fee?.toString())
        }

        // Hostel
        val hostelSelectAdapter = HostelSelectAdapter(hostels)

        // The adapter keeps the `hostels` reference, so the in-place refill below shows after
        // notifyDataSetChanged.
        requireView().findViewById<RecyclerView>(R.id.rcv_hostel).adapter = hostelSelectAdapter
        viewModel.getListHostel()
        viewModel.hostels.observe(viewLifecycleOwner, Observer {
            it?.run {
                hostels.clear()
                // Position 0 is always an added "all" entry built with the default constructor,
                // followed by the loaded hostels.
                val hostel = Hostel()
                hostel.name = getLanguageValue("LBL_ALL", "Tất cả", requireActivity())
                hostels.add(hostel)
                hostels.addAll(it)
                hostelSelectAdapter.notifyDataSetChanged()
            }
        })

        // Save
        requireView().findViewById<Button>(R.id.btn_save).setOnClickListener {
            save()
        }

        // Both success signals do the same thing: notify the host, then pop this screen.
        viewModel.createSuccess.observe(viewLifecycleOwner, Observer {
            onCreateSuccessListener?.onSuccess()
            requireActivity().onBackPressed()
        })
        viewModel.updateSuccess.observe(viewLifecycleOwner, Observer {
            onCreateSuccessListener?.onSuccess()
            requireActivity().onBackPressed()
        })
        requireView().findViewById<ImageView>(R.id.btn_back).setOnClickListener {
            requireActivity().onBackPressed()
        }
    }
    /**
     * Replaces static labels with localized text, using Vietnamese defaults when no value is
     * found; it relies on the view already existing.
     */
    private fun getTextLanguage(){
        requireView().findViewById<TextView>(R.id.tvTitle).text = getLanguageValue("LBL_CREATE_SERVICE", "Tạo dịch vụ", requireActivity())
        requireView().findViewById<TextView>(R.id.tvNameService).text = getLanguageValue("LBL_SERVICE_NAME", "Tên dịch vụ", requireActivity())
        requireView().findViewById<TextView>(R.id.tvServiceType).text = getLanguageValue("LBL_SERVICE_TYPE", "Loại dịch vụ", requireActivity())
        requireView().findViewById<TextView>(R.id.tvMoney).text = getLanguageValue("LBL_AMOUNT_MONEY", "Số tiền", requireActivity())
        requireView().findViewById<TextView>(R.id.tvChooseHouse).text = getLanguageValue("LBL_SELECT_HOSTEL", "Chọn nhà", requireActivity())
    }
    private fun save() {
        val hostelIds = arrayListOf<Int>()

        // Keeps only selected hostels whose id is non-null and not 0. For example, selected ids
        // [null, 5, 0, 7] give [5, 7].
        hostels.forEach {
            if (it.isSelect && it.id!=null) {
                if (it.id==null || it.id!=0){
                    hostelIds.add(it.id ?: 0)
                }
            }
        }
        // Checks run in order: hostel (create only), type, then name. The first failure shows a
        // toast and stops, and the price is not validated here.
        if(service == null && hostelIds.isEmpty()) {
            toast(getLanguageValue("LBL_PLEASE_SELECT_HOSTEL", "Vui lòng chọn nhà trọ", requireActivity()))
        } else if(type == 0) {
            toast(getLanguageValue("LBL_PLEASE_SELECT_SERVICE", "Vui lòng chọn loại dịch vụ", requireActivity()))
        } else if (requireView().findViewById<EditText>(R.id.edt_name).text.isEmpty()) {
            toast(getLanguageValue("ALERT_REQUIRED_FIELDS", "Vui lòng nhập đầy đủ các thông tin bắt buộc", requireActivity()))
        } else if(service == null) {
            // Create
            viewModel.createHostelFee(
                hostelIds,
                requireView().findViewById<EditText>(R.id.edt_name).text.toString(),
                type,
                requireView().findViewById<MoneyInputEditText>(R.id.edt_price).money
            )
        } else {
            // Update
            viewModel.updateHostelFee(
                service?.id ?: 0
                , hostelId
                , requireView().findViewById<EditText>(R.id.edt_name).text.toString()
                , type
                , requireView().findViewById<MoneyInputEditText>(R.id.edt_price).money.toLong().toString()
            )
        }
    }
}
