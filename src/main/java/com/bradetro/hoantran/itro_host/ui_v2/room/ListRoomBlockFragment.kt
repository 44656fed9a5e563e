/*
 * Shows the rooms of one room block in one of two RecyclerViews: rcv, a grid fed by RoomAdapter,
 * and rcv_2, fed by Room2Adapter. Both adapters read the same rooms list. That list is filled from
 * the serialized RoomBlock in the arguments, so a tap in either view opens RoomDetailFragment for
 * the same room. The listRoomMode preference first decides which view is visible. Later
 * RoomModeEvent posts change it, and they reach this fragment because it is registered on EventBus
 * from onAttach to onDetach.
 */
package com.bradetro.hoantran.itro_host.ui_v2.room

import android.content.Context
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.eventbus.RoomModeEvent
import com.bradetro.hoantran.itro_host.manager.App
import com.bradetro.hoantran.itro_host.model.Room
import com.bradetro.hoantran.itro_host.model.RoomBlock
import com.bradetro.hoantran.itro_host.util.PrefUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import kotlin.math.sqrt

class ListRoomBlockFragment : Fragment() {
    /**
     * Passed to RoomAdapter. It is read from the TYPE argument and stays 0 when that key is
     * absent.
     */
    private var type = 0
    private var adapter: RoomAdapter? = null
    /**
     * One list instance is shared by both adapters, so it is changed in place with clear and
     * addAll rather than reassigned. If it were reassigned, the adapters would keep showing the
     * old list.
     */
    private var rooms = ArrayList<Room>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_list_room_block, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val displayMetrics = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
        // Physical height in inches, found by dividing the pixel height by the vertical dots per
        // inch.
        val yInches: Float = displayMetrics.heightPixels / displayMetrics.ydpi
        val xInches: Float = displayMetrics.widthPixels / displayMetrics.xdpi
        // Example: 1200x1920 pixels at 240 dpi on both axes gives 5 by 8 inches, a diagonal of
        // sqrt(25+64) ≈ 9.43, so the grid gets 4 columns. 1080x1920 at 420 dpi gives about 5.24
        // inches, so it gets 2 columns.
        val diagonalInches = sqrt(xInches * xInches + yInches.toDouble() * yInches)
        if (diagonalInches >= 7) {
            // 7inch or bigger
            requireView().findViewById<RecyclerView>(R.id.rcv).layoutManager =
                GridLayoutManager(context, 4)
        } else {
            requireView().findViewById<RecyclerView>(R.id.rcv).layoutManager =
                GridLayoutManager(context, 2)
        }

        // Room2Adapter receives rooms for both of its list parameters. It is only built when a
        // context exists; otherwise rcv_2 gets a null adapter.
        val adapterNew = context?.let { Room2Adapter(rooms, rooms) }
        adapterNew?.setOnItemClickListener(object : Room2Adapter.OnItemClickListener {
            override fun onClick(positionRoom: Int) {
                // A null id or hostelId becomes 0, and a missing hostel or typeRent becomes 1,
                // before the detail screen is created.
                val f =
                    RoomDetailFragment.newInstance(
                        rooms[positionRoom].id ?: 0, rooms[positionRoom].hostelId
                            ?: 0, rooms[positionRoom].hostel?.typeRent ?: 1
                    )
                // Adds the detail fragment on top of the activity content root instead of
                // replacing this fragment. The back-stack entry lets Back remove it again.
                activity?.supportFragmentManager?.beginTransaction()
                    ?.add(android.R.id.content, f)
                    ?.addToBackStack(null)
                    ?.commit()
            }
        })
        requireView().findViewById<RecyclerView>(R.id.rcv_2).adapter = adapterNew

