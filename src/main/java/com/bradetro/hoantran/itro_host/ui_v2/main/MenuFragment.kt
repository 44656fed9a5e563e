/*
 * Shows a bottom sheet that lists text options and reports which one the user tapped. newInstance
 * packs the labels into the arguments Bundle, onCreate reads them back, and onViewCreated builds
 * an OptionAdapter over them. A tap forwards the position to onOptionClickListener and then
 * dismisses the sheet.
 */
package com.bradetro.hoantran.itro_host.ui_v2.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseBottomSheetFragment

import java.util.ArrayList

class MenuFragment : BaseBottomSheetFragment() {
    private var options: ArrayList<String>? = null
    /**
     * The host sets this after creation, and it is not stored in the arguments. While it is null,
     * a tap only dismisses the sheet.
     */
    var onOptionClickListener: OnOptionClickListener? = null
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_menu, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A fragment gets onCreate before onViewCreated, so options is ready when the adapter is
        // built.
        if (arguments != null) {
            options = requireArguments().getStringArrayList(OPTIONS)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If no list was supplied, the option list gets no adapter and only the cancel button
        // works.
        options?.let {
            val optionAdapter = OptionAdapter(it)
            optionAdapter.onItemClickListener = object : OptionAdapter.OnItemClickListener {
                override fun onClick(position: Int) {
                    onOptionClickListener?.onClick(position)
                    dismiss()
                }
            }
            val rcvOption: RecyclerView = requireView().findViewById(R.id.rcv_option)
            rcvOption.adapter = optionAdapter
        }
        val btnCancel = requireView().findViewById<TextView>(R.id.btn_cancel)
        btnCancel.setOnClickListener {
            dismiss()
        }
    }

    interface OnOptionClickListener {
        /**
         * Receives the zero-based index into the list given to newInstance, so the second label
         * gives 1.
         */
        fun onClick(option: Int)
    }

    companion object {
        private const val OPTIONS = "OPTIONS"

        @JvmStatic
        fun newInstance(options: ArrayList<String>): MenuFragment {
            val fragment = MenuFragment()
            val args = Bundle()
            args.putStringArrayList(OPTIONS, options)
            fragment.arguments = args
            return fragment
        }
    }
}
