package com.bradetro.hoantran.itro_host.ui_v2.finance.payment

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.extensions.OnButtonClickListener
import com.bradetro.hoantran.itro_host.extensions.showAlertDialog
import com.bradetro.hoantran.itro_host.model.Hostel
import com.bradetro.hoantran.itro_host.model.Room
import com.bradetro.hoantran.itro_host.ui_v2.finance.FormImageClickListener
import com.bradetro.hoantran.itro_host.ui_v2.finance.FormSaveObserver
import com.bradetro.hoantran.itro_host.ui_v2.hostel.SelectHostelFragment
import com.bradetro.hoantran.itro_host.ui_v2.room.SelectRoomFragment
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.widget.SelectFragment

// Listeners of CreatePaymentFragment (CreatePaymentFragment.2.kt).
    private class CloseConfirmListener(val fragment: CreatePaymentFragment) : OnButtonClickListener {
        override fun onClick() {
            // Runs only after the user confirms the discard alert, so unsaved edits are dropped by
            // leaving the screen.
            fragment.activity?.onBackPressed()
        }
    }

    internal class CloseClickListener(val fragment: CreatePaymentFragment) : View.OnClickListener {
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

    internal class HostelClickListener(val fragment: CreatePaymentFragment) : View.OnClickListener {
        override fun onClick(v: View?) {
            SelectHostelFragment.newInstance(false).apply {
                onHostelSelectListener = HostelSelectListener(fragment)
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

    internal class RoomClickListener(val fragment: CreatePaymentFragment) : View.OnClickListener {
        override fun onClick(v: View?) {
            // A room list is scoped to a hostel, so the picker only opens once hostelId is set;
            // otherwise the user just gets a toast.
            if (fragment.hostelId == null) {
                fragment.toast(getLanguageValue("LBL_CHOOSE_HOSTEL_FIRST", "Vui l\u00f2ng ch\u1ecdn nh\u00e0 tr\u01b0\u1edbc", fragment.requireActivity()))
            } else {
                // The null check above means the fallback 0 is never used here; it only satisfies
                // the Int parameter type.
                SelectRoomFragment.newInstance(fragment.hostelId ?: 0, 3).apply {
                    onRoomSelectListener = RoomSelectListener(fragment)
                    show(fragment.childFragmentManager, null)
                }
            }
        }
    }

    internal class TypeClickListener(val fragment: CreatePaymentFragment) : View.OnClickListener, SelectFragment.OnSelectListener {
        override fun onClick(v: View?) {
            SelectFragment.newInstance(fragment.spendTypes, getLanguageValue("LBL_EXPENSE_CATEGORY", "Lo\u1ea1i chi", fragment.requireActivity())).apply {
                onSelectListener = this@TypeClickListener
            }.show(fragment.childFragmentManager, null)
        }

        override fun onSelected(position: Int, name: String?) {
            fragment.type = fragment.spendTypes[position].getIdSelect()
            fragment.requireView().findViewById<TextView>(R.id.txt_type).text = name
        }
    }

    internal class AddTypeClickListener(val fragment: CreatePaymentFragment) : View.OnClickListener, AddPaymentTypeFragment.OnAddSuccessListener {
        override fun onClick(v: View?) {
            AddPaymentTypeFragment.newInstance().apply {
                onAddSuccessListener = this@AddTypeClickListener
            }.show(fragment.childFragmentManager, null)
        }

        // The list of types is fetched again once the server has the new one.
        override fun onAdd(name: String) {
            fragment.viewModel.addPaymentType(name)
        }
    }

    /**
     * Picks how often the spending repeats; the custom choice (id 8) shows its own every-N field,
     * and any repeat shows the number of times.
     */
    internal class RepeatClickListener(val fragment: CreatePaymentFragment) : View.OnClickListener, SelectFragment.OnSelectListener {
        override fun onClick(v: View?) {
            SelectFragment.newInstance(fragment.getTypeRepeat(), getLanguageValue("LBL_REPEAT_EACH", "L\u1eb7p l\u1ea1i m\u1ed7i", fragment.requireActivity())).apply {
                onSelectListener = this@RepeatClickListener
            }.show(fragment.childFragmentManager, null)
        }

        override fun onSelected(position: Int, name: String?) {
            val repeat = fragment.typesRepeat[position].getIdSelect()
            fragment.repeat = repeat
            fragment.requireView().findViewById<TextView>(R.id.tvRepeat).text = name
            fragment.requireView().findViewById<LinearLayout>(R.id.lnRepeat).visibility = if (repeat == 8) View.VISIBLE else View.GONE
            val times = if (repeat == 0) View.GONE else View.VISIBLE
            fragment.requireView().findViewById<LinearLayout>(R.id.lnNumberRepeat).visibility = times
            fragment.requireView().findViewById<TextView>(R.id.tvLabelNumberRepeat).visibility = times
        }
    }

    /** Unit of the custom repeat: day, week, month or year (ids 1 to 4). */
    internal class DateClickListener(val fragment: CreatePaymentFragment) : View.OnClickListener, SelectFragment.OnSelectListener {
        override fun onClick(v: View?) {
            SelectFragment.newInstance(fragment.getTypeDate(), getLanguageValue("LBL_REPEAT_EACH", "L\u1eb7p l\u1ea1i m\u1ed7i", fragment.requireActivity())).apply {
                onSelectListener = this@DateClickListener
            }.show(fragment.childFragmentManager, null)
        }

        override fun onSelected(position: Int, name: String?) {
            fragment.typeDate = fragment.typesDate[position].getIdSelect()
            fragment.requireView().findViewById<TextView>(R.id.tvDate).text = name
        }
    }

    internal class ImageItemClickListener(val fragment: CreatePaymentFragment) : FormImageClickListener(fragment) {
        override val images get() = fragment.listImage
        override val deletedImages get() = fragment.deletedImages
        override val adapter get() = fragment.imageAdapter
        override fun cameraTask() = fragment.cameraTask()
    }

    internal class CreateSuccessObserver(fragment: CreatePaymentFragment) :
        FormSaveObserver(fragment, "LBL_ADD_SUCCESS", "Th\u00eam th\u00e0nh c\u00f4ng", { fragment.onCreateSuccessListener?.onSuccess() })

    internal class UpdateSuccessObserver(fragment: CreatePaymentFragment) :
        FormSaveObserver(fragment, "ALERT_UPDATE_SUCCESSFULLY", "C\u1eadp nh\u1eadt th\u00e0nh c\u00f4ng", { fragment.onCreateSuccessListener?.onSuccess() })
