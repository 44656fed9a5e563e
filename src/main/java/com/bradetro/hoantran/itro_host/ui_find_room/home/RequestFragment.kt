/*
 * Shows a form where a renter describes the place they want (hostel type, districts within one
 * province, a price range in millions, the rent form and a note) and sends it as a new request or
 * as an edit of an existing FindSession. onViewCreated wires everything in order: it sets the
 * labels, binds the two flexbox lists, fills the form from a session passed in the arguments if
 * there is one, and then asks RequestViewModel for hostel types. The save button turns the form
 * into district ids and whole prices, then calls createRequest or updateRequest. The success
 * LiveData notify the caller's callback and pop the fragment off the back stack.
 */
package com.bradetro.hoantran.itro_host.ui_find_room.home

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.Slide
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.extensions.showSuccessDialog
import com.bradetro.hoantran.itro_host.manager.App
import com.bradetro.hoantran.itro_host.model.District
import com.bradetro.hoantran.itro_host.model.FindSession
import com.bradetro.hoantran.itro_host.model.HostelDetail
import com.bradetro.hoantran.itro_host.model.HostelType
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragmentBottomUp
import com.bradetro.hoantran.itro_host.ui_v2.hostel.HostelTypeAdapter
import com.bradetro.hoantran.itro_host.ui_v2.hostel.ListDistrictFragment
import com.bradetro.hoantran.itro_host.util.PrefUtil
import com.bradetro.hoantran.itro_host.util.Util
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.jaygoo.widget.RangeSeekBar
import info.hoang8f.android.segmented.SegmentedGroup
import kotlin.math.roundToLong

class RequestFragment : BaseFragmentBottomUp() {

    /**
     * An empty province id makes selectDistrict refuse to open the district picker and show a
     * message instead.
     */
    private var provinceId: String = ""
    /**
     * Its list is the same `districts` instance, so every change to `districts` must be followed
     * by a notify call on this adapter.
     */
    private var districtAdapter: DistrictSelectAdapter? = null
    private lateinit var viewModel: RequestViewModel
    private var hostelTypeAdapter: HostelTypeAdapter? = null
    /**
     * Selected hostel type id, where 0 means none; it is sent as the hostel-type argument, not as
     * the rent form.
     */
    private var type: Int = 0
    private var hostelTypes = ArrayList<HostelType>()
    private var districts = ArrayList<District>()
    private var findSession: FindSession? = null
    /**
     * A null id sends a create call on save; any other value sends an update for that session.
     */
    private var findSessionId: Int? = null
    /**
     * Set by whoever shows this fragment; it is called after either a create or an update
     * succeeds, before the pop.
     */
    var onFindSessionCreateOrUpdate: OnFindSessionCreateOrUpdate? = null


