/*
 * Shows a searchable, filterable list of recommended hostels with paging and pull-to-refresh, and
 * opens a hostel's details when a row is tapped. The current filters live in this fragment's
 * fields: province, district, ward, price bounds, type, sort key and search text. Each picker or
 * clear button changes those fields, shows or hides the matching chip row, and then calls
 * getListHostel, which sends every field to the view model. The view model answers on two LiveData
 * streams: hostelsRefresh replaces the shared backing list, while hostels appends pages that the
 * endless scroll listener asks for. Search input is debounced by a Timer whose task posts a
 * Message to a main-thread Handler, and both are torn down in onDestroyView.
 */
package com.bradetro.hoantran.itro_host.ui_find_room.home

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.manager.App
import com.bradetro.hoantran.itro_host.model.District
import com.bradetro.hoantran.itro_host.model.HostelRecommend
import com.bradetro.hoantran.itro_host.model.ISelectModel
import com.bradetro.hoantran.itro_host.model.PriceRange
import com.bradetro.hoantran.itro_host.model.SortType
import com.bradetro.hoantran.itro_host.model.Ward
import com.bradetro.hoantran.itro_host.network.BaseErrorSignal
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragmentRightTo
import com.bradetro.hoantran.itro_host.ui_v2.hostel.HostelFragment
import com.bradetro.hoantran.itro_host.ui_v2.hostel.ListDistrictFragment
import com.bradetro.hoantran.itro_host.ui_v2.hostel.ListWardFragment
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.util.showSoftKeyboard
import com.bradetro.hoantran.itro_host.util.switchFragment
import com.bradetro.hoantran.itro_host.widget.EndlessRecyclerViewScrollListener
import com.bradetro.hoantran.itro_host.widget.SelectFragment

import java.util.Timer
import java.util.TimerTask

/**
 * Nearly every step calls requireView, so all wiring happens in onActivityCreated, once the view
 * exists. getListHostel reads the filter fields below on every request, so a field must be updated
 * before that call to take effect.
 */
class ListRecommendHostelFragment : BaseFragmentRightTo() {

    /**
     * Main-thread target for debounced search messages. It is created at the end of
     * onActivityCreated and set to null in onDestroyView, so the safe call in the timer task sends
     * nothing after teardown.
     */
    private var handler: Handler? = null
    /**
     * An empty string means no filter. Every assignment in this class uses ?: "", which keeps
     * these three fields non-null; the !! dereferences in getListHostel depend on that.
     */
    private var provinceId: String? = ""
    private var districtId: String? = ""
    private var wardId: String? = ""
    /**
     * A null value means no bound. Picking the third price entry, for example, sets minPrice to
     * 1000000 and maxPrice to 2000000.
     */
    private var minPrice: Long? = null
    private var maxPrice: Long? = null
    /**
     * Id of the chosen hostel type, taken from getIdSelect, or null when cleared. The type picker
     * compares against it so that choosing the current type again does not reload.
     */
    private var type: Int? = null
    /**
     * Server sort key, one of "latest", "price_asc" or "price_desc" from the sort picker. It
     * starts at "latest" and is set back to "latest" when the sort chip is cleared.
     */
    private var sort: String? = "latest"
    /**
     * Debounce timer. onTextChanged cancels the pending timer and afterTextChanged replaces it
     * with a new one.
     */
    private var timer: Timer? = null
    /**
     * Search text sent with every request. It is written on the timer thread and then again from
     * the handler message on the main thread.
     */
    private var key: String? = ""
    private lateinit var viewModel: ListRecommendHostelViewModel
    /**
     * Options for the type picker, filled from viewModel.hostelTypes. Each emission is appended to
     * what is already in the list.
     */
    private var hostelTypes = arrayListOf<ISelectModel>()

