/*
 * Bottom sheet that edits a bed name. newInstance stores the current name in the arguments.
 * onActivityCreated then sets the labels and prefills the field from that name, and the save
 * button passes a non-empty entry to onSetNameListener before dismissing. The listener lives only
 * in a field, not in the arguments, so the caller must set it on each instance.
 */
package com.bradetro.hoantran.itro_host.ui_v2.room

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseBottomSheetFragment
import com.bradetro.hoantran.itro_host.util.getLanguageValue

class UpdateBedFragment : BaseBottomSheetFragment() {
    var onSetNameListener: OnSetNameListener? = null

    companion object {
        private const val NAME = "name"

        /**
         * Putting the name in the arguments Bundle lets it survive the system recreating the
         * fragment, which constructor parameters would not.
         */
        fun newInstance(name: String): UpdateBedFragment {
            val fragment = UpdateBedFragment()
            val args = Bundle()
            args.putString(NAME, name)
            fragment.setArguments(args)
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_update_bed, container, false)
    }

    /**
     * Runs after onCreateView, so requireView does not throw here. getTextLanguage likewise
     * depends on the view existing by this point.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)


        getTextLanguage()
        arguments?.let {
            val name = it.getString(NAME)
            requireView().findViewById<EditText>(R.id.edt_name).setText(name)
        }
        requireView().findViewById<Button>(R.id.btn_save)
            .setOnClickListener {
                // Only an empty string is rejected; a name made only of spaces passes and is sent
                // as typed.
                if (requireView().findViewById<EditText>(R.id.edt_name).text.toString().isEmpty()) {
                    toast(getLanguageValue("ALERT_REQUIRED_FIELDS","Vui lòng nhập đầy đủ các thông tin bắt buộc",requireActivity()))
                } else {
                    // The listener is called before dismiss, so it receives the name while this
                    // sheet is still shown; with no listener set, the sheet just closes.
                    onSetNameListener?.onSetName(requireView().findViewById<EditText>(R.id.edt_name).text.toString())
                    dismiss()
                }
            }
    }

    private fun getTextLanguage() {
        requireView().findViewById<TextView>(R.id.tvTitle).text = getLanguageValue("LBL_UPDATE_BED","Cập nhật giường",requireActivity())
        requireView().findViewById<TextView>(R.id.tvNameAsset).text = getLanguageValue("LBL_ENTER_NAME","Nhập tên",requireActivity())
    }

    interface OnSetNameListener {
        fun onSetName(name: String)
    }
}