        // Mode 2 shows the grid rcv, and 2 is also the default when nothing is stored. Any other
        // stored value shows rcv_2.
        if (PrefUtil.getInt(App.applicationContext(), "listRoomMode", 2) == 2) {
            requireView().findViewById<RecyclerView>(R.id.rcv).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.rcv_2).visibility = View.GONE
        } else {
            requireView().findViewById<RecyclerView>(R.id.rcv).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.rcv_2).visibility = View.VISIBLE
        }

        val bundle = arguments
        if (bundle != null) {
            if (bundle.containsKey(ROOM_BLOCK)) {
                // The cast expects the stored value to be a RoomBlock. If its listRoom is null,
                // rooms stays empty.
                val roomBlock = bundle.getSerializable(ROOM_BLOCK) as RoomBlock
                rooms.clear()
                rooms.addAll(roomBlock.listRoom ?: ArrayList())
                adapter?.notifyDataSetChanged()
                // This refreshes rcv_2 right away. RoomAdapter is built further down from the list
                // that is already filled.
                adapterNew?.notifyDataSetChanged()
            }
            if (bundle.containsKey(TYPE)) {
                type = bundle.getInt(TYPE)
            }
            // RoomAdapter is only created when arguments exist, so without arguments rcv has no
            // adapter.
            adapter = context?.let { RoomAdapter(rooms, rooms, type) }
            adapter?.onItemClickListener = object : RoomAdapter.OnItemClickListener {
                override fun onClick(positionRoom: Int) {
                    val f =
                        RoomDetailFragment.newInstance(
                            rooms[positionRoom].id ?: 0, rooms[positionRoom].hostelId
                                ?: 0, rooms[positionRoom].hostel?.typeRent ?: 1
                        )
                    activity?.supportFragmentManager?.beginTransaction()
                        ?.add(android.R.id.content, f)
                        ?.addToBackStack(null)
                        ?.commit()
                }

                // Taps on deposit and empty-room actions are received here but do nothing.
                override fun onClickRoomDeposite(room: Room) {
                }

                override fun onClickRoomEmpty(room: Room) {
                }

            }
            requireView().findViewById<RecyclerView>(R.id.rcv).adapter = adapter
        }
    }

    companion object {
        private const val ROOM_BLOCK = "roomBlock"
        private const val HOSTEL_ID = "hostelId"
        private const val TYPE = "type"
        fun newInstance(roomBlock: RoomBlock, type: Int): ListRoomBlockFragment {
            val listRoomBlockFragment = ListRoomBlockFragment()
            val args = Bundle()
            args.putSerializable(ROOM_BLOCK, roomBlock)
            args.putInt(TYPE, type)
            listRoomBlockFragment.arguments = args
            return listRoomBlockFragment
        }

        /**
         * Stores only hostelId and type. No ROOM_BLOCK entry is set, so onActivityCreated leaves
         * rooms empty for fragments made this way.
         */
        fun newInstance(hostelId: Int, type: Int): ListRoomBlockFragment {
            val listRoomBlockFragment = ListRoomBlockFragment()
            val args = Bundle()
            args.putInt(HOSTEL_ID, hostelId)
            args.putInt(TYPE, type)
            listRoomBlockFragment.arguments = args
            return listRoomBlockFragment
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Paired with the unregister call in onDetach, so there is one registration per attach. A
        // sticky RoomModeEvent posted on the main thread is delivered during this call, but
        // onEvent drops it because the view does not exist yet.
        EventBus.getDefault().register(this)
    }

    override fun onDetach() {
        super.onDetach()
        EventBus.getDefault().unregister(this)
    }

    // Called when a RoomModeEvent is posted; switches between the two list modes
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(event: RoomModeEvent) {
        // Events can arrive before onCreateView or after the view is destroyed. Without this
        // check, requireView would throw.
        if (view == null) return
        // Only modes 1 and 2 change anything; any other value leaves the current visibility as it
        // is.
        if (event.mode == 2) {
            requireView().findViewById<RecyclerView>(R.id.rcv).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.rcv_2).visibility = View.GONE
        }
        if (event.mode == 1) {
            requireView().findViewById<RecyclerView>(R.id.rcv).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.rcv_2).visibility = View.VISIBLE
        }
    }
}
