/*
 * Shows one asset in a bottom sheet: a QR code built from its code, its name, status and formatted
 * price, under translated labels, with two actions reported to the caller. newInstance stores the
 * asset in the fragment arguments, and onActivityCreated reads it back once the view exists, so
 * the sheet must be created through newInstance. The host sets onActionListener to learn when the
 * user chose to move the asset, or to send it back to the warehouse after a confirmation dialog.
 * Both actions close the sheet.
 */
package com.bradetro.hoantran.itro_host.ui_v2.room

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.extensions.OnButtonClickListener
import com.bradetro.hoantran.itro_host.extensions.showAlertDialog
import com.bradetro.hoantran.itro_host.model.Asset
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseBottomSheetFragment
import com.bradetro.hoantran.itro_host.util.Toolbox
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.google.zxing.WriterException
import com.journeyapps.barcodescanner.BarcodeEncoder

class AssetDetailFragment : BaseBottomSheetFragment() {
    /**
     * Null is allowed: the buttons still close the sheet, but no caller is told which action was
     * chosen.
     */
    var onActionListener : OnActionListener? = null

    companion object {
        private const val ASSET = "asset"

        fun newInstance(asset: Asset): AssetDetailFragment {
            val fragment = AssetDetailFragment()

            val bundle = Bundle().apply {
                // putSerializable needs Asset to be Serializable; values in arguments survive
                // fragment recreation, unlike constructor values.
                putSerializable(ASSET, asset)
            }
            fragment.arguments = bundle

            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_asset_detail, container, false)
    }

    /**
     * Views are filled here rather than in onCreateView because requireView() throws until
     * onCreateView has returned a view.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Labels are set before the arguments check, so they appear even when no asset was passed.
        getTextLanguage()
        arguments?.let {
            // The cast throws if the bundle holds no Asset under this key.
            val asset = it.getSerializable(ASSET) as Asset

            val multiFormatWriter = MultiFormatWriter()
            try {
                // Encodes the asset code as a 200 by 200 QR matrix, then turns it into a bitmap.
                // On WriterException the trace is printed and no bitmap is set, but the text
                // fields below are still filled.
                val bitMatrix = multiFormatWriter.encode(asset.code, BarcodeFormat.QR_CODE, 200, 200)
                val barcodeEncoder = BarcodeEncoder()
                val bitmap: Bitmap = barcodeEncoder.createBitmap(bitMatrix)
                requireView().findViewById<ImageView>(R.id.img_qr_code).setImageBitmap(bitmap)
            } catch (e: WriterException) {
                e.printStackTrace()
            }

            requireView().findViewById<TextView>(R.id.txt_name).text = asset.name
            requireView().findViewById<TextView>(R.id.txt_status).text = asset.status
            // A null price is displayed as formatted zero.
            requireView().findViewById<TextView>(R.id.txt_price).text = Toolbox.formatNumber(asset.price ?: 0L)

            requireView().findViewById<Button>(R.id.btn_move).setOnClickListener {
                onActionListener?.onMove()
                dismiss()
            }

            requireView().findViewById<Button>(R.id.btn_delete).setOnClickListener {
                // Deletion is not reported directly; onDelete and dismiss run only inside the
                // dialog callback's onClick.
                showAlertDialog("Bạn muốn chyển tài sản này về kho?", "Xoá", object : OnButtonClickListener {
                    override fun onClick() {
                        onActionListener?.onDelete()
                        dismiss()
                    }
                })
            }
        }
    }

    private fun getTextLanguage() {
        // Each label passes a lookup key, a Vietnamese literal and the host activity to
        // getLanguageValue; requireActivity throws if the fragment is detached.
        requireView().findViewById<TextView>(R.id.tvTitle).text = getLanguageValue("LBL_ASSET_DETAIL", "Thông tin tài sản", requireActivity())
        requireView().findViewById<TextView>(R.id.tvStatus).text = getLanguageValue("LBL_STATUS_1", "Tình trạng", requireActivity())
        requireView().findViewById<TextView>(R.id.tvPrice).text = getLanguageValue("LBL_PRICE", "Giá", requireActivity())
        requireView().findViewById<Button>(R.id.btn_delete).text = getLanguageValue("LBL_BRING_WARE_HOUSE", "Đưa về kho", requireActivity())
        requireView().findViewById<Button>(R.id.btn_move).text = getLanguageValue("LBL_CHANGE_ROOM", "Chuyển phòng", requireActivity())
    }

    interface OnActionListener {
        fun onMove()
        fun onDelete()
    }
}
