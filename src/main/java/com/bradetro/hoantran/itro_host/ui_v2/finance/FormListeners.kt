package com.bradetro.hoantran.itro_host.ui_v2.finance

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.bradetro.hoantran.itro_host.extensions.OnButtonClickListener
import com.bradetro.hoantran.itro_host.extensions.showAlertDialog
import com.bradetro.hoantran.itro_host.extensions.showSuccessDialog
import com.bradetro.hoantran.itro_host.model.Image1
import com.bradetro.hoantran.itro_host.ui.adapter.Image1Adapter
import com.bradetro.hoantran.itro_host.util.getLanguageValue

// What the create receipt and create payment forms share: their attached images and their save
// result.

/**
 * Position 0 is the adapter's add button; removing an image that is already on the server queues
 * its id for the update.
 */
internal abstract class FormImageClickListener(private val fragment: Fragment) : Image1Adapter.OnItemClickListener {
    abstract val images: ArrayList<Image1>
    abstract val deletedImages: ArrayList<Int>
    abstract val adapter: Image1Adapter?
    abstract fun cameraTask()

    override fun onClick(position: Int) {
    }

    override fun onAddImage() {
        cameraTask()
    }

    override fun onImageDeleted(position: Int) {
        fragment.showAlertDialog(
            getLanguageValue("LBL_DELETE_PICTURE", "Bạn muốn xoá ảnh này?", fragment.requireActivity()),
            getLanguageValue("LBL_AGREE", "Đồng ý", fragment.requireActivity()),
            object : OnButtonClickListener {
                override fun onClick() {
                    val id = images[position].id ?: 0
                    if (id != 0) deletedImages.add(id)
                    images.removeAt(position)
                    adapter?.notifyDataSetChanged()
                }
            })
    }
}

/** Tells the list right away; the form closes when the success dialog is acknowledged. */
internal open class FormSaveObserver(
    private val fragment: Fragment,
    private val key: String,
    private val text: String,
    private val onSaved: () -> Unit
) : Observer<Boolean>, OnButtonClickListener {
    override fun onChanged(t: Boolean?) {
        fragment.showSuccessDialog(getLanguageValue(key, text, fragment.requireActivity()), this)
        onSaved()
    }

    override fun onClick() {
        fragment.activity?.onBackPressed()
    }
}
