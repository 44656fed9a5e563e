/*
 * Shows a bottom sheet that either creates a new asset type or edits an existing one, depending on
 * whether an AssetType was passed in its arguments. Save reads the name and code fields and calls
 * the view model's create or update method. The view model's LiveData then drives the screen:
 * errors go to resolveError, the loading flag shows or hides the progress dialog, and a success
 * shows a dialog and notifies the host listener. All labels are looked up by language key, with a
 * Vietnamese default text passed alongside each key.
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
import com.bradetro.hoantran.itro_host.extensions.showSuccessDialog
import com.bradetro.hoantran.itro_host.model.AssetType
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseBottomSheetFragment
import com.bradetro.hoantran.itro_host.util.getLanguageValue

class CreateAssetTypeFragment : BaseBottomSheetFragment() {

    private lateinit var viewModel: CreateAssetTypeViewModel
    /**
     * Null means create mode; it is filled from the arguments in onActivityCreated and then
     * decides the title, the prefilled fields and which save call is made.
     */
    private var assetType: AssetType? = null
    /**
     * Set by the host; called right after a create or update success dialog is shown, before the
     * sheet is dismissed.
     */
    var onCreateSuccessListener: OnCreateSuccessListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_create_asset_type, container, false)
    }

    /**
     * The view already exists here, so requireView is usable; labels are set first so that the
     * edit-mode title set further down overrides the create title.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        getTextLanguage() // get text language

        viewModel = ViewModelProvider(this).get(CreateAssetTypeViewModel::class.java)
        viewModel.errorSignal.observe(viewLifecycleOwner, Observer {
            it?.let { resolveError(it) }
        })
        // Only newInstance(assetType) stores this argument, and the cast relies on it being an
        // AssetType.
        arguments?.let {
            assetType = it.getSerializable(ASSET_TYPE) as AssetType
        }
        assetType?.let {
            requireView().findViewById<EditText>(R.id.edt_name).setText(it.name)
            requireView().findViewById<EditText>(R.id.edt_code).setText(it.reference)
            requireView().findViewById<TextView>(R.id.txt_title).text = getLanguageValue("LBL_UPDATE_ASSET_TYPE", "Sửa loại tài sản",requireActivity())
        }
        requireView().findViewById<Button>(R.id.btn_save).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val name = requireView().findViewById<EditText>(R.id.edt_name).text
                // Only the name is required; an empty code is still sent.
                if (name.isEmpty()) {
                    toast(getLanguageValue("ALERT_REQUIRED_FIELDS", "Vui lòng nhập đầy đủ các thông tin bắt buộc",requireActivity()))
                    return
                }
                // With no asset type this is a create; otherwise the existing id is sent with the
                // edited name and code.
                if (assetType == null) {
                    viewModel.createAssetType(requireView().findViewById<EditText>(R.id.edt_name).text.toString(), requireView().findViewById<EditText>(R.id.edt_code).text.toString())
                } else {
                    viewModel.updateAssetType(assetType?.id ?: 0, requireView().findViewById<EditText>(R.id.edt_name).text.toString(), requireView().findViewById<EditText>(R.id.edt_code).text.toString())
                }

            }
        })
        viewModel.createSuccess.observe(viewLifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(it: Boolean?) {
               // The sheet closes only when the user taps the dialog button, not when the dialog
               // appears.
               showSuccessDialog(getLanguageValue("LBL_ADD_SUCCESS", "Thêm thành công",requireActivity()), object : com.bradetro.hoantran.itro_host.extensions.OnButtonClickListener {
                    override fun onClick() {
                        dismiss()
                    }
                })
                onCreateSuccessListener?.onSuccess()
            }
        })
        viewModel.updateSuccess.observe(viewLifecycleOwner, Observer {
            showSuccessDialog(getLanguageValue("ALERT_UPDATE_SUCCESSFULLY", "Cập nhật thành công",requireActivity()), object : com.bradetro.hoantran.itro_host.extensions.OnButtonClickListener {
                    override fun onClick() {
                        dismiss()
                    }
            })
            onCreateSuccessListener?.onSuccess()
        })
        // True while a request is in flight and false once it answers or fails.
        viewModel.loadingStatus.observe(viewLifecycleOwner, Observer {
            showOrHideProgressDialog(it)
        })
    }

    interface OnCreateSuccessListener {
        fun onSuccess()
    }

    companion object {
        /**
         * Bundle key shared by the edit factory and the argument read in onActivityCreated.
         */
        private const val ASSET_TYPE = "assetType"
        fun newInstance(): CreateAssetTypeFragment {
            return CreateAssetTypeFragment()
        }

        /**
         * Edit-mode factory: the serialized asset type puts the sheet into update mode.
         */
        fun newInstance(assetType: AssetType): CreateAssetTypeFragment {
            val fragment = CreateAssetTypeFragment()
            val args = Bundle()
            args.putSerializable(ASSET_TYPE, assetType)
            fragment.arguments = args
            return fragment
        }
    }
    /**
     * Sets the create-mode labels; in edit mode the title is replaced afterwards.
     */
    private fun getTextLanguage() {
        requireView().findViewById<TextView>(R.id.txt_title).text = getLanguageValue("LBL_CREATE_ASSET_TYPE", "Tạo loại tài sản",requireActivity())
        requireView().findViewById<TextView>(R.id.tvNameAsset).text = getLanguageValue("LBL_ASSET_NAME", "Tên loại tài sản",requireActivity())
        requireView().findViewById<TextView>(R.id.tvCode).text = getLanguageValue("LBL_ASSET_CODE", "Mã tài sản",requireActivity())
        requireView().findViewById<TextView>(R.id.tvAssetExample).text = getLanguageValue("LBL_ASSET_CODE", "Mã tài sản",requireActivity())
        requireView().findViewById<TextView>(R.id.tvAssetExample).text = getLanguageValue("LBL_ASSET_EXAMPLE", "Ví dụ với loại tài sản là điều hoà thì có thể ghi mã là ĐH",requireActivity())
    }
}
