package com.bradetro.hoantran.itro_host.ui_v2.cashback

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.util.switchFragment

/**
 * First page of ReceiptGiftActivity, shown once a gift exchange is confirmed: it says the gift is
 * on its way and leads to the history of received gifts, which opens in the same frame.
 */
class ReceiptGiftFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_receipt_gift, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tvTitle).text =
            getLanguageValue("LBL_CHANGE_GIFT_SUCCESS", "Đổi quà thành công", requireActivity())
        view.findViewById<TextView>(R.id.tvContent).text = getLanguageValue(
            "LBL_CHANGE_GIFT_CONTENT",
            "Quà của bạn sẽ được gửi tới địa chỉ nhà bạn đang ở.",
            requireActivity()
        )
        view.findViewById<Button>(R.id.btnHistory).text =
            getLanguageValue("LBL_HISTORY_RECEIPT_GIFT", "Lịch sử nhận quà", requireActivity())
        view.findViewById<Button>(R.id.btnHistory).setOnClickListener {
            switchFragment(HistoryReceiptGiftFragment(), R.id.frameContent)
        }
        view.findViewById<Button>(R.id.btnDone).setOnClickListener { activity?.finish() }
    }
}
