/*
 * Bottom sheet that lists ISelectModel names under a title. Tapping a row reports that row's
 * position and name to onSelectListener and closes the sheet. newInstance places the list and
 * title in the arguments. onActivityCreated copies the list into the fragment's own list, builds a
 * SelectAdapter over it and wires the back icon to dismiss. The listener is not part of the
 * arguments, so the caller sets it directly on the instance.
 */
package com.bradetro.hoantran.itro_host.widget

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.ISelectModel
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseBottomSheetFragment
import java.util.ArrayList

class SelectFragment : BaseBottomSheetFragment() {
    /**
     * Starts empty and is filled from the arguments in onActivityCreated. The adapter shows this
     * same list, and the click handler indexes into it.
     */
    var list: ArrayList<ISelectModel> = arrayListOf()
    /**
     * Not kept in the arguments, so a fragment the system recreates has no listener until one is
     * assigned again.
     */
    var onSelectListener: OnSelectListener? = null

    interface OnSelectListener {
        fun onSelected(position: Int, name: String?)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_bottom_select, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (arguments != null) {
            var titleV: String? = arguments!!.getString(TITLE)
            requireView().findViewById<TextView>(R.id.txt_title).text = titleV
            // The cast expects LIST_MODEL to hold an ArrayList. A missing entry makes the cast
            // throw, and element types are not checked here.
            list.addAll(arguments!!.getSerializable(LIST_MODEL) as ArrayList<ISelectModel>)

            var adapter = SelectAdapter(list)
            adapter.onItemClickListener = object : SelectAdapter.OnItemClickListener {
                override fun onClick(position: Int) {
                    // The name is read from the same list the adapter displays, so the reported
                    // position and name refer to the same row.
                    onSelectListener?.onSelected(position, list[position].getNameSelect())
                    dismiss()
                }

            }

            requireView().findViewById<RecyclerView>(R.id.rcv).adapter = adapter
        }

        // Closing through the back icon dismisses without notifying the listener.
        requireView().findViewById<ImageView>(R.id.btn_back).setOnClickListener {
            dismiss()
        }
    }

    companion object {
        const val TITLE: String = "title"
        const val LIST_MODEL = "listModel"

        /**
         * The list's elements must be Serializable for the arguments to survive saved state.
         */
        fun newInstance(list: ArrayList<ISelectModel>, title: String): SelectFragment {
            var f = SelectFragment()
            var bd = Bundle()
            bd.putSerializable(LIST_MODEL, list)
            bd.putString(TITLE, title)
            f.arguments = bd
            return f
        }
    }
}
