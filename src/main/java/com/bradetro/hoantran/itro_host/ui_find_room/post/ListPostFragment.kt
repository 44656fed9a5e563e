/*
 * Shows a paged, pull-to-refresh list of posts that the user narrows with district, ward, price
 * range, hostel type and sort chips plus a debounced search box. The current filter values live in
 * the fragment's fields, and each change updates its chip and then calls getListPost(true), which
 * packs them into ListPostViewModel.getListPost. Results come back through two LiveData streams.
 * postRefresh replaces the shared posts list, and post appends the next page when the endless
 * scroll listener asks for more. The chip rows' visibility also serves as the record of which
 * filters are active, and it decides whether the "filtering by" label is shown.
 */
package com.bradetro.hoantran.itro_host.ui_find_room.post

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
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.manager.App
import com.bradetro.hoantran.itro_host.model.District
import com.bradetro.hoantran.itro_host.model.ISelectModel
import com.bradetro.hoantran.itro_host.model.Post
import com.bradetro.hoantran.itro_host.model.PriceRange
import com.bradetro.hoantran.itro_host.model.SortType
import com.bradetro.hoantran.itro_host.model.Ward
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragment2
import com.bradetro.hoantran.itro_host.ui_v2.hostel.ListDistrictFragment
import com.bradetro.hoantran.itro_host.ui_v2.hostel.ListWardFragment
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.util.showSoftKeyboard
import com.bradetro.hoantran.itro_host.util.switchFragment
import com.bradetro.hoantran.itro_host.widget.EndlessRecyclerViewScrollListener
import com.bradetro.hoantran.itro_host.widget.SelectFragment
import kotlinx.android.synthetic.main.fragment_list_post.view.*
import java.util.Timer
import java.util.TimerTask

class ListPostFragment : BaseFragment2() {
    private lateinit var viewModel: ListPostViewModel
    /**
     * Empty unless a newInstance overload supplied one, and passed to the view model as it is.
     */
    var provinceId = ""
    /**
     * An empty value means no district filter, and getListPost then sends a null list instead of a
     * list holding one id.
     */
    var districtId = ""
    /**
     * Cleared whenever the district changes or is removed, so a ward never outlives the district
     * it was picked under.
     */
    var wardId = ""
    /**
     * minPrice and maxPrice are always set together from one PriceRange. The "All" entry sets both
     * to null, which leaves the price unbounded.
     */
    var minPrice: Long? = null
    var maxPrice: Long? = null
    /**
     * Stays null until a hostel type is picked. It holds that option's idSelect.
     */
    var type: Int? = null
    /**
     * The sort value sent with each request. The delete button puts it back to "latest", the same
     * as this starting value.
     */
    var sort = "latest"
    /**
     * Written first on the timer thread and again on the handler's thread before a search request
     * is made.
     */
    var key = ""
    /**
     * Filled from viewModel.hostelTypes. Each emission is appended to this list, not swapped in.
     */
    var hostelTypes = arrayListOf<ISelectModel>()
    /**
     * Holds the most recent debounce timer so the next keystroke can cancel it.
     */
    var timer: Timer? = null
    var handler: Handler? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_list_post, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs before the arguments are read, so a district name passed in arguments overwrites
        // the default district label set here.
        getTextLanguage()
        // Scoped to this fragment, so the view model and its LiveData live as long as the fragment
        // does.
        viewModel = ViewModelProvider(this)[ListPostViewModel::class.java]
        viewModel.errorSignal.observe(viewLifecycleOwner) {
            it?.let { resolveError(it) }
        }
        viewModel.loadingStatus.observe(viewLifecycleOwner) {
            showOrHideProgressDialog(it)
        }

        // Every chip row starts hidden and becomes visible only when its filter is set.
        // getListPost reads these visibilities to decide whether txt_filter is shown.
        requireView().view_district.visibility = View.GONE
        requireView().view_ward.visibility = View.GONE
        requireView().view_price.visibility = View.GONE
        requireView().view_type.visibility = View.GONE
        requireView().view_sort.visibility = View.GONE

