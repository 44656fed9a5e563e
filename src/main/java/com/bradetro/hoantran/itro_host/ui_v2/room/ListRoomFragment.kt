/*
 * Shows the rooms of one hostel or of all hostels as pages of room blocks in a ViewPager, with a
 * status filter, a name search, a grid or list mode toggle and a create-room entry.
 * ListRoomViewModel loads the data through getListRoom(hostelId, type), and LiveData observers put
 * the results into the views: block pages, the total room count, a bed or room counter, errors and
 * loading state. The hostel picker, the filter dialog, pull-to-refresh, a successful room creation
 * and a sticky RoomEvent each reload with the current hostelId and type. The search runs only on
 * the client, over the blocks last delivered by the view model.
 */
package com.bradetro.hoantran.itro_host.ui_v2.room

import android.content.Context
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

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.eventbus.RoomEvent
import com.bradetro.hoantran.itro_host.eventbus.RoomModeEvent
import com.bradetro.hoantran.itro_host.manager.App
import com.bradetro.hoantran.itro_host.model.Hostel
import com.bradetro.hoantran.itro_host.model.ISelectModel
import com.bradetro.hoantran.itro_host.model.Room
import com.bradetro.hoantran.itro_host.model.RoomBlock
import com.bradetro.hoantran.itro_host.model.RoomType
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragmentRightTo
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.util.switchFragment
import com.bradetro.hoantran.itro_host.util.PrefUtil
import com.bradetro.hoantran.itro_host.widget.SelectFragment
import com.bradetro.hoantran.itro_host.ui_v2.hostel.SelectHostelFragment
import com.google.android.material.tabs.TabLayout

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ListRoomFragment : BaseFragmentRightTo() {
    /**
     * Blocks currently given to the pager: either a copy of roomBlocksAll or the search result.
     * The adapter is rebuilt on this list after each change.
     */
    private val roomBlocks = ArrayList<RoomBlock>()
    /**
     * Unfiltered blocks from the last roomBlocks emission. The search always starts again from
     * this list, so clearing the query restores every block.
     */
    private val roomBlocksAll = ArrayList<RoomBlock>()
    private var pagerAdapter: RoomPagerAdapter? = null
    /**
     * Last non-null value from numberRoom. It is shown again when the search text is cleared.
     */
    private var total = 0
    /**
     * Current status filter, sent with every reload and to each new RoomPagerAdapter. The filter
     * dialog sets it to 3, 2, 4 or 1.
     */
    var type = Room.TYPE_ALL
    /**
     * Null means no hostel is chosen. The hostel picker sets it, and the tab strip stays hidden
     * while it is null.
     */
    var hostelId: Int? = null
    private lateinit var viewModel: ListRoomViewModel
    /**
     * Only inflates the layout; every view is looked up and wired later in onActivityCreated, once
     * the view exists.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_list_room, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        getTextLanguage()
        viewModel = ViewModelProvider(this).get(ListRoomViewModel::class.java)
        // Any error stops the pull-to-refresh spinner, and a non-null error is then passed to
        // resolveError.
        viewModel.errorSignal.observe(viewLifecycleOwner, Observer {
            val rootView = view
            val refreshLayout = rootView?.findViewById<SwipeRefreshLayout>(R.id.refresh_layout)
            refreshLayout?.isRefreshing = false

            it?.let {
                resolveError(it)
            }
        })
        viewModel.loadingStatus.observe(viewLifecycleOwner, Observer {
            showOrHideProgressDialog(it)
        })
        val user = PrefUtil.getDataUser(App.applicationContext())
        // Users whose type is 6 see the create button only if their saved permission names include
        // "add-room". INVISIBLE keeps the button's space in the layout.
        if (user != null && user.user != null && user.user!!.type != null && user.user!!.type == 6) {
            val list = PrefUtil.getListPermissionName(App.applicationContext())
            if (list.contains("add-room").not()) {
                view?.findViewById<TextView>(R.id.btn_create_room)?.visibility = View.INVISIBLE
            }
        }
        // Tabs start hidden; only the hostel picker can show them again.
        view?.findViewById<TabLayout>(R.id.tablayout)?.visibility = View.GONE
        viewModel.getListRoom(hostelId, type)
        viewModel.roomList.observe(viewLifecycleOwner, Observer {
            var booked = 0
            // Hostels with typeRent 0 are counted per bed, the others per room
            for (room in it) {
                if (room.hostel != null && room.hostel!!.typeRent != null && room.hostel!!.typeRent == 0) {
                    // Example on a per-bed hostel with type 2: maxRenters 4 and numberRenters 1
                    // add 3 free beds, and a null maxRenters adds 0.
                    booked += if (type == 1) {
                        room.numberRenters ?: 0
                    } else if (type == 2) {
                        room.maxRenters?.let { max -> max - (room.numberRenters ?: 0) } ?: 0
                    } else if (type == 3) {
                        room.maxRenters ?: 0
                    } else if (type == 4) {
                        room.numberDeposit ?: 0
                    } else {
                        0
                    }
                } else if (type == 3) {
                    booked += 1
                } else if (type == 4) {
                    // Only rooms whose reserveData has an id above 0 count as deposited.
                    booked += if (room.reserveData != null && room.reserveData!!.id!! > 0) 1 else 0
                } else if (type == 1) {
                    // For type 1 only an explicit numberRenters of 0 counts as empty, so a room
                    // with a null count is counted as occupied. Type 2 counts the opposite case.
                    booked += if (room.numberRenters != null && room.numberRenters == 0) 0 else 1
                } else if (type == 2) {
                    booked += if (room.numberRenters != null && room.numberRenters == 0) 1 else 0
                }
            }
            // The counter and its two labels are hidden when the total is zero, which includes any
            // type not handled above.
            if (booked > 0) {
                view?.findViewById<TextView>(R.id.tvLine)?.visibility = View.VISIBLE
                view?.findViewById<TextView>(R.id.tvNumberBed)?.visibility = View.VISIBLE
                view?.findViewById<TextView>(R.id.tvBed)?.visibility = View.VISIBLE
                view?.findViewById<TextView>(R.id.tvNumberBed)?.text = booked.toString()
            } else {
                view?.findViewById<TextView>(R.id.tvLine)?.visibility = View.GONE
                view?.findViewById<TextView>(R.id.tvNumberBed)?.visibility = View.GONE
                view?.findViewById<TextView>(R.id.tvBed)?.visibility = View.GONE
            }
        })
        viewModel.roomBlocks.observe(viewLifecycleOwner, Observer {
            view?.findViewById<SwipeRefreshLayout>(R.id.refresh_layout)?.isRefreshing = false
            if (it.isNotEmpty()) {
                view?.findViewById<LinearLayout>(R.id.view_empty)?.visibility = View.GONE
            } else {
                view?.findViewById<LinearLayout>(R.id.view_empty)?.visibility = View.VISIBLE
            }
            // Fewer than two blocks hides the tabs, but two or more does not show them here; that
            // only happens when a hostel is picked.
            if (it.size < 2) view?.findViewById<TabLayout>(R.id.tablayout)?.visibility = View.GONE
            // Both lists get a fresh copy of the emission, so a later search can filter roomBlocks
            // without losing the full set in roomBlocksAll.
            roomBlocksAll.clear()
            roomBlocksAll.addAll(it)
            roomBlocks.clear()
            roomBlocks.addAll(it)
            // The adapter uses the activity's fragment manager. It is left null when the fragment
            // is no longer attached, so the pager gets no adapter.
            pagerAdapter = if (activity != null)
                RoomPagerAdapter(activity!!.supportFragmentManager, roomBlocks, requireActivity(), type)
            else {
                null
            }
            view?.findViewById<ViewPager>(R.id.viewpager)?.adapter = pagerAdapter
            view?.findViewById<TabLayout>(R.id.tablayout)?.setupWithViewPager(view?.findViewById<ViewPager>(R.id.viewpager))
            setTablayout()
        })
        viewModel.numberRoom.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                total = it
                view?.findViewById<TextView>(R.id.txt_number_room)?.text = total.toString()
            }
        })
        // Filters on every text change. The match is a case-sensitive substring test on the room
        // name, and a null name is treated as empty.
        view?.findViewById<EditText>(R.id.edt_search)?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                roomBlocks.clear()
                if (p0.toString().isNotEmpty()) {
                    // While searching, the count shows only the matching rooms that belong to
                    // blocks with a null or empty name. Matches in named blocks are not counted.
                    var numberDontHasChild = 0
                    for (roomBlock in roomBlocksAll) {
                        val listRoom = ArrayList<Room>()
                        for (room in roomBlock.listRoom!!) {
                            if ((room.name ?: "").contains(p0.toString())) {
                                listRoom.add(room)
                                if (roomBlock.name.isNullOrEmpty()) {
                                    numberDontHasChild++
                                }
                            }
                        }
                        // A block with no matching rooms is dropped, and a kept block is rebuilt
                        // with its original name and only the matches.
                        if (listRoom.isNotEmpty()) {
                            val block = RoomBlock(roomBlock.name, listRoom)
                            roomBlocks.add(block)
                        }
                    }
                    view?.findViewById<TextView>(R.id.txt_number_room)?.text = numberDontHasChild.toString()
                } else {
                    // An empty query restores every block and the total from numberRoom, not the
                    // search count.
                    roomBlocks.addAll(roomBlocksAll)
                    view?.findViewById<TextView>(R.id.txt_number_room)?.text = total.toString()
                }
                // The adapter is rebuilt on each keystroke, so the pager always shows the current
                // contents of roomBlocks.
                pagerAdapter = if (activity != null)
                    RoomPagerAdapter(activity!!.supportFragmentManager, roomBlocks, requireActivity(), type)
                else null
                view?.findViewById<ViewPager>(R.id.viewpager)?.adapter = pagerAdapter
                setTablayout()
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

        })

        view?.findViewById<TextView>(R.id.txt_hostel)?.setOnClickListener {
            val dialog = SelectHostelFragment.newInstance()
            dialog.onHostelSelectListener = object : SelectHostelFragment.OnHostelSelectListener {
                // The picked id replaces hostelId before the reload, so the request uses the new
                // hostel with the current filter.
                override fun onSelected(hostelId: Int?, hostelName: String?, hostelType: Int?, hostel: Hostel?) {
                    this@ListRoomFragment.hostelId = hostelId
                    view?.findViewById<TextView>(R.id.txt_hostel)?.text = hostelName
                    viewModel.getListRoom(this@ListRoomFragment.hostelId, type)
                    if (hostelId == null) {
                        view?.findViewById<TabLayout>(R.id.tablayout)?.visibility = View.GONE
                    } else {
                        view?.findViewById<TabLayout>(R.id.tablayout)?.visibility = View.VISIBLE
                    }
                }

            }
            // Shown through childFragmentManager, so the dialog belongs to this fragment.
            dialog.show(childFragmentManager, null)
        }

        // A refresh reloads with the current selection. The spinner stops when roomBlocks or
        // errorSignal emits.
        view?.findViewById<SwipeRefreshLayout>(R.id.refresh_layout)?.setOnRefreshListener {
            viewModel.getListRoom(this.hostelId, type)
        }

        view?.findViewById<TextView>(R.id.btn_create_room)?.setOnClickListener {
            val dialog = CreateRoomFragment.newInstance()
            // After a room is created, the list reloads for the same hostel and filter.
            dialog.setOnCreateSuccessListener(object : CreateRoomFragment.OnCreateSuccessListener {
                override fun onSuccess() {
                    viewModel.getListRoom(this@ListRoomFragment.hostelId, type)
                }
            })
            // The creation screen is opened into the activity's content container instead of as a
            // dialog.
            switchFragment(dialog, android.R.id.content)

        }

        // Each option's position in listFilter maps to a type id through idSelect: position 0 is
        // type 3 (all), 1 is type 2 (available), 2 is type 4 (deposit) and 3 is type 1 (living
        // in). Choosing position 1, for example, sets type to 2 and reloads.
        view?.findViewById<ImageView>(R.id.btn_filter)?.setOnClickListener {
            val listFilter = ArrayList<ISelectModel>()
            listFilter.add(
                RoomType(
                    3,
                    getLanguageValue("LBL_ALL", "Tất cả", requireActivity())
                )
            )
            listFilter.add(
                RoomType(
                    2,
                    getLanguageValue("LBL_AVAILABLE_ROOMS", "Phòng trống", requireActivity())
                )
            )
            listFilter.add(
                RoomType(
                    4,
                    getLanguageValue("STATUS_DEPOSIT", "Đang cọc", requireActivity())
                )
            )
            listFilter.add(
                RoomType(
                    1,
                    getLanguageValue("LBL_LIVE_IN", "Đang ở", requireActivity())
                )
            )
            val dialog = SelectFragment.newInstance(
                listFilter,
                getLanguageValue("LBL_FILTER_ROOM", "Lọc phòng", requireActivity())
            )
            dialog.onSelectListener = object : SelectFragment.OnSelectListener {
                override fun onSelected(position: Int, result: String?) {
                    type = (listFilter[position]).idSelect
                    viewModel.getListRoom(this@ListRoomFragment.hostelId, type)
                }

            }
            dialog.show(childFragmentManager, null)
        }

        // The saved mode defaults to 2. The icon shows the mode a tap switches to: ic_grid while
        // in mode 2 and ic_list while in mode 1.
        if (PrefUtil.getInt(App.applicationContext(), "listRoomMode", 2) == 2) {
            view?.findViewById<ImageView>(R.id.btn_mode)?.setImageResource(R.drawable.ic_grid)
        } else {
            view?.findViewById<ImageView>(R.id.btn_mode)?.setImageResource(R.drawable.ic_list)
        }
        view?.findViewById<ImageView>(R.id.btn_mode)?.setOnClickListener {
            // Reads the saved mode again on each tap instead of caching it, then saves the new
            // mode. The event is posted sticky so a subscriber that registers later still gets the
            // latest mode.
            if (PrefUtil.getInt(App.applicationContext(), "listRoomMode", 2) == 2) {
                view?.findViewById<ImageView>(R.id.btn_mode)?.setImageResource(R.drawable.ic_list)
                PrefUtil.saveInt(App.applicationContext(), "listRoomMode", 1)
                EventBus.getDefault().postSticky(RoomModeEvent(1))
            } else {
                view?.findViewById<ImageView>(R.id.btn_mode)?.setImageResource(R.drawable.ic_grid)
                PrefUtil.saveInt(App.applicationContext(), "listRoomMode", 2)
                EventBus.getDefault().postSticky(RoomModeEvent(2))
            }
        }

        view?.findViewById<ImageView>(R.id.btn_back)?.setOnClickListener {
            activity?.supportFragmentManager?.popBackStack()
        }
    }

    /**
     * Sets the labels through getLanguageValue, with Vietnamese defaults used when no value is
     * found for a key. It must run after the view is inflated, because view is used to find each
     * widget.
     */
    private fun getTextLanguage() {
        view?.findViewById<TextView>(R.id.txt_hostel)?.text =
            getLanguageValue("LBL_ALL_HOSTEL", "Tất cả nhà", requireActivity())
        view?.findViewById<EditText>(R.id.edt_search)?.hint =
            getLanguageValue("LBL_SEARCH_NAME", "Tìm theo tên", requireActivity())
        view?.findViewById<TextView>(R.id.btn_create_room)?.text =
            getLanguageValue("LBL_CREATE_ROOM", "Tạo phòng", requireActivity())
        view?.findViewById<TextView>(R.id.tvRoom)?.text =
            getLanguageValue("LBL_ROOM", "Phòng", requireActivity())
        view?.findViewById<TextView>(R.id.tvEmpty)?.text =
            getLanguageValue(
                "ALERT_NO_DATA_AVAILABLE",
                "Không có dữ liệu",
                requireActivity()
            )
        view?.findViewById<TextView>(R.id.tvBed)?.text =
            getLanguageValue("LBL_BED", "Giường", requireActivity())
    }

    /**
     * Takes the tab strip, the TabLayout's first child, and gives every tab except the last a
     * 36-pixel right margin. It needs the tab layout to be present in the view.
     */
    private fun setTablayout() {
        val tabStrip: ViewGroup =
            view?.findViewById<TabLayout>(R.id.tablayout)!!.getChildAt(0) as ViewGroup
        for (i in 0 until tabStrip.childCount - 1) {
            val tabView = tabStrip.getChildAt(i)
            val layoutParams = tabView.layoutParams as (ViewGroup.MarginLayoutParams)
            layoutParams.rightMargin = 36
        }
    }


    /**
     * Registers with EventBus in onAttach, and onDetach unregisters, so events are received for
     * the whole attached lifetime. A sticky RoomEvent is delivered right away when the fragment
     * registers.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        EventBus.getDefault().register(this)
    }

    override fun onDetach() {
        super.onDetach()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEvent(event: RoomEvent) {
        // This checks that the fragment is attached and that viewModel has been set. Before that,
        // onActivityCreated loads the list itself.
        if (context != null && ::viewModel.isInitialized)
            viewModel.getListRoom(hostelId, type)
    }

    companion object {
        /**
         * Plain constructor. Callers may set hostelId and type on the instance before it is shown,
         * since onActivityCreated reads them for the first load.
         */
        fun newInstance(): ListRoomFragment {
            return ListRoomFragment()
        }
    }
}
