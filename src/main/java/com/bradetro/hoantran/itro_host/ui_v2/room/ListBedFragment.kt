/*
 * Shows the beds of one room in a list with pull-to-refresh, and lets the user rename or delete a
 * bed from a two-option menu. newInstance stores the room id in the arguments, and
 * onActivityCreated reads it, starts the first load and wires the ListBedViewModel observers. A
 * local ArrayList is shared by reference with the BedAdapter. The beds observer replaces its
 * contents; a delete removes the row at once while the request goes to the server. A successful
 * rename shows a dialog and reloads the whole list.
 */
package com.bradetro.hoantran.itro_host.ui_v2.room

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.extensions.OnButtonClickListener
import com.bradetro.hoantran.itro_host.extensions.showAlertDialog
import com.bradetro.hoantran.itro_host.extensions.showSuccessDialog
import com.bradetro.hoantran.itro_host.model.Bed
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragment2
import com.bradetro.hoantran.itro_host.ui_v2.main.MenuFragment
import com.bradetro.hoantran.itro_host.util.getLanguageValue

import kotlinx.android.synthetic.main.fragment_list_bed.*

class ListBedFragment : BaseFragment2() {

    private lateinit var viewModel: ListBedViewModel
    // Stays 0 when the fragment has no arguments; in that case no first load runs, but a
    // pull-to-refresh still loads room 0.
    private var roomId: Int = 0

    companion object {
        private const val ROOM_ID = "roomId"

        /**
         * The id goes into the arguments Bundle rather than a field, so it is read back in
         * onActivityCreated, including after the fragment is re-created.
         */
        fun newInstance(roomId: Int): ListBedFragment {
            val fragment = ListBedFragment()
            val bundle = Bundle()
            bundle.putInt(ROOM_ID, roomId)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_list_bed, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        getTextLanguage()

        viewModel = ViewModelProvider(this).get(ListBedViewModel::class.java)
        // region observer
        viewModel.errorSignal.observe(viewLifecycleOwner, Observer {
            // Any error signal stops the refresh spinner, including a null one; only non-null
            // errors reach resolveError.
            refresh_layout.isRefreshing = false
            it?.let { e ->
                resolveError(e)
            }
        })
        viewModel.loadingStatus.observe(viewLifecycleOwner, Observer {
            showOrHideProgressDialog(it)
        })
        // endregion
        var listBed = ArrayList<Bed>()
        // The spinner is switched on here and off only by the beds or error observer, so one of
        // them must fire after each load.
        arguments?.let {
            roomId = it.getInt(ROOM_ID)
            refresh_layout.isRefreshing = true
            viewModel.getListRoomBed(roomId)
        }
        // The adapter gets the same list instance, so later in-place changes plus notify calls are
        // enough to refresh the rows.
        val adapter = BedAdapter(listBed)
        adapter.onItemClickListener = object : BedAdapter.OnItemClickListener{
            override fun onClick(position: Int) {
                // The order of the two adds sets the option indices: 0 is the edit entry and 1 is
                // the delete entry, matching the when branches below.
                var lstType = ArrayList<String>()
                lstType.add(getString(R.string.sua))
                lstType.add(getString(R.string.xoa))
                MenuFragment.newInstance(lstType).apply {
                    this.onOptionClickListener = object : MenuFragment.OnOptionClickListener {
                        override fun onClick(option: Int) {
                            when(option) {
                                0 -> {
                                    this@ListBedFragment.let { itFragment ->
                                        UpdateBedFragment.newInstance(listBed[position].name?:"").apply {
                                            this.onSetNameListener = object : UpdateBedFragment.OnSetNameListener{
                                                override fun onSetName(name: String) {
                                                    // A bed with a null id is sent as 0; the list is
                                                    // refreshed through the updateSuccess observer, not
                                                    // here.
                                                    viewModel.updateBed(listBed[position].id?:0, name)
                                                }
                                            }
                                        }.show(itFragment.childFragmentManager, null)
                                    }
                                }
                                1 -> {
                                    this@ListBedFragment.showAlertDialog(
                                        "Bạn muốn xoá ${listBed[position].name}?",
                                        "Xoá",
                                        object : OnButtonClickListener {
                                            override fun onClick() {
                                                // The row is removed locally right after the request
                                                // starts, without waiting for the server's reply.
                                                viewModel.deleteBed(listBed[position].id ?: 0)
                                                listBed.removeAt(position)
                                                adapter.notifyItemRemoved(position)
                                                // Rebinds the rows after the removed one so their
                                                // stored positions shift down; for example, deleting
                                                // position 2 of 5 moves the old rows 3 and 4 to
                                                // positions 2 and 3.
                                                adapter.notifyItemRangeChanged(position, listBed.size)
                                            }
                                        })
                                }
                            }
                        }
                    }
                    this@ListBedFragment.let { itFragment ->
                        this.show(itFragment.childFragmentManager, null)
                    }
                }
            }
        }
        rcv_bed.adapter = adapter

        // Only a dialog: the list was already changed locally, so no reload happens.
        viewModel.deleteSuccess.observe(viewLifecycleOwner, Observer {
            showSuccessDialog("Xoá thành công!")
        })

        viewModel.updateSuccess.observe(viewLifecycleOwner, Observer {
            showSuccessDialog("Sửa thành công!")
            // Reloads from the server so the new name appears.
            viewModel.getListRoomBed(roomId)
        })

        // The list is cleared and refilled in place, never replaced, which keeps the adapter's
        // reference valid; an empty result shows view_empty.
        viewModel.beds.observe(viewLifecycleOwner, Observer {
            refresh_layout.isRefreshing = false
            if (it.isNotEmpty()) {
                view_empty.visibility = View.GONE
            } else {
                view_empty.visibility = View.VISIBLE
            }
            listBed.clear()
            listBed.addAll(it)
            adapter.notifyDataSetChanged()
        })
        refresh_layout.setOnRefreshListener {
            viewModel.getListRoomBed(roomId)
        }
    }

    private fun getTextLanguage() {
        // The safe call skips the text when tvEmpty is not found; the Vietnamese string is the
        // default passed alongside the key.
        tvEmpty?.text = getLanguageValue(
            "ALERT_NO_DATA_AVAILABLE",
            "Không có dữ liệu",
            requireActivity())
    }
}