        // Keys that are missing keep the field defaults, so the no-argument newInstance gives an
        // unfiltered list.
        arguments?.let {
            if (it.containsKey(PROVINCE_ID))
                provinceId = it.getString(PROVINCE_ID) ?: ""
            // A preset district is shown as an active chip, with black text and icons, just as if
            // the user had picked it.
            if (it.containsKey(DISTRICT_ID)) {
                districtId = it.getString(DISTRICT_ID) ?: ""

                requireView().view_district.visibility = View.VISIBLE
                requireView().txt_district.text = it.getString(DISTRICT_NAME)
                requireView().btn_district.setTextColor(App.applicationContext().resources.getColor(R.color.black))
                setTextViewDrawableColor(
                    requireView().btn_district, App.applicationContext().resources.getColor(R.color.black)
                )
            }
            if (it.containsKey(SHOW_KEYBOARD)) {
                if (it.getBoolean(SHOW_KEYBOARD))
                    requireView().edt_search.showSoftKeyboard()
            }
        }

        // The adapter holds this same list instance, so the observers below change it in place and
        // then call notifyDataSetChanged.
        val posts = ArrayList<Post>()
        val adapter = PostAdapter(posts)
        adapter.onItemClickListener = object : PostAdapter.OnItemClickListener {
            override fun onClick(position: Int) {
                // A post with a null id opens the detail screen with id 0.
                val fragment = PostDetailFragment.newInstance(posts[position].id ?: 0)
                this@ListPostFragment.switchFragment(fragment, android.R.id.content)
            }

            override fun onMenuClick(position: Int) {

            }
        }

        val layoutManager = LinearLayoutManager(context)
        requireView().rcv_post.layoutManager = layoutManager
        requireView().rcv_post.adapter = adapter
        // page and totalItemsCount are not passed on. Passing false tells the view model this is
        // an append, so its result arrives on post, not on postRefresh.
        val scrollListener = object : EndlessRecyclerViewScrollListener(layoutManager) {
            override fun onLoadMore(
                page: Int,
                totalItemsCount: Int,
                view: RecyclerView?
            ) {
                getListPost(false)
            }
        }
        requireView().rcv_post.addOnScrollListener(scrollListener)

