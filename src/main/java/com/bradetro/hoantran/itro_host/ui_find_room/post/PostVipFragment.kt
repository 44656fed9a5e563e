/*
 * A bottom sheet where the user picks how many days to push a post as VIP (1, 3 or 7), sees the
 * price and goes on to payment. onViewCreated shows the labels, selects one day at the base price
 * and reads the post from the arguments. Each day button rewrites the shared numberDay and
 * totalMoney fields, refreshes the price views and restyles the three buttons. The payment button
 * passes the post, day count and total to PaymentPostActivity under request code 1. When that
 * activity returns RESULT_OK, onActivityResult closes the sheet.
 */
package com.bradetro.hoantran.itro_host.ui_find_room.post

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Post
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseBottomSheetFragment
import com.bradetro.hoantran.itro_host.util.asMoney
import com.bradetro.hoantran.itro_host.util.getLanguageValue

import kotlinx.android.synthetic.main.fragment_post_vip.*

class PostVipFragment: BaseBottomSheetFragment() {

    // newInstance stores the post under the POST key, and onViewCreated reads it back with that
    // same key.
    companion object {
        const val POST = "post"
        fun newInstance(post: Post) = PostVipFragment().apply {
            arguments = Bundle().apply {
                putSerializable(POST, post)
            }
        }
    }

    // totalMoney is the amount shown on screen and sent to payment, so every day button must
    // update it together with numberDay.
    private var totalMoney = 0L
    private var numberDay = 0
    // This is the price of one day, and every total is derived from it.
    private var moneyOneDay = 10000L
    // Starts as an empty Post and is replaced by the argument in onViewCreated when arguments are
    // present.
    var post = Post()
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_post_vip, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getTextLanguage()
        // One day is the default selection, so the price starts at moneyOneDay (10000) before any
        // button is tapped.
        totalMoney = moneyOneDay
        getTotalMoney(totalMoney)
        numberDay = 1
        arguments?.let {
            post = it.getSerializable(POST) as Post
        }
        btn_back.setOnClickListener {
            dismiss()
        }
        // Resets tvPost to the "push now" wording, because the 3- and 7-day handlers replace it
        // with a day-count text.
        tvOneDay.setOnClickListener {
            numberDay = 1
            totalMoney = moneyOneDay
            getTotalMoney(totalMoney)
            tvPost.text = getLanguageValue("LBL_PUSH_NOW", "Đẩy tin ngay", requireActivity())
            // The selected button gets white text on bg_select_day_post, and the other two get
            // black text on bg_stroke_grey_50.
            tvOneDay.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
            tvOneDay.setBackgroundResource(R.drawable.bg_select_day_post)
            tvThreeDay.setTextColor(ContextCompat.getColor(requireContext(), R.color.black))
            tvThreeDay.setBackgroundResource(R.drawable.bg_stroke_grey_50)
            tvSeventDay.setTextColor(ContextCompat.getColor(requireContext(), R.color.black))
            tvSeventDay.setBackgroundResource(R.drawable.bg_stroke_grey_50)
        }
        tvThreeDay.setOnClickListener {
            numberDay = 3
            tvPost.text = "${getLanguageValue("LBL_PUSH_NEW", "Đẩy tin", requireActivity())} ${numberDay}" +
                    " ${getLanguageValue("LBL_DAY", "Ngày", requireActivity())}"
            // 5% discount for three days
            totalMoney = 3 * moneyOneDay - (3 * moneyOneDay * 5 / 100)
            // Worked number: 3 × 10000 = 30000, minus 30000 × 5 / 100 = 1500, gives 28500.
            getTotalMoney(totalMoney)
            tvThreeDay.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
            tvThreeDay.setBackgroundResource(R.drawable.bg_select_day_post)
            tvOneDay.setTextColor(ContextCompat.getColor(requireContext(), R.color.black))
            tvOneDay.setBackgroundResource(R.drawable.bg_stroke_grey_50)
            tvSeventDay.setTextColor(ContextCompat.getColor(requireContext(), R.color.black))
            tvSeventDay.setBackgroundResource(R.drawable.bg_stroke_grey_50)
        }
        tvSeventDay.setOnClickListener {
            numberDay = 7
            tvPost.text = "${getLanguageValue("LBL_PUSH_NEW", "Đẩy tin", requireActivity())} ${numberDay}" +
                    " ${getLanguageValue("LBL_DAY", "Ngày", requireActivity())}"
            // 10% discount for seven days
            totalMoney = 7 * moneyOneDay - (7 * moneyOneDay * 10 / 100)
            // Worked number: 7 × 10000 = 70000, minus 70000 × 10 / 100 = 7000, gives 63000.
            getTotalMoney(totalMoney)
            tvSeventDay.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
            tvSeventDay.setBackgroundResource(R.drawable.bg_select_day_post)
            tvOneDay.setTextColor(ContextCompat.getColor(requireContext(), R.color.black))
            tvOneDay.setBackgroundResource(R.drawable.bg_stroke_grey_50)
            tvThreeDay.setTextColor(ContextCompat.getColor(requireContext(), R.color.black))
            tvThreeDay.setBackgroundResource(R.drawable.bg_stroke_grey_50)
        }
        // Request code 1 must match the check in onActivityResult, or the sheet will not close
        // after a successful payment.
        btnPayment.setOnClickListener {
            startActivityForResult(Intent(requireContext(), PaymentPostActivity::class.java).also {
                it.putExtras(Bundle().apply {
                    putSerializable("post", post)
                    putInt("day", numberDay)
                    putLong("totalMoney", totalMoney)
                })
            }, 1)
        }
    }

    // Each label is filled by passing getLanguageValue a key and a Vietnamese default text.
    private fun getTextLanguage(){
        txt_title.text = getLanguageValue("LBL_BUY_VIP", "Đẩy tin VIP", requireActivity())
        tvPost.text = getLanguageValue("LBL_PUSH_NOW", "Đẩy tin ngay", requireActivity())
        tvLabelChooseDate.text = getLanguageValue("LBL_CHOOSE_DAY_PUSH", "Chọn số ngày bạn sẽ đẩy tin", requireActivity())
        tvOneDay.text = getLanguageValue("LBL_ONE_DAY", "1 ngày", requireActivity())
        tvThreeDay.text = getLanguageValue("LBL_THREE_DAYS", "3 ngày", requireActivity())
        tvSeventDay.text = getLanguageValue("LBL_SEVENT_DAYS", "7 ngày", requireActivity())
    }

    // Writes the same formatted amount in two places: inside the payment button label and in
    // tvPrice.
    private fun getTotalMoney(total: Long){
        btnPayment.text = "${getLanguageValue("LBL_PAYM", "Thanh Toán", requireActivity())}(${total.asMoney()})"
        tvPrice.text = total.asMoney()
    }

    // Only request code 1 with RESULT_OK dismisses the sheet, and any exception thrown in here is
    // caught without further handling.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            super.onActivityResult(requestCode, resultCode, data)
            if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
                dismiss()
            }
        }catch (e: Exception){

        }
    }
}
