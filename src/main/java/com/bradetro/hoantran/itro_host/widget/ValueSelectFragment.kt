/*
 * Bottom sheet that lists IValueSelect items under a title. It hands the tapped item itself to
 * onSelectValueListener and then closes. newInstance places the list and title in the arguments.
 * onActivityCreated copies the list into the fragment's own list, builds a ValueUtilAdapter over
 * it and wires the back icon to dismiss. The listener is not part of the arguments, so the caller
 * sets it directly on the instance.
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
import com.bradetro.hoantran.itro_host.model.IValueSelect
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseBottomSheetFragment
import java.util.ArrayList

class ValueSelectFragment : BaseBottomSheetFragment() {
    /**
     * Filled from the arguments in onActivityCreated and handed to ValueUtilAdapter as its data.
     */
    var list: ArrayList<IValueSelect> = arrayListOf()
    /**
     * Not kept in the arguments, so a fragment the system recreates has no listener until one is
     * assigned again.
     */
    var onSelectValueListener: OnSelectListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_bottom_select, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        if(arguments != null) {
            var titleV = arguments!!.getString(TITLE)
            requireView().findViewById<TextView>(R.id.txt_title).text = titleV
            // The cast expects LIST_MODEL to hold an ArrayList. A missing entry makes the cast
            // throw, and element types are not checked here.
            list.addAll(arguments!!.getSerializable(LIST_MODEL) as ArrayList<IValueSelect>)

            var adapter = ValueUtilAdapter(list)
            adapter.setOnItemClickListener(object : ValueUtilAdapter.OnItemClickListener {
                // Unlike SelectFragment, the adapter passes back the chosen object rather than a
                // position, so no index lookup is needed here.
                override fun onClick(baseSelect: IValueSelect) {
                    onSelectValueListener?.onSelected(baseSelect)
                    dismiss()
                }
            })

            requireView().findViewById<RecyclerView>(R.id.rcv).adapter = adapter
        }

        // Closing through the back icon dismisses without notifying the listener.
        requireView().findViewById<ImageView>(R.id.btn_back).setOnClickListener {
            dismiss()
        }
    }

    interface OnSelectListener {
        fun onSelected(baseSelect: IValueSelect)
    }

    companion object {
        const val TITLE: String = "title"
        const val LIST_MODEL = "listModel"

        /**
         * The list's elements must be Serializable for the arguments to survive saved state.
         */
        fun newInstance(list: ArrayList<IValueSelect>, title: String): ValueSelectFragment {

            val f = ValueSelectFragment()

            val bd = Bundle()
            bd.putSerializable(LIST_MODEL, list)
            bd.putString(TITLE, title)

            f.arguments = bd
            return f
        }
    }
}