        requireView().refresh_layout.setOnRefreshListener {
            // Resetting the listener's state first lets load-more fire again after the list has
            // been replaced.
            scrollListener.resetState()
            getListPost(true)
        }
        // Shows the spinner before the first request. Whichever observer receives data clears it.
        requireView().refresh_layout.isRefreshing = true
        getListPost(true)
        // Receives appended pages. An empty page clears the spinner but leaves the list and the
        // empty view as they are.
        viewModel.post.observe(viewLifecycleOwner) {
            requireView().refresh_layout.isRefreshing = false
            if (it.isNotEmpty()) {
                posts.addAll(it)
                adapter.notifyDataSetChanged()
            }
        }
        // Receives a whole new first page. For example, a filter that matches nothing gives an
        // empty list, which clears posts and shows view_empty.
        viewModel.postRefresh.observe(viewLifecycleOwner) {
            requireView().refresh_layout.isRefreshing = false
            if (it.isNotEmpty())
                requireView().view_empty.visibility = View.GONE
            else
                requireView().view_empty.visibility = View.VISIBLE
            posts.clear()
            if (it.isNotEmpty()) {
                posts.addAll(it)
            }
            adapter.notifyDataSetChanged()
        }
        requireView().btn_district.setOnClickListener {
            val fragment = ListDistrictFragment.newInstance(provinceId)
            fragment.onDistrictSelectListener = object : ListDistrictFragment.OnDistrictSelectListener {
                override fun onSelected(district_: District) {
                    // The elvis operator binds tighter than !=, so a null district id is compared
                    // as "". Picking the district that is already selected changes nothing and
                    // does not reload.
                    if (districtId != district_.districtid ?: "") {
                        requireView().btn_district.setTextColor(App.applicationContext().resources.getColor(R.color.black))
                        setTextViewDrawableColor(
                            requireView().btn_district, App.applicationContext().resources.getColor(R.color.black)
                        )

                        requireView().view_district.visibility = View.VISIBLE
                        districtId = district_.districtid ?: ""
                        requireView().txt_district.text = district_.name

                        // Changing the district resets the ward chip to its inactive white style
                        // and clears wardId before the reload.
                        requireView().btn_ward.setTextColor(App.applicationContext().resources.getColor(R.color.white))
                        setTextViewDrawableColor(
                            requireView().btn_ward, App.applicationContext().resources.getColor(R.color.white)
                        )

                        requireView().view_ward.visibility = View.GONE
                        wardId = ""
                        requireView().txt_ward.text = ""

                        getListPost(true)
                    }
                }
            }
            fragment.show(childFragmentManager, null)
        }
        requireView().btn_ward.setOnClickListener {
            // A ward picker needs a district id to load from, so without one the click only shows
            // a toast.
            if (districtId.isEmpty()) {
                toast(getLanguageValue("LBL_SELECT_DISTRICT_FIRST", "Vui lòng chọn quận/huyện trước", requireActivity()))
                return@setOnClickListener
            }
            val fragment = ListWardFragment.newInstance(districtId)
            fragment.onWardSelectListener = object : ListWardFragment.OnWardSelectListener {
                override fun onSelected(ward: Ward) {
                    // Re-picking the current ward is ignored, just as the district picker ignores
                    // its current district.
                    if (wardId != ward.wardid ?: "") {
                        requireView().btn_ward.setTextColor(App.applicationContext().resources.getColor(R.color.black))
                        setTextViewDrawableColor(
                            requireView().btn_ward, App.applicationContext().resources.getColor(R.color.black)
                        )
                        requireView().view_ward.visibility = View.VISIBLE
                        wardId = ward.wardid ?: ""
                        requireView().txt_ward.text = ward.name
                        getListPost(true)
                    }
                }
            }
            fragment.show(childFragmentManager, null)
        }
        requireView().btn_price.setOnClickListener {
            // Rebuilt on every click. The selected position indexes straight into this list. For
            // example, position 3 is the fourth entry, so minPrice becomes 2000000 and maxPrice
            // becomes 3000000.
            var priceRanges: ArrayList<ISelectModel> = arrayListOf()
            priceRanges.add(PriceRange(1, getLanguageValue("LBL_ALL", "Tất cả", requireActivity()), null, null))
            priceRanges.add(PriceRange(2, getString(R.string.label_under_1_mil), 0, 1000000))
            priceRanges.add(PriceRange(3, getString(R.string.label_1_2_mil), 1000000, 2000000))
            priceRanges.add(PriceRange(4, getString(R.string.label_2_3_mil), 2000000, 3000000))
            priceRanges.add(PriceRange(5, getString(R.string.label_3_5_mil), 3000000, 5000000))
            priceRanges.add(PriceRange(6, getString(R.string.label_5_7_mil), 5000000, 7000000))
            priceRanges.add(PriceRange(7, getString(R.string.label_7_10_mil), 7000000, 10000000))
            priceRanges.add(PriceRange(8, getString(R.string.label_10_15_mil), 10000000, 15000000))
            priceRanges.add(PriceRange(9, getString(R.string.label_over_15_mil), 15000000, 1000000000))
            val fragment =
                SelectFragment.newInstance(priceRanges, getLanguageValue("LBL_SELECT_PRICE_RANGE", "Chọn khoảng giá", requireActivity()))
            fragment.onSelectListener = object : SelectFragment.OnSelectListener {
                // Unlike the district and ward pickers, this reloads even when the same range is
                // chosen again. Choosing "All" still shows the chip, with both bounds null.
                override fun onSelected(position: Int, name: String?) {
                    requireView().btn_price.setTextColor(App.applicationContext().resources.getColor(R.color.black))
                    setTextViewDrawableColor(
                        requireView().btn_price, App.applicationContext().resources.getColor(R.color.black)
                    )
                    requireView().view_price.visibility = View.VISIBLE
                    // The cast holds because this list is built above only from PriceRange
                    // entries.
                    minPrice = (priceRanges[position] as PriceRange).minPrice
                    maxPrice = (priceRanges[position] as PriceRange).maxPrice
                    requireView().txt_price.text = priceRanges[position].nameSelect
                    getListPost(true)
                }
            }
            fragment.show(childFragmentManager, null)
        }
        viewModel.hostelTypes.observe(viewLifecycleOwner) { hostelTypes ->
            hostelTypes?.let {
                this.hostelTypes.addAll(it)
            }
            // The type button gets its click listener only once hostel types have arrived. Until
            // then, tapping it does nothing.
            requireView().btn_type.setOnClickListener {
                val fragment =
                    SelectFragment.newInstance(this.hostelTypes, getLanguageValue("LBL_CHOOSE_TYPE_ACCOMMODATION", "Chọn loại nhà trọ", requireActivity()))
                fragment.onSelectListener = object : SelectFragment.OnSelectListener {
                    override fun onSelected(position: Int, name: String?) {
                        // The type is applied and the list reloaded only when no type is set yet
                        // or the chosen id differs from the current one.
                        if (type == null || type != this@ListPostFragment.hostelTypes[position].idSelect) {
                            requireView().btn_type.setTextColor(App.applicationContext().resources.getColor(R.color.black))
                            setTextViewDrawableColor(
                                requireView().btn_type,
                                App.applicationContext().resources.getColor(R.color.black)
                            )

                            requireView().view_type.visibility = View.VISIBLE
                            type = this@ListPostFragment.hostelTypes[position].idSelect
                            requireView().txt_type.text = this@ListPostFragment.hostelTypes[position].nameSelect
                            getListPost(true)
                        }
                    }
                }
                fragment.show(childFragmentManager, null)
            }
        }
        viewModel.loadingStatus.observe(viewLifecycleOwner) {
            showOrHideProgressDialog(it)
        }
        // Requests the hostel types. The result reaches the hostelTypes observer registered above.
        viewModel.getListHostelType()