    companion object {
        // Sets no arguments, so provinceId stays "" and no district chip is shown.
        fun newInstance(): ListRecommendHostelFragment {
            val fragment = ListRecommendHostelFragment()
            return fragment
        }

        // Bundle keys, read back in onActivityCreated with containsKey checks, so any subset of
        // them may be present.
        private const val PROVINCE_ID = "provinceId"
        private const val DISTRICT_ID = "districtId"
        private const val DISTRICT_NAME = "districtName"
        private const val SHOW_KEYBOARD = "showKeyboard"

        // Opens with a district already chosen: onActivityCreated stores both ids, shows the
        // district chip with districtName and styles the district button as set.
        fun newInstance(provinceId: String, districtId: String, districtName: String): ListRecommendHostelFragment {
            val fragment = ListRecommendHostelFragment()
            val bundle = Bundle()
            bundle.putString(PROVINCE_ID, provinceId)
            bundle.putString(DISTRICT_ID, districtId)
            bundle.putString(DISTRICT_NAME, districtName)
            fragment.arguments = bundle
            return fragment
        }

        // Opens for a province, optionally focusing the search field with the soft keyboard up.
        fun newInstance(provinceId: String, showKeyboard: Boolean): ListRecommendHostelFragment {
            val fragment = ListRecommendHostelFragment()
            val bundle = Bundle()
            bundle.putString(PROVINCE_ID, provinceId)
            bundle.putBoolean(SHOW_KEYBOARD, showKeyboard)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_list_recommend_hostel, container, false)
    }

