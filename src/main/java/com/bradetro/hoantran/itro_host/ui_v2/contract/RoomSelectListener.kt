/*
 * Applies a room picked in SelectRoomFragment to the contract form. It stores the room id and
 * passes it to geteWroom, then fills or clears the tenant fields from the room's reservation. It
 * drops any bed choice, fills price and deposit, and for TUNG_NGUOI hostels requests the room's
 * beds. Both branches set priceDeal before the price step reads it, so that order must be kept.
 */
package com.bradetro.hoantran.itro_host.ui_v2.contract

import android.widget.EditText
import android.widget.TextView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.HostelDetail
import com.bradetro.hoantran.itro_host.model.Room
import com.bradetro.hoantran.itro_host.ui_v2.room.SelectRoomFragment
import com.bradetro.hoantran.itro_host.widget.MoneyInputEditText

class RoomSelectListener internal constructor(private val owner: ChooseRoomClickListener) :
    SelectRoomFragment.OnRoomSelectListener {
    override fun onSelected(room: Room) {
        owner.fragment.roomId = room.id
        owner.fragment.viewModel.geteWroom(owner.fragment.roomId)
        owner.fragment.requireView().findViewById<TextView>(R.id.txt_room).text = room.name
        val reserve = room.reserveData
        // A reservation fills name, phone, ID number and email, gives its id to reserveId (0 if
        // that id is null) and locks the phone field.
        if (reserve != null) {
            owner.fragment.reserveId = reserve.id ?: 0
            owner.fragment.requireView().findViewById<EditText>(R.id.edt_name).setText(reserve.name)
            owner.fragment.requireView().findViewById<EditText>(R.id.edt_phone)
                .setText(reserve.phone)
            owner.fragment.requireView().findViewById<EditText>(R.id.edt_phone).setEnabled(false)
            owner.fragment.requireView().findViewById<EditText>(R.id.edt_phone)
                .setBackgroundResource(R.drawable.bg_edt_form_noedit)
            owner.fragment.requireView().findViewById<EditText>(R.id.edt_cmnd)
                .setText(reserve.idNumber)
            owner.fragment.requireView().findViewById<EditText>(R.id.edt_email)
                .setText(reserve.email)
            // priceDeal comes from the reservation; without one it is reset so that the room's
            // own price and deposit are used below.
            owner.fragment.priceDeal = reserve.priceDeal
        } else {
            // Without one, reserveId and priceDeal go to 0 and phone is unlocked, and ID number
            // and email are cleared while the name and phone text stay.
            owner.fragment.reserveId = 0
            owner.fragment.priceDeal = 0
            owner.fragment.requireView().findViewById<EditText>(R.id.edt_phone).setEnabled(true)
            owner.fragment.requireView().findViewById<EditText>(R.id.edt_phone)
                .setBackgroundResource(R.drawable.bg_edt_form)
            owner.fragment.requireView().findViewById<EditText>(R.id.edt_cmnd).setText("")
            owner.fragment.requireView().findViewById<EditText>(R.id.edt_email).setText("")
        }
        // Any earlier bed choice is dropped whenever a room is picked.
        owner.fragment.bedId = null
        owner.fragment.requireView().findViewById<TextView>(R.id.txt_bed).text = ""
        // For example, priceDeal 3000000 puts 3000000 in both price and deposit, while priceDeal 0
        // uses room.price and room.deposit instead.
        if (owner.fragment.priceDeal > 0) {
            owner.fragment.requireView().findViewById<MoneyInputEditText>(R.id.edt_price).setText(
                owner.fragment.priceDeal.toString()
            )
            owner.fragment.requireView().findViewById<MoneyInputEditText>(R.id.edt_deposit).setText(
                owner.fragment.priceDeal.toString()
            )
        } else {
            owner.fragment.requireView().findViewById<MoneyInputEditText>(R.id.edt_price)
                .setText(room.price.toString())
            owner.fragment.requireView().findViewById<MoneyInputEditText>(R.id.edt_deposit).setText(room.deposit.toString())
        }
        // Beds are requested only for TUNG_NGUOI hostels, using the roomId set from room.id above.
        if (owner.fragment.roomId != null && owner.fragment.hostelType == HostelDetail.TUNG_NGUOI) {
            owner.fragment.viewModel.getListRoomBed(owner.fragment.roomId ?: 0)
        }
    }

}