        requireView().btn_sort.setOnClickListener {
            // Each option's value string ("latest", "price_asc" or "price_desc") is what gets
            // stored in sort and sent with the request.
            val sortTypes: ArrayList<ISelectModel> = arrayListOf()
            sortTypes.add(SortType(1, getLanguageValue("LBL_SORT_NEWEST", "Mới nhất", requireActivity()), "latest"))
            sortTypes.add(SortType(1, getLanguageValue("LBL_SORT_PRICE_ASCENDING", "Giá tăng dần", requireActivity()), "price_asc"))
            sortTypes.add(SortType(1, getLanguageValue("LBL_SORT_PRICE_DESCENDING", "Giá giảm dần", requireActivity()), "price_desc"))
            val fragment = SelectFragment.newInstance(sortTypes, getLanguageValue("LBL_SORT", "Sắp xếp", requireActivity()))
            fragment.onSelectListener = object : SelectFragment.OnSelectListener {
                override fun onSelected(position: Int, name: String?) {
                    requireView().btn_sort.setTextColor(App.applicationContext().resources.getColor(R.color.black))
                    setTextViewDrawableColor(
                        requireView().btn_sort, App.applicationContext().resources.getColor(R.color.black)
                    )

                    requireView().view_sort.visibility = View.VISIBLE
                    // The cast holds because sortTypes contains only SortType entries.
                    sort = (sortTypes[position] as SortType).value
                    requireView().txt_sort.text = sortTypes[position].nameSelect
                    getListPost(true)
                }
            }
            fragment.show(childFragmentManager, null)
        }

