/*
 * Shows a signature pad and hands the result back through sticky EventBus events rather than a
 * return value. Done posts the drawn bitmap as a BitmapEvent and then goes back. The back button
 * posts ActionEvent("done") and goes back. onDetach posts ActionEvent("done") on any exit, so the
 * Done path emits both a BitmapEvent and an ActionEvent. Because the events are sticky, a
 * subscriber that registers after this fragment is gone still receives the latest one of each
 * type.
 */
package com.bradetro.hoantran.itro_host.ui_v2.contract

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.eventbus.ActionEvent
import com.bradetro.hoantran.itro_host.eventbus.BitmapEvent
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragment2
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.github.gcacace.signaturepad.views.SignaturePad
import org.greenrobot.eventbus.EventBus

class SignatureFragment : BaseFragment2() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_signature1, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run after the view exists, because getTextLanguage reads every label through
        // requireView.
        getTextLanguage()
        requireView().findViewById<ImageView>(R.id.btn_back).setOnClickListener {
            // onDetach posts the same event again; EventBus keeps only the latest sticky event per
            // type, so the repeat replaces this one rather than stacking.
            EventBus.getDefault().postSticky(ActionEvent("done"))
            activity?.onBackPressed()
        }
        requireView().findViewById<TextView>(R.id.btn_reset).setOnClickListener {
            // Only wipes the strokes; nothing is posted, so the caller sees no change until Done
            // or back.
            requireView().findViewById<SignaturePad>(R.id.signature_pad).clear()
        }
        requireView().findViewById<TextView>(R.id.btn_done).setOnClickListener {
            // The bitmap is read and posted before onBackPressed, so it is captured while the pad
            // still holds the drawing.
            EventBus.getDefault().postSticky(BitmapEvent(requireView().findViewById<SignaturePad>(R.id.signature_pad).signatureBitmap))
            activity?.onBackPressed()
        }
    }

    override fun onDetach() {
        super.onDetach()
        EventBus.getDefault().postSticky(ActionEvent("done"))
    }

    /**
     * Each label is looked up by key, with the given text used as the fallback value.
     */
    private fun getTextLanguage() {
        requireView().findViewById<TextView>(R.id.tvTitle).text = getLanguageValue(
            "LBL_TENANT_SIGN", "Khách thuê ký xác nhận", requireActivity()
        )
        requireView().findViewById<TextView>(R.id.btn_reset).text = getLanguageValue(
            "LBL_RE_SIGN", "Ký lại", requireActivity()
        )
        requireView().findViewById<TextView>(R.id.btn_done).text = getLanguageValue(
            "LBL_COMPLETE", "Hoàn thành", requireActivity()
        )
    }

}
