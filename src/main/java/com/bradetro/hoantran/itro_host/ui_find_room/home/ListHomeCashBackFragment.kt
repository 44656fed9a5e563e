/*
 * Shows a searchable, filterable list of cash-back homes: a view model fetches the data and this
 * fragment renders it in a RecyclerView. Each filter change (province, district, ward, price,
 * size, hostel type, room type, search term) updates a field and calls getListHomeCashBack(true).
 * That method passes every current filter field to the view model and then toggles the "filtering
 * by" label. Results arrive through two LiveData streams: homeCashBackListRefresh replaces the
 * shared list and homeCashBackList appends to it. The adapter reads that same list object.
 * Location filters form a chain: a district needs a province, a ward needs a district, and
 * clearing one level also clears the levels below it.
 */
package com.bradetro.hoantran.itro_host.ui_find_room.home

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.DistrictCashBack
import com.bradetro.hoantran.itro_host.model.HomeCashBack
import com.bradetro.hoantran.itro_host.model.ISelectModel
import com.bradetro.hoantran.itro_host.model.IValueSelect
import com.bradetro.hoantran.itro_host.model.PriceCashBack
import com.bradetro.hoantran.itro_host.model.ProvinceCashback
import com.bradetro.hoantran.itro_host.model.TypeHome
import com.bradetro.hoantran.itro_host.model.WardCashBack
import com.bradetro.hoantran.itro_host.network.BaseErrorSignal
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragmentRightTo
import com.bradetro.hoantran.itro_host.ui_v2.hostel.ListDistrictCashBackFragment
import com.bradetro.hoantran.itro_host.ui_v2.hostel.ListProvinceCashbackFragment
import com.bradetro.hoantran.itro_host.ui_v2.hostel.ListWardCashBackFragment
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.util.switchFragment
import com.bradetro.hoantran.itro_host.widget.EndlessRecyclerViewScrollListener
import com.bradetro.hoantran.itro_host.widget.SelectFragment
import com.bradetro.hoantran.itro_host.widget.ValueSelectFragment
import java.util.Timer
import java.util.TimerTask

/**
 * Holds the filter state as plain fields and acts as the adapter's click listener, so a tapped row
 * opens its detail screen.
 */
class ListHomeCashBackFragment : BaseFragmentRightTo(), AdapterHomeCashBack.SelectCashBackAdapterListener {


    /**
     * An empty string means no province is chosen, and selectDistrict tests for that with
     * isNotBlank; it is never null, unlike the district and ward ids.
     */
    private var provinceId: String = ""
    /**
     * Null means no district, and selectWard refuses to open while it is null; the province picker
     * and both delete buttons reset it to null.
     */
    private var districtId: String? = null
    private var wardId: String? = null


    private lateinit var adapterHomeCashBack: AdapterHomeCashBack
    private lateinit var viewModel: ListHomeCashBackViewModel
    /**
     * The adapter is built on this exact list object in initAdapters, so the observers change it
     * in place (clear or addAll) rather than replacing it; assigning a new list here would leave
     * the adapter showing the old one.
     */
    private var homeCashBackArraylist = arrayListOf<HomeCashBack>()
    private var provinceName: String? = null


    /**
     * Each filter below is null when unset; the matching delete button sets it back to null before
     * refetching.
     */
    var minPrice: Long? = null
    var maxPrice: Long? = null
    var minSize: Int? = null
    var maxSize: Int? = null
    var type: Int? = null
    var typeRoom: Int? = null
    /**
     * Filled from the view model and shown by the type picker; onSelected looks up the id by
     * position in this list, so the picker must show it in the same order.
     */
    val typeHostels = arrayListOf<ISelectModel>()
    val typeRooms = arrayListOf<ISelectModel>()

    /**
     * The search text, set only by the debounced timer task and sent with every fetch, including
     * filter changes made later.
     */
    var term: String? = null