        // Removing the district also removes the ward, which mirrors what happens when a new
        // district is picked.
        requireView().btn_delete_district.setOnClickListener {
            requireView().btn_district.setTextColor(App.applicationContext().resources.getColor(R.color.white))
            setTextViewDrawableColor(
                requireView().btn_district, App.applicationContext().resources.getColor(R.color.white)
            )

            requireView().view_district.visibility = View.GONE
            districtId = ""
            requireView().txt_district.text = ""

            requireView().btn_ward.setTextColor(App.applicationContext().resources.getColor(R.color.white))
            setTextViewDrawableColor(
                requireView().btn_ward, App.applicationContext().resources.getColor(R.color.white)
            )

            requireView().view_ward.visibility = View.GONE
            wardId = ""
            requireView().txt_ward.text = ""

            getListPost(true)
        }
        // Clears only the ward. The district filter stays in place.
        requireView().btn_delete_ward.setOnClickListener {
            requireView().btn_ward.setTextColor(App.applicationContext().resources.getColor(R.color.white))
            setTextViewDrawableColor(
                requireView().btn_ward, App.applicationContext().resources.getColor(R.color.white)
            )

            requireView().view_ward.visibility = View.GONE
            wardId = ""
            requireView().txt_ward.text = ""

            getListPost(true)
        }
        // Setting both bounds to null removes the price filter completely.
        requireView().btn_delete_price.setOnClickListener {
            requireView().btn_price.setTextColor(App.applicationContext().resources.getColor(R.color.white))
            setTextViewDrawableColor(
                requireView().btn_price, App.applicationContext().resources.getColor(R.color.white)
            )

            requireView().view_price.visibility = View.GONE
            maxPrice = null
            minPrice = null
            requireView().txt_price.text = ""
            getListPost(true)
        }

        requireView().btn_delete_type.setOnClickListener {
            requireView().btn_type.setTextColor(App.applicationContext().resources.getColor(R.color.white))
            setTextViewDrawableColor(
                requireView().btn_type, App.applicationContext().resources.getColor(R.color.white)
            )

            requireView().view_type.visibility = View.GONE
            // With type back to null, the next pick of any type is always applied.
            type = null
            requireView().txt_type.text = ""
            getListPost(true)
        }
        requireView().btn_delete_sort.setOnClickListener {
            requireView().btn_sort.setTextColor(App.applicationContext().resources.getColor(R.color.white))
            setTextViewDrawableColor(
                requireView().btn_sort, App.applicationContext().resources.getColor(R.color.white)
            )

            requireView().view_sort.visibility = View.GONE
            sort = "latest"
            requireView().txt_sort.text = ""
            getListPost(true)
        }