    /**
     * Cancels the pending search timer and removes queued handler messages before the view is
     * gone, so a late debounced search cannot reach getListHostel, which calls requireView.
     */
    override fun onDestroyView() {
        timer?.cancel()
        timer = null
        handler?.removeCallbacksAndMessages(null)
        handler = null
        super.onDestroyView()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs before argument handling, because a preselected district then overwrites the
        // default label that this puts into txt_district.
        getTextLanguage()
        viewModel = ViewModelProvider(this).get(ListRecommendHostelViewModel::class.java)
        viewModel.errorSignal.observe(viewLifecycleOwner, Observer<BaseErrorSignal> {
            it?.let {
                resolveError(it)
            }
        })
        viewModel.loadingStatus.observe(viewLifecycleOwner, Observer {
            showOrHideProgressDialog(it)
        })
        // All five chip rows start hidden. Their visibility also serves as filter state:
        // getListHostel shows the "filtering by" label only while at least one row is visible.
        requireView().findViewById<LinearLayout>(R.id.view_district).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.view_ward).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.view_price).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.view_type).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.view_sort).visibility = View.GONE
        arguments?.let { bundle ->
            if (bundle.containsKey(PROVINCE_ID)) {
                provinceId = bundle.getString(PROVINCE_ID) ?: ""
            }
            // A preselected district gets the same chip and black styling as one picked from the
            // district picker.
            if (bundle.containsKey(DISTRICT_ID)) {
                districtId = bundle.getString(DISTRICT_ID) ?: ""
                requireView().findViewById<LinearLayout>(R.id.view_district).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.txt_district).text = bundle.getString(DISTRICT_NAME)
                requireView().findViewById<TextView>(R.id.btn_district).setTextColor(App.applicationContext().resources.getColor(R.color.black))
                requireView().findViewById<TextView>(R.id.btn_district).setTextViewDrawableColor(App.applicationContext().resources.getColor(R.color.black))
            }
            if (bundle.containsKey(SHOW_KEYBOARD) && bundle.getBoolean(SHOW_KEYBOARD)) {
                requireView().findViewById<EditText>(R.id.edt_search).showSoftKeyboard()
            }
        }
        // A single backing list is shared by the adapter, both result observers and the click
        // handler, so an adapter position indexes straight into it.
        val hostels = arrayListOf<HostelRecommend>()
        val adapter = RecommendHostel2Adapter(hostels)
        adapter.onItemClickListener = object : RecommendHostel2Adapter.OnItemClickListener {
            override fun onClick(position: Int) {
                // A hostel with a null id is opened with id 0.
                switchFragment(HostelFragment.newInstance(hostels[position].id
                        ?: 0), android.R.id.content)
            }
        }
        val layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rcv_hostel).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.rcv_hostel).adapter = adapter
        // onLoadMore forwards neither page nor totalItemsCount; the only thing that marks the
        // request as a follow-up page is isReFresh set to false.
        val scrollListener = object : EndlessRecyclerViewScrollListener(layoutManager) {
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
                getListHostel(false)
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rcv_hostel).addOnScrollListener(scrollListener)
        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // Resets the scroll listener before the reload, so its load-more tracking starts
                // over with the list that the refresh result will replace.
                scrollListener.resetState()
                getListHostel(true)
            }
        })
        // Setting isRefreshing does not fire onRefresh, so the spinner is shown by hand and the
        // first request is sent directly. Both result observers turn the spinner off.
        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = true
        getListHostel(true)
        // Paging results are appended. An empty page leaves the list and the empty view as they
        // are.
        viewModel.hostels.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
            if (it.isNotEmpty()) {
                hostels.addAll(it)
                adapter.notifyDataSetChanged()
            }
        })
        // A refresh result always replaces the backing list and notifies the adapter; when the
        // result is empty the empty view is made visible.
        viewModel.hostelsRefresh.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
            if (it.isNotEmpty()) {
                requireView().findViewById<LinearLayout>(R.id.view_empty).visibility = View.GONE
            } else {
                requireView().findViewById<LinearLayout>(R.id.view_empty).visibility = View.VISIBLE
            }
            hostels.clear()
            if (it.isNotEmpty()) {
                hostels.addAll(it)
            }
            adapter.notifyDataSetChanged()
        })
        // Opens the district picker for the current province. Picking a different district sets
        // it, clears the ward (the ward picker loads wards by districtId) and reloads; picking the
        // same district does nothing.
        requireView().findViewById<TextView>(R.id.btn_district).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val fragment = ListDistrictFragment.newInstance(provinceId ?: "")
                fragment.onDistrictSelectListener = object : ListDistrictFragment.OnDistrictSelectListener {
                    override fun onSelected(district: District) {
                        // A null district id is compared as "", so with no district set, a
                        // district whose id is null counts as unchanged.
                        if (districtId != (district.districtid ?: "")) {
                            requireView().findViewById<TextView>(R.id.btn_district).setTextColor(App.applicationContext().resources.getColor(R.color.black))
                            requireView().findViewById<TextView>(R.id.btn_district).setTextViewDrawableColor(App.applicationContext().resources.getColor(R.color.black))
                            requireView().findViewById<LinearLayout>(R.id.view_district).visibility = View.VISIBLE
                            districtId = district.districtid ?: ""
                            requireView().findViewById<TextView>(R.id.txt_district).text = district.name
                            // White styling marks a filter button as unset and black marks it as
                            // set; every picker and clear handler keeps to this convention.
                            requireView().findViewById<TextView>(R.id.btn_ward).setTextColor(App.applicationContext().resources.getColor(R.color.white))
                            requireView().findViewById<TextView>(R.id.btn_ward).setTextViewDrawableColor(App.applicationContext().resources.getColor(R.color.white))
                            requireView().findViewById<LinearLayout>(R.id.view_ward).visibility = View.GONE
                            wardId = ""
                            requireView().findViewById<TextView>(R.id.txt_ward).text = ""
                            getListHostel(true)
                        }
                    }
                }
                fragment.show(childFragmentManager, null)
            }
        })
        requireView().findViewById<TextView>(R.id.btn_ward).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The ward list is fetched by districtId, so without a district the handler only
                // shows a localized toast and returns.
                if (districtId?.isEmpty() == true) {
                    toast(getLanguageValue("LBL_SELECT_DISTRICT_FIRST", "Vui lòng chọn quận/huyện trước", requireActivity()))
                    return
                }
                val fragment = ListWardFragment.newInstance(districtId ?: "")
                fragment.onWardSelectListener = object : ListWardFragment.OnWardSelectListener {
                    override fun onSelected(ward: Ward) {
                        // Choosing the ward that is already set does nothing.
                        if (wardId != (ward.wardid ?: "")) {
                            requireView().findViewById<TextView>(R.id.btn_ward).setTextColor(App.applicationContext().resources.getColor(R.color.black))
                            requireView().findViewById<TextView>(R.id.btn_ward).setTextViewDrawableColor(App.applicationContext().resources.getColor(R.color.black))
                            requireView().findViewById<LinearLayout>(R.id.view_ward).visibility = View.VISIBLE
                            wardId = ward.wardid ?: ""
                            requireView().findViewById<TextView>(R.id.txt_ward).text = ward.name
                            getListHostel(true)
                        }
                    }
                }
                fragment.show(childFragmentManager, null)
            }
        })
        requireView().findViewById<TextView>(R.id.btn_price).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The price list is rebuilt on each click, and the picker's position indexes this
                // same list. Position 0 means all, with both bounds null, yet it still shows the
                // price chip; position 8 sends 15000000 and 1000000000.
                val prices = arrayListOf<PriceRange>()

                prices.add(PriceRange(1, getLanguageValue("LBL_ALL", "Tất cả", requireActivity()), null, null))
                prices.add(PriceRange(2, getString(R.string.label_under_1_mil), 0, 1000000))
                prices.add(PriceRange(3, getString(R.string.label_1_2_mil), 1000000, 2000000))
                prices.add(PriceRange(4, getString(R.string.label_2_3_mil), 2000000, 3000000))
                prices.add(PriceRange(5, getString(R.string.label_3_5_mil), 3000000, 5000000))
                prices.add(PriceRange(6, getString(R.string.label_5_7_mil), 5000000, 7000000))
                prices.add(PriceRange(7, getString(R.string.label_7_10_mil), 7000000, 10000000))
                prices.add(PriceRange(8, getString(R.string.label_10_15_mil), 10000000, 15000000))
                prices.add(PriceRange(9, getString(R.string.label_over_15_mil), 15000000, 1000000000))
                val fragment = SelectFragment.newInstance(ArrayList<ISelectModel>(prices), getLanguageValue("LBL_SELECT_PRICE_RANGE", "Chọn khoảng giá", requireActivity()))
                fragment.onSelectListener = object : SelectFragment.OnSelectListener {
                    // This handler has no equality check, so choosing the current range again
                    // still reloads.
                    override fun onSelected(position: Int, name: String?) {
                        requireView().findViewById<TextView>(R.id.btn_price).setTextColor(App.applicationContext().resources.getColor(R.color.black))
                        requireView().findViewById<TextView>(R.id.btn_price).setTextViewDrawableColor(App.applicationContext().resources.getColor(R.color.black))
                        requireView().findViewById<LinearLayout>(R.id.view_price).visibility = View.VISIBLE
                        minPrice = prices[position].minPrice
                        maxPrice = prices[position].maxPrice
                        requireView().findViewById<TextView>(R.id.txt_price).text = prices[position].getNameSelect()
                        getListHostel(true)
                    }
                }
                fragment.show(childFragmentManager, null)
            }
        })
        // The type button gets its click listener only inside this observer, so taps do nothing
        // until the first emission. Each later emission appends to hostelTypes and replaces the
        // listener.
        viewModel.hostelTypes.observe(viewLifecycleOwner, Observer {
            it?.let { it1 -> hostelTypes.addAll(it1) }
            requireView().findViewById<TextView>(R.id.btn_type).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val fragment = SelectFragment.newInstance(hostelTypes, getLanguageValue("LBL_CHOOSE_TYPE_ACCOMMODATION", "Chọn loại nhà trọ", requireActivity()))
                    fragment.onSelectListener = object : SelectFragment.OnSelectListener {
                        override fun onSelected(position: Int, name: String?) {
                            if (type != hostelTypes[position].getIdSelect()) {
                                requireView().findViewById<TextView>(R.id.btn_type).setTextColor(App.applicationContext().resources.getColor(R.color.black))
                                requireView().findViewById<TextView>(R.id.btn_type).setTextViewDrawableColor(App.applicationContext().resources.getColor(R.color.black))
                                requireView().findViewById<LinearLayout>(R.id.view_type).visibility = View.VISIBLE
                                type = hostelTypes[position].getIdSelect()
                                requireView().findViewById<TextView>(R.id.txt_type).text = hostelTypes[position].getNameSelect()
                                getListHostel(true)
                            }
                        }
                    }
                    fragment.show(childFragmentManager, null)
                }
            })
        })
        // Requested after the observer above is registered. LiveData would still hand the latest
        // value to an observer that registered later.
        viewModel.getListHostelType()
        requireView().findViewById<TextView>(R.id.btn_sort).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val sortTypes = arrayListOf<SortType>()
                // A selection is resolved by position and by the value field, so the first
                // constructor argument is not read here.
                sortTypes.add(SortType(1, getLanguageValue("LBL_SORT_NEWEST", "Mới nhất", requireActivity()), "latest"))
                sortTypes.add(SortType(1, getLanguageValue("LBL_SORT_PRICE_ASCENDING", "Giá tăng dần", requireActivity()), "price_asc"))
                sortTypes.add(SortType(1, getLanguageValue("LBL_SORT_PRICE_DESCENDING", "Giá giảm dần", requireActivity()), "price_desc"))
                val fragment = SelectFragment.newInstance(ArrayList<ISelectModel>(sortTypes), getLanguageValue("LBL_SORT", "Sắp xếp", requireActivity()))
                fragment.onSelectListener = object : SelectFragment.OnSelectListener {
                    override fun onSelected(position: Int, name: String?) {
                        requireView().findViewById<TextView>(R.id.btn_sort).setTextColor(App.applicationContext().resources.getColor(R.color.black))
                        requireView().findViewById<TextView>(R.id.btn_sort).setTextViewDrawableColor(App.applicationContext().resources.getColor(R.color.black))
                        requireView().findViewById<LinearLayout>(R.id.view_sort).visibility = View.VISIBLE
                        sort = sortTypes[position].value
                        requireView().findViewById<TextView>(R.id.txt_sort).text = sortTypes[position].getNameSelect()
                        getListHostel(true)
                    }
                }
                fragment.show(childFragmentManager, null)
            }
        })
        // Clearing the district also clears the ward, the same reset a new district selection
        // performs.
        requireView().findViewById<ImageView>(R.id.btn_delete_district)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        requireView().findViewById<TextView>(R.id.btn_district).setTextColor(App.applicationContext().resources.getColor(R.color.white))
                        requireView().findViewById<TextView>(R.id.btn_district).setTextViewDrawableColor(App.applicationContext().resources.getColor(R.color.white))
                        requireView().findViewById<LinearLayout>(R.id.view_district).visibility = View.GONE
                        districtId = ""
                        requireView().findViewById<TextView>(R.id.txt_district).text = ""

                        requireView().findViewById<TextView>(R.id.btn_ward).setTextColor(App.applicationContext().resources.getColor(R.color.white))
                        requireView().findViewById<TextView>(R.id.btn_ward).setTextViewDrawableColor(App.applicationContext().resources.getColor(R.color.white))
                        requireView().findViewById<LinearLayout>(R.id.view_ward).visibility = View.GONE
                        wardId = ""
                        requireView().findViewById<TextView>(R.id.txt_ward).text = ""
                        getListHostel(true)
                    }
                })
        // Clears only the ward; the district filter stays as it is.
        requireView().findViewById<ImageView>(R.id.btn_delete_ward)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        requireView().findViewById<TextView>(R.id.btn_ward).setTextColor(App.applicationContext().resources.getColor(R.color.white))
                        requireView().findViewById<TextView>(R.id.btn_ward).setTextViewDrawableColor(App.applicationContext().resources.getColor(R.color.white))
                        requireView().findViewById<LinearLayout>(R.id.view_ward).visibility = View.GONE
                        wardId = ""
                        requireView().findViewById<TextView>(R.id.txt_ward).text = ""
                        getListHostel(true)
                    }
                })
        requireView().findViewById<ImageView>(R.id.btn_delete_price)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        requireView().findViewById<TextView>(R.id.btn_price).setTextColor(App.applicationContext().resources.getColor(R.color.white))
                        requireView().findViewById<TextView>(R.id.btn_price).setTextViewDrawableColor(App.applicationContext().resources.getColor(R.color.white))
                        requireView().findViewById<LinearLayout>(R.id.view_price).visibility = View.GONE
                        // Both bounds are set back to null, which matches the all entry of the
                        // price picker but also hides the chip.
                        minPrice = null
                        maxPrice = null
                        requireView().findViewById<TextView>(R.id.txt_price).text = ""
                        getListHostel(true)
                    }
                })
        requireView().findViewById<ImageView>(R.id.btn_delete_type)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        requireView().findViewById<TextView>(R.id.btn_type).setTextColor(App.applicationContext().resources.getColor(R.color.white))
                        requireView().findViewById<TextView>(R.id.btn_type).setTextViewDrawableColor(App.applicationContext().resources.getColor(R.color.white))
                        requireView().findViewById<LinearLayout>(R.id.view_type).visibility = View.GONE
                        // A null type sends no type filter and lets the picker treat any later
                        // choice as a change.
                        type = null
                        requireView().findViewById<TextView>(R.id.txt_type).text = ""
                        getListHostel(true)
                    }
                })
        requireView().findViewById<ImageView>(R.id.btn_delete_sort)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        requireView().findViewById<TextView>(R.id.btn_sort).setTextColor(App.applicationContext().resources.getColor(R.color.white))
                        requireView().findViewById<TextView>(R.id.btn_sort).setTextViewDrawableColor(App.applicationContext().resources.getColor(R.color.white))
                        requireView().findViewById<LinearLayout>(R.id.view_sort).visibility = View.GONE
                        // Restores the default sort, so with no other chips visible the next
                        // request matches the one made on opening.
                        sort = "latest"
                        requireView().findViewById<TextView>(R.id.txt_sort).text = ""
                        getListHostel(true)
                    }
                })
        // Search runs one second after the user stops typing
        requireView().findViewById<EditText>(R.id.edt_search)
                .addTextChangedListener(object : TextWatcher {
                    // Runs after each edit. The timer task runs on the Timer's own thread, so it
                    // only reads the text and posts it; the request itself runs in the handler on
                    // the main thread. Typing "ab" quickly works like this: the edit for "b"
                    // cancels the timer made for "a" in onTextChanged, so a single search for "ab"
                    // runs about 1000 ms after the last key.
                    override fun afterTextChanged(s: Editable) {
                        timer = Timer()
                        timer?.schedule(object : TimerTask() {
                            override fun run() {
                                key = s.toString()
                                val msg = Message()
                                val bundle = Bundle()
                                bundle.putString("key", key)
                                msg.data = bundle
                                handler?.sendMessage(msg)
                            }

                        }, 1000)
                    }

                    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                    }

                    // Cancels the timer scheduled by the previous edit before afterTextChanged
                    // schedules a new one.
                    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                        timer?.cancel()
                    }
                })
        // A Handler built with no Looper argument binds to the calling thread's Looper, which here
        // is the main thread that runs onActivityCreated.
        handler = object : Handler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                // The text is taken from the message bundle; a missing entry becomes "" so that
                // key!! in getListHostel holds.
                key = msg.data.getString("key") ?: ""
                getListHostel(true)
            }
        }
        // Hands back navigation to the host activity.
        requireView().findViewById<ImageView>(R.id.btn_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                activity?.onBackPressed()
            }
        })
    }

    /**
     * Sets localized labels through getLanguageValue, each with a Vietnamese fallback string. The
     * txt_ labels get the same text as their buttons until a selection overwrites them, and a
     * clear handler then sets them to "".
     */
    private fun getTextLanguage() {
        requireView().findViewById<EditText>(R.id.edt_search).hint = getLanguageValue("LBL_SEARCH_LOCATION", "Tìm kiếm theo địa điểm, tên nhà...", requireActivity())
        requireView().findViewById<TextView>(R.id.btn_district).text = getLanguageValue("LBL_DISTRICT", "Quận/Huyện", requireActivity())
        requireView().findViewById<TextView>(R.id.btn_ward).text = getLanguageValue("LBL_WARD", "Xã/Phường", requireActivity())
        requireView().findViewById<TextView>(R.id.txt_ward).text = getLanguageValue("LBL_WARD", "Xã/Phường", requireActivity())
        requireView().findViewById<TextView>(R.id.btn_price).text = getLanguageValue("LBL_PRICE_RANGE", "Khoảng giá", requireActivity())
        requireView().findViewById<TextView>(R.id.txt_price).text = getLanguageValue("LBL_PRICE_RANGE", "Khoảng giá", requireActivity())
        requireView().findViewById<TextView>(R.id.btn_type).text = getLanguageValue("LBL_HOSTEL_TYPE", "Loại nhà", requireActivity())
        requireView().findViewById<TextView>(R.id.txt_type).text = getLanguageValue("LBL_HOSTEL_TYPE", "Loại nhà", requireActivity())
        requireView().findViewById<TextView>(R.id.btn_sort).text = getLanguageValue("LBL_SORT", "Sắp xếp", requireActivity())
        requireView().findViewById<TextView>(R.id.txt_sort).text = getLanguageValue("LBL_SORT", "Sắp xếp", requireActivity())
        requireView().findViewById<TextView>(R.id.txt_filter).text = getLanguageValue("LBL_CURRENT_SORT", "Bạn đang lọc theo:", requireActivity())
        requireView().findViewById<TextView>(R.id.txt_district).text = getLanguageValue("LBL_DISTRICT", "Quận/Huyện", requireActivity())
        requireView().findViewById<TextView>(R.id.tvEmpty)?.text = getLanguageValue("ALERT_NO_DATA_AVAILABLE", "Không có dữ liệu", requireActivity())
    }

    /**
     * Sends every current filter to the view model. An empty district or ward becomes null rather
     * than a one-element list; for example, districtId "12" with wardId "" sends ["12"] and null.
     * Callers update chip visibility before they call this, so the "filtering by" label below
     * reflects the new state.
     */
    private fun getListHostel(isReFresh: Boolean) {
        viewModel.getListHostel(isReFresh, key!!, type, provinceId, if (districtId!!.isNotEmpty()) arrayListOf(districtId!!) else null, if (wardId!!.isNotEmpty()) arrayListOf(wardId!!) else null, minPrice, maxPrice, sort!!)
        if (requireView().findViewById<LinearLayout>(R.id.view_district).visibility == View.GONE
                && requireView().findViewById<LinearLayout>(R.id.view_ward).visibility == View.GONE
                && requireView().findViewById<LinearLayout>(R.id.view_price).visibility == View.GONE
                && requireView().findViewById<LinearLayout>(R.id.view_type).visibility == View.GONE
                && requireView().findViewById<LinearLayout>(R.id.view_sort).visibility == View.GONE
        ) {
            requireView().findViewById<TextView>(R.id.txt_filter).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.txt_filter).visibility = View.VISIBLE
        }
    }

    /**
     * Tints each compound drawable with SRC_IN, which keeps the drawable's shape and replaces its
     * colour with the given one. Empty drawable slots come back as null and are skipped.
     */
    private fun TextView.setTextViewDrawableColor(color: Int) {
        for (drawable in this.compoundDrawables) {
            if (drawable != null) {
                drawable.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
            }
        }
    }
}
