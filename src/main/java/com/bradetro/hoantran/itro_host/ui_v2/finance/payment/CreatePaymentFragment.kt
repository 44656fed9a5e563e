package com.bradetro.hoantran.itro_host.ui_v2.finance.payment

import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.extensions.OnButtonClickListener
import com.bradetro.hoantran.itro_host.extensions.showAlertDialog
import com.bradetro.hoantran.itro_host.model.Hostel
import com.bradetro.hoantran.itro_host.model.Room
import com.bradetro.hoantran.itro_host.ui_v2.hostel.SelectHostelFragment
import com.bradetro.hoantran.itro_host.ui_v2.room.SelectRoomFragment
import com.bradetro.hoantran.itro_host.util.getLanguageValue

class CreatePaymentFragment : Fragment() {
    var hostelId: Int? = null
    var roomId: Int? = null

    fun toast(message: String) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
    }

    private class CloseConfirmListener(val fragment: CreatePaymentFragment) : OnButtonClickListener {
        override fun onConfirm() {
            // Runs only after the user confirms the discard alert, so unsaved edits are dropped by
            // leaving the screen.
            fragment.findNavController().navigateUp()
        }
    }

    private class CloseClickListener(val fragment: CreatePaymentFragment) : View.OnClickListener {
        override fun onClick(v: View?) {
            fragment.showAlertDialog(
                getLanguageValue("LBL_CLOSE_ALERT", "Thao t\u00e1c n\u00e0y s\u1ebd h\u1ee7y t\u1ea5t c\u1ea3 nh\u1eefng thay \u0111\u1ed5i c\u1ee7a b\u1ea1n", fragment.requireActivity()),
                getLanguageValue("LBL_AGREE", "\u0110\u1ed3ng \u00fd", fragment.requireActivity()),
                CloseConfirmListener(fragment)
            )
        }
    }

    private class HostelSelectListener(val fragment: CreatePaymentFragment) : SelectHostelFragment.OnHostelSelectListener {
        override fun onSelected(hostelId: Int?, name: String?, type: Int?, hostel: Hostel?) {
            fragment.hostelId = hostelId
            // Runs as a callback from a dialog, so the view is assumed to still exist; the !!
            // throws if the fragment's view has been destroyed.
            fragment.view!!.findViewById<TextView>(R.id.txt_hostel).text = name
            // Clearing the room is needed because a room picked earlier belongs to the previous
            // hostel; keeping it would pair a new hostelId with a stale roomId.
            fragment.roomId = null
            fragment.view!!.findViewById<TextView>(R.id.txt_room).text = ""
        }
    }

    private class HostelClickListener(val fragment: CreatePaymentFragment) : View.OnClickListener {
        override fun onClick(v: View?) {
            SelectHostelFragment.newInstance(false).apply {
                setOnHostelSelectListener(HostelSelectListener(fragment))
                // The picker is shown through childFragmentManager, so it is tied to this
                // fragment's lifecycle rather than the activity's.
                show(fragment.childFragmentManager, null)
            }
        }
    }

    private class RoomSelectListener(val fragment: CreatePaymentFragment) : SelectRoomFragment.OnRoomSelectListener {
        override fun onSelected(room: Room) {
            fragment.roomId = room.id
            fragment.view!!.findViewById<TextView>(R.id.txt_room).text = room.name
        }
    }

    private class RoomClickListener(val fragment: CreatePaymentFragment) : View.OnClickListener {
        override fun onClick(v: View?) {
            // A room list is scoped to a hostel, so the picker only opens once hostelId is set;
            // otherwise the user just gets a toast.
            if (fragment.hostelId == null) {
                fragment.toast(getLanguageValue("LBL_CHOOSE_HOSTEL_FIRST", "Vui l\u00f2ng ch\u1ecdn nh\u00e0 tr\u01b0\u1edbc", fragment.requireActivity()))
            } else {
                // The null check above means the fallback 0 is never used here; it only satisfies
                // the Int parameter type.
                SelectRoomFragment.newInstance(fragment.hostelId ?: 0, 3).apply {
                    setOnRoomSelectListener(RoomSelectListener(fragment))
                    show(fragment.childFragmentManager, null)
                }
            }
        }
    }
}
