/*
 * Bottom sheet that creates a warehouse, or renames an existing one when it is built with
 * newInstance(warehouse). onActivityCreated does all the wiring. It sets the labels, gets
 * CreateWarehouseViewModel and observes its error and loading signals. It then reads the optional
 * warehouse argument to choose edit mode and hooks the save button to either createWareHouse or
 * updateWareHouse. When createSuccess or updateSuccess fires, the sheet shows a success dialog
 * whose button dismisses it, and it notifies onCreateSuccessListener, which the host may set.
 */
package com.bradetro.hoantran.itro_host.ui_v2.asset

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.WareHouse
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseBottomSheetFragment
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.extensions.OnButtonClickListener
import com.bradetro.hoantran.itro_host.extensions.showSuccessDialog

class CreateWarehouseFragment : BaseBottomSheetFragment() {

    private lateinit var viewModel: CreateWarehouseViewModel

    /**
     * Called after either a create or an update succeeds, because both observers share this
     * callback.
     */
    var onCreateSuccessListener: OnCreateSuccessListener? = null

    /**
     * Non-null only when the sheet was opened with a warehouse. It decides the title and whether
     * save creates or updates.
     */
    private var warehouse: WareHouse? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_create_warehouse, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs before the argument check so that edit mode can then overwrite the title with the
        // update label; swapping the order would show the create title while editing. findViewById
        // works here because onCreateView has already returned the inflated layout.
        getTextLanguage()
        viewModel = ViewModelProvider(this).get(CreateWarehouseViewModel::class.java)
        // Non-null errors are passed to the base fragment's resolveError, and null values are
        // skipped.
        viewModel.errorSignal.observe(viewLifecycleOwner, Observer {
            it?.let {
                resolveError(it)
            }
        })
        viewModel.loadingStatus.observe(viewLifecycleOwner, Observer {
            showOrHideProgressDialog(it)
        })

        arguments?.let {
            // newInstance() sets no arguments, so warehouse stays null and the sheet opens in
            // create mode.
            warehouse = it.getSerializable(WAREHOUSE) as WareHouse
        }

        warehouse?.let {
            // Edit mode fills the name field with the current name, so saving unchanged sends the
            // same name back.
            view?.findViewById<EditText>(R.id.edt_name)?.setText(it.name)
            view?.findViewById<TextView>(R.id.txt_title)?.setText(getLanguageValue("LBL_UPDATE_WAREHOUSE", "Sửa kho",requireActivity()))
        }

        view?.findViewById<Button>(R.id.btn_save)?.setOnClickListener {
            // Only emptiness is checked: an empty field shows the required-fields toast and sends
            // nothing, but a name made only of spaces is sent.
            if (view?.findViewById<EditText>(R.id.edt_name)?.text?.isEmpty() == true) {
                toast(getLanguageValue("ALERT_REQUIRED_FIELDS", "Vui lòng nhập đầy đủ các thông tin bắt buộc",requireActivity()))
            } else {
                if (warehouse == null) {
                    viewModel.createWareHouse(view?.findViewById<EditText>(R.id.edt_name)?.text.toString())
                } else {
                    // A warehouse that has no id is sent with id 0.
                    viewModel.updateWareHouse(warehouse?.id ?: 0, view?.findViewById<EditText>(R.id.edt_name)?.text.toString())
                }
            }
        }

        viewModel.createSuccess.observe(viewLifecycleOwner, Observer {
            // The dialog's button dismisses the sheet, but the listener below runs at once, before
            // the user presses that button.
            showSuccessDialog(getLanguageValue("LBL_ADD_SUCCESS", "Thêm thành công",requireActivity()), object : OnButtonClickListener {
                override fun onClick() {
                    dismiss()
                }
            })

            onCreateSuccessListener?.onSuccess()
        })

        viewModel.updateSuccess.observe(viewLifecycleOwner, Observer {
            showSuccessDialog(getLanguageValue("ALERT_UPDATE_SUCCESSFULLY", "Cập nhật thành công",requireActivity()), object : OnButtonClickListener {
                override fun onClick() {
                    dismiss()
                }
            })

            onCreateSuccessListener?.onSuccess()
        })
    }

    private fun getTextLanguage(){
        view?.findViewById<TextView>(R.id.txt_title)?.setText(getLanguageValue("LBL_WAREHOUSE_CREATE", "Tạo kho",requireActivity()))
        view?.findViewById<TextView>(R.id.tvNameWarehouse)?.setText(getLanguageValue("LBL_WAREHOUSE_NAME", "Tên kho",requireActivity()))
    }

    interface OnCreateSuccessListener {
        fun onSuccess()
    }

    companion object {
        /**
         * The warehouse argument travels as a Serializable under this key, so WareHouse must be
         * Serializable for newInstance(warehouse) to compile.
         */
        private const val WAREHOUSE = "warehouse"

        fun newInstance() = CreateWarehouseFragment()

        fun newInstance(warehouse: WareHouse): CreateWarehouseFragment {
            val fragment = CreateWarehouseFragment()
            val args = Bundle()
            args.putSerializable(WAREHOUSE, warehouse)
            fragment.arguments = args
            return fragment
        }
    }
}