        // Search is debounced: the query runs 1s after the last keystroke
        requireView().edt_search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            // Cancelling the pending timer means only the text present after the last change ever
            // fires a search.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (timer != null)
                    timer?.cancel()
            }

            override fun afterTextChanged(s: Editable) {
                // A new Timer is created for each change. Its task runs on the timer's own thread,
                // so it only posts the text to the handler and does not touch views.
                timer = Timer()
                timer?.schedule(object : TimerTask() {
                    override fun run() {
                        key = s.toString()
                        val message = Message()
                        val b = Bundle()
                        b.putString("key", key)
                        message.data = b
                        handler?.sendMessage(message)
                    }
                }, 1000)
            }

        })
        // Handler() is bound to the looper of the thread running onActivityCreated, the main
        // thread, so handleMessage can safely update views and call getListPost.
        handler = object : Handler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                key = msg.data.getString("key") ?: ""
                // When the fragment is not visible, the key is stored but no request is made. The
                // next filter change or refresh will pick it up.
                if (isVisible) {
                    getListPost(true)
                }
            }
        }

        requireView().btn_back.setOnClickListener {
            // Pops the host activity's back stack, not this fragment's child manager.
            activity?.supportFragmentManager?.popBackStack()
        }
    }

    /**
     * Fills the button labels, chip texts, search hint and empty-state text from the language
     * lookup, using the given default when a key has no value. It needs the view to exist, so it
     * can only be called after onCreateView.
     */
    private fun getTextLanguage() {
        requireView().edt_search.hint = getLanguageValue("LBL_SEARCH_LOCATION", "Tìm kiếm theo địa điểm, tên nhà...", requireActivity())
        requireView().btn_district.text = getLanguageValue("LBL_DISTRICT", "Quận/Huyện", requireActivity())
        requireView().btn_ward.text = getLanguageValue("LBL_WARD", "Xã/Phường", requireActivity())
        requireView().txt_ward.text = getLanguageValue("LBL_WARD", "Xã/Phường", requireActivity())
        requireView().btn_price.text = getLanguageValue("LBL_PRICE_RANGE", "Khoảng giá", requireActivity())
        requireView().txt_price.text = getLanguageValue("LBL_PRICE_RANGE", "Khoảng giá", requireActivity())
        requireView().btn_type.text = getLanguageValue("LBL_HOSTEL_TYPE", "Loại nhà", requireActivity())
        requireView().txt_type.text = getLanguageValue("LBL_HOSTEL_TYPE", "Loại nhà", requireActivity())
        requireView().btn_sort.text = getLanguageValue("LBL_SORT", "Sắp xếp", requireActivity())
        requireView().txt_sort.text = getLanguageValue("LBL_SORT", "Sắp xếp", requireActivity())
        requireView().txt_filter.text = getLanguageValue("LBL_CURRENT_SORT", "Bạn đang lọc theo:", requireActivity())
        requireView().txt_district.text = getLanguageValue("LBL_DISTRICT", "Quận/Huyện", requireActivity())
        requireView().tvEmpty?.text = getLanguageValue("ALERT_NO_DATA_AVAILABLE", "Không có dữ liệu", requireActivity())
    }

    /**
     * Turns each empty id into a null list and each set id into a one-element list. For example,
     * districtId "D1" and wardId "" become districts [D1] and wards null. Callers set chip
     * visibility before calling this, so the txt_filter check below sees the new state.
     */
    fun getListPost(isReFresh: Boolean) {
        var districts: ArrayList<String>? = null
        if (districtId.isNotEmpty()) {
            districts = arrayListOf(districtId)
        }
        var wards: ArrayList<String>? = null
        if (wardId.isNotEmpty()) {
            wards = arrayListOf(wardId)
        }
        viewModel.getListPost(isReFresh, key, type, provinceId, districts, wards, minPrice, maxPrice, sort)
        // txt_filter is shown when at least one of the five chip rows is visible, and hidden when
        // none are.
        if (requireView().view_district.visibility == View.GONE && requireView().view_ward.visibility == View.GONE
            && requireView().view_price.visibility == View.GONE && requireView().view_type.visibility == View.GONE
            && requireView().view_sort.visibility == View.GONE)
            requireView().txt_filter.visibility = View.GONE
        else
            requireView().txt_filter.visibility = View.VISIBLE
    }

    companion object {
        /**
         * Argument keys shared by the newInstance overloads and by onActivityCreated.
         */
        private const val PROVINCE_ID = "provinceId"
        private const val DISTRICT_ID = "districtId"
        private const val DISTRICT_NAME = "districtName"
        private const val SHOW_KEYBOARD = "showKeyboard"
        fun newInstance(): ListPostFragment {
            return ListPostFragment()
        }

        /**
         * Limits the list to a province and, when showKeyboard is true, opens the keyboard on the
         * search field.
         */
        fun newInstance(provinceId: String, showKeyboard: Boolean): ListPostFragment {
            val newInstance = ListPostFragment()
            val args: Bundle = Bundle()
            args.putString(PROVINCE_ID, provinceId)
            args.putBoolean(SHOW_KEYBOARD, showKeyboard)
            newInstance.arguments = args
            return newInstance
        }

        /**
         * Starts with a district already selected and uses districtName as the chip text. No
         * keyboard flag is stored, so the keyboard is not opened.
         */
        fun newInstance(provinceId: String, districtId: String, districtName: String): ListPostFragment {
            val newInstance = ListPostFragment()
            val args: Bundle = Bundle()
            args.putString(PROVINCE_ID, provinceId)
            args.putString(DISTRICT_ID, districtId)
            args.putString(DISTRICT_NAME, districtName)
            newInstance.arguments = args
            return newInstance
        }
    }

    /**
     * compoundDrawables gives the start, top, end and bottom slots. Empty slots are null and are
     * skipped, and each drawable present is tinted with SRC_IN so its shape keeps its form in the
     * given color.
     */
    fun setTextViewDrawableColor(textView: TextView, color: Int) {
        for (drawable in textView.compoundDrawables) {
            if (drawable != null) {
                drawable.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
            }
        }
    }
}
