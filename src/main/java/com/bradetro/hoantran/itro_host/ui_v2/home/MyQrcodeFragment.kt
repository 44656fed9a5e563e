/*
 * Shows the user's QR code and lets them save it as an image. onViewCreated reads the stored QR
 * data and wraps it in a JSON object under the key "name". It encodes that text with ZXing as a
 * 400×400 QR matrix, then turns the matrix into a bitmap that is kept in imageBitmap and shown in
 * the image view. Tapping the download text calls requestPermission, which saves imageBitmap when
 * storage permission is held and otherwise asks for it. onRequestPermissionsResult forwards the
 * answer to EasyPermissions.
 */
package com.bradetro.hoantran.itro_host.ui_v2.home

import android.Manifest
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bradetro.hoantran.itro_host.Const
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragment2
import com.bradetro.hoantran.itro_host.util.PrefUtil
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.util.setOnSingleClickListener
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.google.zxing.WriterException
import com.journeyapps.barcodescanner.BarcodeEncoder

import org.json.JSONObject

import pub.devrel.easypermissions.EasyPermissions

class MyQrcodeFragment : BaseFragment2() {
  /**
   * Holds the encoded QR bitmap so requestPermission can save the same image that is displayed.
   */
  lateinit var  imageBitmap: Bitmap
  /**
   * QR payload; for example, a stored qrcode of ABC gives the text {"name":"ABC"}, while a null
   * qrcode makes org.json drop the key, giving {}.
   */
  var json_data =  JSONObject()
    companion object {
        const val QR_DIRECTORY = "qrgenerator"
        // Both permissions must be granted for hasStoragePermission to return true.
        val ACCESS_READ_WRITE_STORAGE = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
        var REQUEST_CODE_WRITE_STORAGE_PERMISION = 105
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_my_qrcode, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.ivBack).setOnSingleClickListener {
            activity?.onBackPressed()
        }
        // The outer catch covers reading preferences and building the JSON; the inner one catches
        // only ZXing's WriterException. Either failure leaves the image view without a bitmap
        // while the screen still opens.
        try {
            val dataUserQr = PrefUtil.getDataUserQr(requireContext())
            json_data.put("name", dataUserQr?.qrcode)
            val multiFormatWriter = MultiFormatWriter()
            try {
                Log.d("json data",json_data.toString())
                val bitMatrix =
                    multiFormatWriter.encode(json_data.toString(), BarcodeFormat.QR_CODE, 400, 400)
                val barcodeEncoder = BarcodeEncoder()
                val bitmap = barcodeEncoder.createBitmap(bitMatrix)
                imageBitmap = bitmap
                requireView().findViewById<ImageView>(R.id.image).setImageBitmap(bitmap)
            } catch (e: WriterException) {
                e.printStackTrace()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        requireView().findViewById<TextView>(R.id.tvDowload).setOnSingleClickListener{
            requestPermission()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes this fragment to EasyPermissions as the receiver of the permission result.
        EasyPermissions.onRequestPermissionsResult(
            requestCode,
            permissions,
            grantResults,
            this
        )
    }
    private fun hasStoragePermission(): Boolean {
        return EasyPermissions.hasPermissions(
            requireActivity(),
            *ACCESS_READ_WRITE_STORAGE
        )
    }
    private fun requestPermission() {
        if (hasStoragePermission()) {
            // API 29 and above call saveBitmapToDownloads with a context; older versions call
            // saveImage. Both are given QR_DIRECTORY.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Const.saveBitmapToDownloads(requireContext(), imageBitmap, QR_DIRECTORY)
            } else Const.saveImage(imageBitmap, QR_DIRECTORY)
            // The success toast is shown as soon as either save call returns.
            toast(getLanguageValue("LBL_SUCCESS", "Thành công", requireActivity()))
        } else {
            // No save happens on this tap. The request carries
            // REQUEST_CODE_WRITE_STORAGE_PERMISION, which comes back to onRequestPermissionsResult
            // with the user's answer.
            EasyPermissions.requestPermissions(
                this,
                "Vui lòng chấp nhận quyền để thực hiện tính năng",
                REQUEST_CODE_WRITE_STORAGE_PERMISION,
                *ACCESS_READ_WRITE_STORAGE
            )
        }
    }
}