    companion object {
        fun newInstance(): RequestFragment {
            val requestFragment = RequestFragment()
            requestFragment.enterTransition = Slide(Gravity.BOTTOM)
            requestFragment.exitTransition = Slide(Gravity.TOP)
            return requestFragment
        }

        /**
         * Only this factory sets arguments, so their presence in onViewCreated is what switches
         * the form into edit mode.
         */
        fun newInstance(findSession: FindSession): RequestFragment {
            val requestFragment = RequestFragment()
            requestFragment.enterTransition = Slide(Gravity.BOTTOM)
            requestFragment.exitTransition = Slide(Gravity.TOP)
            val bundle = Bundle()
            bundle.putSerializable(FIND_SESSION, findSession)
            requestFragment.arguments = bundle
            return requestFragment
        }

        const val FIND_SESSION = "findSession"
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_request, container, false)
    }

    /**
     * Step order matters: the default labels are set first so that edit mode can overwrite the
     * title afterwards, and the adapters are bound before the session's districts are added.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getTextLanguage()
        viewModel = ViewModelProvider(this).get(RequestViewModel::class.java)
        viewModel.errorSignal.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                resolveError(it)
            }
        })
        viewModel.loadingStatus.observe(viewLifecycleOwner, Observer {
            showOrHideProgressDialog(it)
        })

        // Format "0" shows the thumbs' values as whole numbers, which matches the rounding done on
        // save.
        view.findViewById<RangeSeekBar>(R.id.range_seek_bar).setIndicatorTextDecimalFormat("0");
        // indicator shows the price followed by the "million" unit label
        view.findViewById<RangeSeekBar>(R.id.range_seek_bar)
            .setIndicatorTextStringFormat("%s " + getString(R.string.label_mil));
        // New requests start at the range 1 to 5, in millions.
        view.findViewById<RangeSeekBar>(R.id.range_seek_bar).setProgress(1f, 5f);

        hostelTypeAdapter = HostelTypeAdapter(hostelTypes)
        hostelTypeAdapter?.onItemClickListener = object : HostelTypeAdapter.OnItemClickListener {
            override fun onClick(integer: Int?) {
                // A null id from the adapter is stored as 0, the same as no type selected.
                type = integer ?: 0
            }
        }
        val manager = FlexboxLayoutManager(context)
        manager.flexDirection = FlexDirection.ROW
        manager.flexWrap = FlexWrap.WRAP
        view.findViewById<RecyclerView>(R.id.rcv_hostel_tpye).layoutManager = manager
        view.findViewById<RecyclerView>(R.id.rcv_hostel_tpye).adapter = hostelTypeAdapter

        districtAdapter = DistrictSelectAdapter(districts)
        districtAdapter?.onItemClickListener = object :
            DistrictSelectAdapter.OnItemClickListener {
            override fun onClickAdd() {
                selectDistrict()
            }

            // If the removal leaves a single entry, the list is reset to just a fresh District(),
            // the same leading entry that selectDistrict puts first.
            override fun onClickDelete(position: Int) {
                districts.removeAt(position)
                if (districts.size == 1) {
                    districts.clear()
                    districts.add(District())
                }
                districtAdapter?.notifyDataSetChanged()
            }

        }
        val manager2 = FlexboxLayoutManager(context)
        manager2.flexDirection = FlexDirection.ROW
        manager2.flexWrap = FlexWrap.WRAP
        view.findViewById<RecyclerView>(R.id.rcv_district).layoutManager = manager2
        view.findViewById<RecyclerView>(R.id.rcv_district).adapter = districtAdapter

        // A new request is for the province the find-room home shows (saved there when picked).
        provinceId = PrefUtil.getString(App.applicationContext(), "findingProvinceId", "01")
        arguments?.let {
            // Edit mode takes the province from the session rather than the saved preference, so a
            // session with no province leaves provinceId empty.
            findSession = it.getSerializable(FIND_SESSION) as FindSession
            findSessionId = findSession?.id
            view.findViewById<TextView>(R.id.txt_title).text = getLanguageValue(
                "LBL_CORREDCT_REQUEST",
                "Sửa yêu cầu",
                requireActivity()
            )
            provinceId = findSession?.province?.provinceid ?: ""
            findSession?.district?.let { it1 -> districts.addAll(it1) }
            districtAdapter?.notifyDataSetChanged()
            // Stored prices are in whole units and the bar is in millions, e.g. a minPrice of
            // 2,500,000 gives 2.5; a missing price falls back to the 1 or 5 default.
            view.findViewById<RangeSeekBar>(R.id.range_seek_bar).setProgress(
                findSession?.minPrice?.toLong()?.div(1000000f) ?: 1f, findSession?.maxPrice?.toLong()?.div(
                    1000000f
                ) ?: 5f
            )
            view.findViewById<EditText>(R.id.edt_note).setText(findSession?.note ?: "")
            type = findSession?.hostelType?.id ?: 0
            // Any type other than these two leaves the segmented group as the layout sets it.
            when (findSession?.type) {
                HostelDetail.BAO_PHONG.toString() -> {
                    view.findViewById<SegmentedGroup>(R.id.segmented_type_rent).check(com.itro.resident.R.id.rb_room)
                }
                HostelDetail.TUNG_NGUOI.toString() -> {
                    view.findViewById<SegmentedGroup>(R.id.segmented_type_rent).check(com.itro.resident.R.id.rb_bed)
                }
            }
        }

        // Each emission appends to the list, then marks the type whose id matches the edited
        // session's type so it shows as selected.
        viewModel.hostelTypes.observe(viewLifecycleOwner, Observer {
            hostelTypes.addAll(it)
            hostelTypeAdapter?.notifyDataSetChanged()
            if (findSession != null) {
                for (i in 0 until hostelTypes.size) {
                    if (findSession?.hostelType?.id == hostelTypes[i].id) {
                        hostelTypes[i].isSelected = true
                        hostelTypeAdapter?.notifyDataSetChanged()
                    }
                }
            }

        })
        viewModel.getListHostelType()
        view.findViewById<Button>(R.id.btn_save).setOnClickListener {
            // The required-fields message is shown only when a hostel type is chosen and the
            // province id or the district list is empty; every other case goes on to send.
            if (type != 0 && (provinceId.isEmpty() || districts.isEmpty())) {
                Util.showMessenger(
                    getLanguageValue(
                        "ALERT_REQUIRED_FIELDS",
                        "Vui lòng nhập đầy đủ các thông tin bắt buộc",
                        requireActivity()
                    ),
                    context
                )
            } else {
                // Thumb values are rounded before scaling, e.g. 2.6 becomes 3 and is sent as
                // 3,000,000.
                val minPrice =
                    view.findViewById<RangeSeekBar>(R.id.range_seek_bar).leftSeekBar.progress.roundToLong() * 1000000L
                val maxPrice =
                    view.findViewById<RangeSeekBar>(R.id.range_seek_bar).rightSeekBar.progress.roundToLong() * 1000000L
                val listDistrict = ArrayList<String>()
                for (i in districts) {
                    // Entries with a null districtid, such as a blank District(), are left out of
                    // the ids sent.
                    if (i.districtid != null) {
                        listDistrict.add(i.districtid ?: "")
                    }
                }
                val checkedRadioId =
                    view.findViewById<SegmentedGroup>(R.id.segmented_type_rent).checkedRadioButtonId
                // This local `type` is the rent form and shadows the field, which is why the calls
                // below pass `this.type` for the hostel type; any checked id other than rb_room
                // sends TUNG_NGUOI.
                val type = if (checkedRadioId == com.itro.resident.R.id.rb_room) {
                    HostelDetail.BAO_PHONG
                } else {
                    HostelDetail.TUNG_NGUOI
                }
                if (findSessionId == null) {
                    viewModel.createRequest(
                        provinceId,
                        listDistrict,
                        minPrice,
                        maxPrice,
                        this.type,
                        view.findViewById<EditText>(R.id.edt_note).text.toString(),
                        type
                    )
                } else {
                    viewModel.updateRequest(
                        findSessionId!!,
                        provinceId,
                        listDistrict,
                        minPrice,
                        maxPrice,
                        this.type,
                        view.findViewById<EditText>(R.id.edt_note).text.toString(),
                        type
                    )
                }
            }
        }
        view.findViewById<Button>(R.id.btn_cancel).setOnClickListener {
            dismiss()
        }

        view.findViewById<ImageView>(R.id.btn_back).setOnClickListener {
            dismiss()
        }
        // Unlike an update, a successful create also shows a success dialog before closing.
        viewModel.isCreateRequestSuccess.observe(viewLifecycleOwner, Observer {
            showSuccessDialog(
                getLanguageValue("LBL_SUCCESS", "Thành công", requireActivity())
            )
            onFindSessionCreateOrUpdate?.onSuccess()
            activity?.supportFragmentManager?.popBackStack()
        })
        viewModel.isUpdateSuccess.observe(viewLifecycleOwner, Observer {
            onFindSessionCreateOrUpdate?.onSuccess()
            activity?.supportFragmentManager?.popBackStack()
        })
        viewModel.createRequestError.observe(viewLifecycleOwner, Observer {
            Util.showMessenger(it, context)
        })
    }

    // Closes this screen the way a finished request does, by popping it off the back stack.
    private fun dismiss() {
        activity?.supportFragmentManager?.popBackStack()
    }

    /**
     * Uses requireView, so it only works once the view exists; it is called from onViewCreated.
     * Each label comes from getLanguageValue with a key and a Vietnamese default.
     */
    private fun getTextLanguage() {
        requireView().findViewById<TextView>(R.id.txt_title).text =
            getLanguageValue("LBL_FIND_HOME_RENT", "Tìm thuê nhà", requireActivity())
        requireView().findViewById<TextView>(R.id.tvTypeHouse).text =
            getLanguageValue("LBL_HOSTEL_TYPE", "Loại nhà", requireActivity())
        requireView().findViewById<TextView>(R.id.tvArea).text =
            getLanguageValue("LBL_AREA_TO_RENT", "Khu vực cần thuê", requireActivity())
        requireView().findViewById<TextView>(R.id.tvChooseDistrict).text = getLanguageValue(
            "LBL_SELECT_3_DISTRICT",
            "(Chọn tối đa 3 quận/huyện)",
            requireActivity()
        )
        requireView().findViewById<TextView>(R.id.txt_type_rent).text =
            getLanguageValue("LBL_RENT_FORM", "Hình thức thuê", requireActivity())
        requireView().findViewById<RadioButton>(R.id.rb_room).text =
            getLanguageValue("LBL_ROOM_ACCORDING", "Theo phòng", requireActivity())
        requireView().findViewById<RadioButton>(R.id.rb_bed).text =
            getLanguageValue("LBL_MONTH_RENTAL", "Giá thuê hàng tháng", requireActivity())
        requireView().findViewById<TextView>(R.id.tvNote).text =
            getLanguageValue("LBL_NOTE", "Ghi chú", requireActivity())
        requireView().findViewById<Button>(R.id.btn_save).text =
            getLanguageValue("LBL_SEND_REQUIRE", "Gửi yêu cầu", requireActivity())
    }

    /**
     * Each multiple selection replaces the whole list: a blank District() first, then the picked
     * districts in the order the picker returns them.
     */
    private fun selectDistrict() {
        if (provinceId.isNotEmpty()) {
            val listDistrictAll = ListDistrictFragment.newInstance(
                provinceId,
                ListDistrictFragment.TYPE_MULTIPLE
            )
            listDistrictAll.onMultipleDistrictSelectListener = object :
                ListDistrictFragment.OnMultipleDistrictSelectListener {
                override fun onSelected(listDistrict: ArrayList<District>) {
                    districts.clear()
                    districts.add(District())
                    districts.addAll(listDistrict)
                    districtAdapter?.notifyDataSetChanged()
                }

            }
            // No tag is given, so showing the picker again adds another instance instead of
            // replacing the previous one.
            listDistrictAll.show(childFragmentManager, null)
        } else {
            Util.showMessenger(
                getLanguageValue(
                    "LBL_PLEASE_SELECT_PROVINCE",
                    "Vui lòng chọn tỉnh/thành phố trước",
                    requireActivity()
                ), context
            )
        }
    }

    /**
     * Has a single callback and no arguments, so the caller learns that a create or update
     * succeeded but not which one.
     */
    interface OnFindSessionCreateOrUpdate {
        fun onSuccess()
    }
}