    /**
     * At most one pending search task; onTextChanged cancels it and afterTextChanged replaces it,
     * so only the last keystroke's task survives.
     */
    var timer : Timer? = null


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_list_home_cash_back, container, false)
    }

    @SuppressLint("SetTextI18n")
    @RequiresApi(Build.VERSION_CODES.M)
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs before anything else touches the view; requireView works here because the inflated
        // view is already attached to the fragment when onViewCreated is called.
        getTextLanguage()
        viewModel = ViewModelProvider(this).get(ListHomeCashBackViewModel::class.java)
        // Errors are handed to resolveError from the base class; null signals are ignored.
        viewModel.errorSignal.observe(this.viewLifecycleOwner, Observer<BaseErrorSignal> {
            it?.let { resolveError(it) }
        })
        // Appends a page to the shared list; an empty or null page changes nothing and does not
        // touch the empty-state view.
        viewModel.homeCashBackList.observe(this.viewLifecycleOwner, Observer {
            // The spinner is stopped on every delivery, even when the page is empty.
            view.findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false

            if (!it.isNullOrEmpty()) {
                homeCashBackArraylist.addAll(it)
                adapterHomeCashBack.notifyDataSetChanged()
            }
        })
        // The replacing stream: it decides whether the empty view shows and, unlike the append
        // stream, can shrink the list.
        viewModel.homeCashBackListRefresh.observe(this.viewLifecycleOwner, Observer {
            view.findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
            if (it.isNotEmpty()) {
                view.findViewById<LinearLayout>(R.id.view_empty).isVisible = false
            } else {
                view.findViewById<LinearLayout>(R.id.view_empty).isVisible = true
            }

            // Cleared before adding so a refresh with zero items still empties the list; the
            // adapter is notified after every refresh, including an empty one.
            homeCashBackArraylist.clear()

            if (!it.isNullOrEmpty()) {
                homeCashBackArraylist.addAll(it)
            }
            adapterHomeCashBack.notifyDataSetChanged()
        })

        // Rebuilds the hostel type options from scratch each time, so a repeated delivery does not
        // duplicate entries; a missing id becomes 0 and a missing name becomes an empty label.
        viewModel.hostelTypeList.observe(this.viewLifecycleOwner, Observer {
            typeHostels.clear()
            it?.forEach { newFilter ->
                typeHostels.add(TypeHome(newFilter.id ?: 0, newFilter.name ?: ""))
            }
        })
        // Same rebuild as above, for the room type picker.
        viewModel.roomTypeList.observe(this.viewLifecycleOwner, Observer {
            typeRooms.clear()
            it?.forEach { newFilter ->
                typeRooms.add(TypeHome(newFilter.id ?: 0, newFilter.name ?: ""))
            }
        })




        // Every filter chip starts hidden, so getListHomeCashBack reads "no filters" and hides the
        // filter label unless a chip is shown below.
        view.findViewById<LinearLayout>(R.id.view_district).isVisible = false
        view.findViewById<LinearLayout>(R.id.viewProvince).isVisible = false
        view.findViewById<LinearLayout>(R.id.view_ward).isVisible = false
        view.findViewById<LinearLayout>(R.id.view_price).isVisible = false
        view.findViewById<LinearLayout>(R.id.view_type).isVisible = false
        view.findViewById<LinearLayout>(R.id.viewSize).isVisible = false
        view.findViewById<LinearLayout>(R.id.view_type_room).isVisible = false

        // A province handed in by the home screen is the first filter, shown as picked.
        arguments?.getString(PROVINCE_ID)?.takeIf { it.isNotEmpty() }?.let {
            provinceId = it
            provinceName = arguments?.getString(PROVINCE_NAME)
            view.findViewById<LinearLayout>(R.id.viewProvince).isVisible = true
            view.findViewById<TextView>(R.id.tvProvince).text = provinceName
        }

        // First fetch. The observers above use adapterHomeCashBack, which is only created at
        // initAdapters below; LiveData delivers to a view-lifecycle observer only once that
        // lifecycle is started, which happens after this method returns.
        getListHomeCashBack(true)


        view.findViewById<SwipeRefreshLayout>(R.id.refresh_layout)
            .setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                // Re-runs the current filters as a fresh first page; the spinner is cleared right
                // away and again when results arrive.
                override fun onRefresh() {
                    getListHomeCashBack(true)
                    view.findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
                }

            })
        initAdapters()
        view.findViewById<RecyclerView>(R.id.rvCashBack).apply {
            setHasFixedSize(true)
            layoutManager =
                LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            adapter = adapterHomeCashBack
            // Paging hook: the listener reports when the user scrolls near the end, and the next
            // page is requested with isRefresh false, unlike every filter change.
            addOnScrollListener(object : EndlessRecyclerViewScrollListener(
                layoutManager as LinearLayoutManager
            ) {
                override fun onLoadMore(
                    page: Int,
                    totalItemsCount: Int,
                    view: RecyclerView
                ) {
                    // Chỉ tải thêm khi danh sách đã có ít nhất 20 mục
                    if (totalItemsCount >= 20) {
                        getListHomeCashBack(false)
                    }
                }
            })
        }


        view.findViewById<TextView>(R.id.btnProvince).apply {
            setOnClickListener {
                selectProvince()
            }
        }


        view.findViewById<TextView>(R.id.btn_district).apply {
            setOnClickListener {
                selectDistrict()
            }
        }

        view.findViewById<TextView>(R.id.btn_ward).apply {
            setOnClickListener {
                selectWard()
            }
        }

        view.findViewById<ImageView>(R.id.btn_back).apply {
            setOnClickListener {
                activity?.onBackPressed()
            }
        }
        // Debounced search: for example, typing "abc" quickly cancels two timers and leaves one,
        // which fires about 1000 ms after the last change.
        view.findViewById<EditText>(R.id.edt_search).apply {
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    // Cancelling a Timer stops its pending task; a new Timer is created in
                    // afterTextChanged because a cancelled Timer cannot schedule again.
                    timer?.cancel()
                }

                override fun afterTextChanged(s: Editable) {
                    // "Lên lịch" tìm kiếm sau 1 giây
                    timer = Timer()
                    timer?.schedule(object : TimerTask() {
                        override fun run() {
                            // TimerTask.run executes on the timer's own thread, so the view work
                            // and the fetch are posted to the UI thread. The view check skips the
                            // fetch if the view was destroyed in the meantime, which
                            // getListHomeCashBack needs because it dereferences view with !!.
                            activity?.runOnUiThread {
                                if (this@ListHomeCashBackFragment.view != null) {
                                    term = s.toString()
                                    getListHomeCashBack(true)
                                }
                            }
                        }
                    }, 1000)
                }
            })
        }





        view.findViewById<TextView>(R.id.btn_price).apply {
            setOnClickListener {
                // Each PriceCashBack is built as (max, min, label). For example, picking the
                // second entry sets maxPrice 5000000 and minPrice 3000000, and the last entry sets
                // maxPrice null and minPrice 10000000.
                val prices = ArrayList<IValueSelect>()
                prices.add(PriceCashBack(3000000, 0, "Dưới 3 triệu"))
                prices.add(PriceCashBack(5000000, 3000000, "3-5 triệu"))
                prices.add(PriceCashBack(10000000, 5000000, "5-10 triệu"))
                prices.add(PriceCashBack(null, 10000000, "Trên 10 triệu"))
                ValueSelectFragment.newInstance(
                    prices,
                    getLanguageValue("LBL_SELECT_PRICE_RANGE", "Chọn khoảng giá", requireActivity())
                ).apply {
                    // Showing the chip before the fetch matters, because getListHomeCashBack reads
                    // chip visibility to decide whether the filter label appears.
                    onSelectValueListener = object : ValueSelectFragment.OnSelectListener {
                        override fun onSelected(baseSelect: IValueSelect) {
                            view.findViewById<LinearLayout>(R.id.view_price).isVisible = true
                            view.findViewById<TextView>(R.id.txt_price).text =
                                baseSelect.nameSelect
                            maxPrice = baseSelect.maxValueSelect
                            minPrice = baseSelect.minValueSelect
                            getListHomeCashBack((true))
                        }

                    }
                }.show(childFragmentManager, null)
            }
        }
        view.findViewById<TextView>(R.id.btn_type).apply {
            setOnClickListener {
                SelectFragment.newInstance(
                    typeHostels,
                    getLanguageValue("LBL_CHOOSE_TYPE_ACCOMMODATION", "Chọn loại nhà trọ", requireActivity())
                ).apply {
                    onSelectListener = object : SelectFragment.OnSelectListener {
                        override fun onSelected(position: Int, value: String?) {
                            view.findViewById<LinearLayout>(R.id.view_type).isVisible = true
                            // The position comes from the dialog and indexes typeHostels; its
                            // idSelect becomes the type filter.
                            type = typeHostels[position].idSelect
                            view.findViewById<TextView>(R.id.txt_type).text = value
                            getListHomeCashBack((true))

                        }
                    }
                }.show(childFragmentManager, null)
            }
        }
        view.findViewById<TextView>(R.id.btn_type_room).apply {
            setOnClickListener {
                SelectFragment.newInstance(
                    typeRooms,
                    "Chọn loại pHÒNG"
                ).apply {
                    onSelectListener = object : SelectFragment.OnSelectListener {
                        override fun onSelected(position: Int, value: String?) {
                            view.findViewById<LinearLayout>(R.id.view_type_room).isVisible = true
                            // Same position lookup as the hostel type picker, against typeRooms.
                            typeRoom = typeRooms[position].idSelect
                            view.findViewById<TextView>(R.id.txt_type_room).text = value
                            getListHomeCashBack((true))

                        }
                    }
                }.show(childFragmentManager, null)
            }
        }

        view.findViewById<TextView>(R.id.btnSize).apply {
            setOnClickListener {
                // Same (max, min, label) layout as prices, in square metres. For example, the
                // middle entry gives maxSize 50 and minSize 20; the values are converted from the
                // select's value with toInt.
                val sizes = ArrayList<IValueSelect>()
                sizes.add(PriceCashBack(20, 0, "Dưới 20m2"))
                sizes.add(PriceCashBack(50, 20, "20 đến 50m2"))
                sizes.add(PriceCashBack(null, 50, "Trên 50m2"))
                ValueSelectFragment.newInstance(
                    sizes,
                    getLanguageValue("LBL_SELECT_PRICE_RANGE", "Chọn khoảng giá", requireActivity())
                ).apply {
                    onSelectValueListener = object : ValueSelectFragment.OnSelectListener {
                        override fun onSelected(baseSelect: IValueSelect) {
                            view.findViewById<LinearLayout>(R.id.viewSize).isVisible = true
                            view.findViewById<TextView>(R.id.tvSize).text = baseSelect.nameSelect
                            maxSize = baseSelect.maxValueSelect?.toInt()
                            minSize = baseSelect.minValueSelect?.toInt()
                            getListHomeCashBack((true))
                        }

                    }
                }.show(childFragmentManager, null)
            }
        }


        // Clearing the province also clears the district and ward ids, their labels and their
        // chips, since both depend on it; provinceId goes back to "" rather than null.
        view.findViewById<ImageView>(R.id.btnDeleteProvince).apply {
            setOnClickListener {
                view.findViewById<LinearLayout>(R.id.viewProvince).isVisible = false
                view.findViewById<LinearLayout>(R.id.view_ward).isVisible = false
                view.findViewById<LinearLayout>(R.id.view_district).isVisible = false
                view.findViewById<TextView>(R.id.tvProvince).text = ""
                view.findViewById<TextView>(R.id.txt_district).text = ""
                view.findViewById<TextView>(R.id.txt_ward).text = ""
                provinceId = ""
                districtId = null
                wardId = null
                getListHomeCashBack(true)

            }
        }
        // Removes the district and, with it, the ward; districtId becomes null, so the ward picker
        // is blocked until a district is picked again.
        view.findViewById<ImageView>(R.id.btn_delete_district).apply {
            setOnClickListener {
                view.findViewById<LinearLayout>(R.id.view_ward).isVisible = false
                view.findViewById<LinearLayout>(R.id.view_district).isVisible = false
                districtId = null
                wardId = null
                view.findViewById<TextView>(R.id.txt_district).text = ""
                view.findViewById<TextView>(R.id.txt_ward).text = ""
                getListHomeCashBack(true)

            }
        }

        // Clears only the ward, keeping the province and district.
        view.findViewById<ImageView>(R.id.btn_delete_ward).apply {
            setOnClickListener {
                view.findViewById<LinearLayout>(R.id.view_ward).isVisible = false
                wardId = null
                view.findViewById<TextView>(R.id.txt_ward).text = ""
                getListHomeCashBack(true)

            }
        }

        view.findViewById<ImageView>(R.id.btn_delete_price).apply {
            setOnClickListener {
                view.findViewById<LinearLayout>(R.id.view_price).isVisible = false
                view.findViewById<TextView>(R.id.txt_price).text = ""
                maxPrice = null
                minPrice = null
                getListHomeCashBack(true)

            }
        }
        view.findViewById<ImageView>(R.id.btn_delete_type).apply {
            setOnClickListener {
                view.findViewById<LinearLayout>(R.id.view_type).isVisible = false
                view.findViewById<TextView>(R.id.txt_type).text = ""
                type = null
                getListHomeCashBack(true)

            }
        }

        view.findViewById<ImageView>(R.id.btn_delete_type_room).apply {
            setOnClickListener {
                view.findViewById<LinearLayout>(R.id.view_type_room).isVisible = false
                view.findViewById<TextView>(R.id.txt_type_room).text = ""
                typeRoom = null
                getListHomeCashBack(true)

            }
        }
        view.findViewById<ImageView>(R.id.btnDeleteSize).apply {
            setOnClickListener {
                view.findViewById<LinearLayout>(R.id.viewSize).isVisible = false
                view.findViewById<TextView>(R.id.tvSize).text = ""
                maxSize = null
                minSize = null
                getListHomeCashBack(true)

            }
        }
    }

    /**
     * Must run before any LiveData delivery reaches the observers in onViewCreated, since they use
     * adapterHomeCashBack, which is lateinit.
     */
    private fun initAdapters() {
        adapterHomeCashBack = AdapterHomeCashBack(homeCashBackArraylist)
        adapterHomeCashBack.setListener(this)
    }


    /**
     * Picking a province resets district and ward to null and blanks their labels, but leaves
     * their chips' visibility as it was.
     */
    private fun selectProvince() {
        ListProvinceCashbackFragment().apply {
            onProvinceSelectListener = object :
                ListProvinceCashbackFragment.OnProvinceSelectListener {
                override fun onSelected(province: ProvinceCashback) {
                    this@ListHomeCashBackFragment.requireView().findViewById<LinearLayout>(R.id.viewProvince).isVisible = true
                    // A province with a null id is stored as "", which selectDistrict treats as no
                    // province.
                    this@ListHomeCashBackFragment.provinceId = province.provinceId ?: ""
                    this@ListHomeCashBackFragment.requireView().findViewById<TextView>(R.id.tvProvince).text = province.provinceName
                    this@ListHomeCashBackFragment.requireView().findViewById<TextView>(R.id.txt_district).text = ""
                    districtId = null
                    wardId = null
                    this@ListHomeCashBackFragment.requireView().findViewById<TextView>(R.id.txt_ward).text = ""
                    getListHomeCashBack(true)
                }

            }
        }.show(childFragmentManager, null)
    }

    private fun selectDistrict() {
        // isNotBlank also rejects an id made only of spaces.
        if (provinceId.isNotBlank()) {
            ListDistrictCashBackFragment.newInstance(provinceId).apply {
                onDistrictSelectListener = object :
                    ListDistrictCashBackFragment.OnDistrictSelectListener {
                    override fun onSelected(district: DistrictCashBack) {
                        this@ListHomeCashBackFragment.requireView().findViewById<LinearLayout>(R.id.view_district).isVisible = true
                        // A null district id is stored as "", which is non-null, so the ward
                        // picker will still open for it.
                        districtId = district.districtId ?: ""
                        this@ListHomeCashBackFragment.requireView().findViewById<TextView>(R.id.txt_district).text =
                            district.districtName
                        // Sets the ward id to "" rather than null when a new district is picked;
                        // only the ward label is blanked here.
                        wardId = ""
                        this@ListHomeCashBackFragment.requireView().findViewById<TextView>(R.id.txt_ward).text = ""
                        getListHomeCashBack(true)
                    }

                }
            }.show(childFragmentManager, null)
        } else {

            toast(getLanguageValue("LBL_PLEASE_SELECT_PROVINCE","Vui lòng chọn tỉnh/thành phố trước", requireActivity()))
        }
    }

    private fun selectWard() {
        // Only null blocks the picker; any non-null id, including "", is passed on through
        // toString.
        if (districtId != null) {
            ListWardCashBackFragment.newInstance(districtId.toString()).apply {
                onWardSelectListener = object : ListWardCashBackFragment.OnWardSelectListener {
                    override fun onSelected(ward: WardCashBack) {
                        this@ListHomeCashBackFragment.requireView().findViewById<LinearLayout>(R.id.view_ward).isVisible = true
                        wardId = ward.wardId ?: ""
                        this@ListHomeCashBackFragment.requireView().findViewById<TextView>(R.id.txt_ward).text = ward.wardName
                        getListHomeCashBack(true)
                    }

                }
            }.show(childFragmentManager, null)
        } else {
            toast(getLanguageValue("LBL_SELECT_DISTRICT_FIRST","Vui lòng chọn quận/huyện trước", requireActivity()))
        }


    }

    /**
     * Sends the current value of every filter field to the view model in this fixed order (note
     * maxSize comes before minSize), then updates the filter label. It must be called while the
     * view exists, because the !! dereferences throw otherwise.
     */
    fun getListHomeCashBack(isRefresh: Boolean) {
        viewModel.getListHomeCashBack(
            isRefresh,
            minPrice,
            maxPrice,
            maxSize,
            minSize,
            type,
            typeRoom,
            provinceId,
            districtId,
            wardId,
            term
        )
        // The label hides only when every listed chip is gone. The province chip is not in this
        // check, so a province-only filter leaves the label hidden; for example, province plus
        // price shows it.
        if (view?.findViewById<LinearLayout>(R.id.view_district)!!.isGone &&
            view?.findViewById<LinearLayout>(R.id.view_ward)!!.isGone &&
            view?.findViewById<LinearLayout>(R.id.view_price)!!.isGone &&
            view?.findViewById<LinearLayout>(R.id.view_type)!!.isGone &&
            view?.findViewById<LinearLayout>(R.id.view_type_room)!!.isGone &&
            view?.findViewById<LinearLayout>(R.id.viewSize)!!.isGone
        ) {
            view!!.findViewById<TextView>(R.id.txt_filter).isVisible = false
        } else {
            view!!.findViewById<TextView>(R.id.txt_filter).isVisible = true

        }
    }

    /**
     * Each text comes from getLanguageValue with a key and a fallback string; the last two lookups
     * use ?. on their view, unlike the others.
     */
    private fun getTextLanguage() {
        requireView().findViewById<EditText>(R.id.edt_search).hint = getLanguageValue("LBL_SEARCH_LOCATION","Tìm kiếm theo địa điểm, tên nhà...", requireActivity())
        requireView().findViewById<TextView>(R.id.btn_district).text = getLanguageValue("LBL_DISTRICT","Quận/Huyện", requireActivity())
        requireView().findViewById<TextView>(R.id.btn_ward).text = getLanguageValue("LBL_WARD","Xã/Phường", requireActivity())
        requireView().findViewById<TextView>(R.id.btn_price).text = getLanguageValue("LBL_PRICE_RANGE","Khoảng giá", requireActivity())
        requireView().findViewById<TextView>(R.id.btn_type).text = getLanguageValue("LBL_HOSTEL_TYPE","Loại nhà", requireActivity())
        requireView().findViewById<TextView>(R.id.txt_type).text = getLanguageValue("LBL_HOSTEL_TYPE","Loại nhà", requireActivity())
        requireView().findViewById<TextView>(R.id.btnSize).text = getLanguageValue("LBL_SIZE_AREA","Diện tích", requireActivity())
        requireView().findViewById<TextView>(R.id.txt_filter).text = getLanguageValue("LBL_CURRENT_SORT","Bạn đang lọc theo:", requireActivity())
        requireView().findViewById<TextView>(R.id.tvEmpty)?.text = getLanguageValue("ALERT_NO_DATA_AVAILABLE","Không có dữ liệu", requireActivity())
        requireView().findViewById<TextView>(R.id.btnProvince)?.text = getLanguageValue("LBL_PROVINCE","Tỉnh/Thành phố", requireActivity())



    }

    companion object {
        /**
         * Argument keys shared by newInstance, which writes them, and onViewCreated, which reads
         * them.
         */
        private const val PROVINCE_ID: String = "provinceId"
        private const val PROVINCE_NAME: String = "provinceName"

        /**
         * Arguments carry a province id and name, which onViewCreated takes as the first filter.
         */
        fun newInstance(provinceId: String, provinceName:String): ListHomeCashBackFragment {
            val fragment = ListHomeCashBackFragment()
            val args = Bundle()
            args.putString(PROVINCE_ID, provinceId)
            args.putString(PROVINCE_NAME, provinceName)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Passes the tapped item to DetailHomeCashBackFragment.newInstance and hands the result to
     * switchFragment, targeting the activity's android.R.id.content container.
     */
    override fun onHomeCashBackClick(homeCashBack: HomeCashBack) {
        switchFragment(DetailHomeCashBackFragment.newInstance(homeCashBack), android.R.id.content)
    }

    override fun onDestroyView() {
        // Cancels any pending search so its task cannot fire after the view is gone, and drops the
        // reference so a later view starts without one.
        timer?.cancel()
        timer = null
        super.onDestroyView()
    }


}
