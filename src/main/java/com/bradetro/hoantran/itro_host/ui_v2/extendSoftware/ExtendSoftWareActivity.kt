/*
 * Renewal screen where the user picks a package, a number of months and rooms, optionally enters a
 * coupon code, sees a computed total and pays through AppMoMoLib. ExtendSoftWareViewModel supplies
 * the package list, coupon results, errors, loading state and payment confirmation as LiveData
 * observed in onCreate. Each change of package, months or rooms first recomputes the total with
 * resultProvisionalMoney and then re-sends the coupon request, so a discount is subtracted from a
 * fresh total. Payment runs from requestPayment to the wallet app, back through onActivityResult
 * to the view model, and ends when moMoResponse emits. Several values are kept in text views and
 * parsed back as integers by the handlers.
 */
package com.bradetro.hoantran.itro_host.ui_v2.extendSoftware

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.lifecycle.ViewModelProvider

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.manager.App
import com.bradetro.hoantran.itro_host.model.PackagePayment
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseActivity2
import com.bradetro.hoantran.itro_host.util.formatMoney
import com.bradetro.hoantran.itro_host.util.formatMoneyLittle
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.util.PrefUtil

import java.util.HashMap
import java.util.UUID

import kotlinx.android.synthetic.main.activity_extend_soft_ware.*

import vn.momo.momo_partner.AppMoMoLib

class ExtendSoftWareActivity : BaseActivity2(), SelectPackagePaymentFragment.OnPaymentSelectListener {
    /**
     * Months to buy; starts at 6 and the minus button stops decrementing once the shown value is
     * 6.
     */
    private var month: Int = 6
    /**
     * Room count, changed in steps of 10 by the plus and minus buttons.
     */
    private var room: Int = 100
    /**
     * Amount sent as the payment amount; overwritten by each resultProvisionalMoney run and
     * reduced by a coupon discount.
     */
    private var totalMoney=5946000L
    /**
     * Currently chosen package; its id and prices feed the total, the coupon request and the final
     * payment post.
     */
    private var payment1 = PackagePayment()
    private lateinit var viewModel: ExtendSoftWareViewModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_extend_soft_ware)
        getTextLanguage()
        // The environment must be set before requestPayment builds a request.
        AppMoMoLib.getInstance().setEnvironment(AppMoMoLib.ENVIRONMENT.PRODUCTION);
        val model = ViewModelProvider(this).get(ExtendSoftWareViewModel::class.java)
        // Uses the first package in the list as the default and copies only its id and prices into
        // payment1; name and room count go straight to the labels.
        model.payments.observe(this, {
            it?.let {
                tvPackData.text = it[0].name
                tvPayment.text = it[0].name
                tvRoomForPackage.text = it[0].numberRooms.toString()
                payment1.pricePerMonth = it[0].pricePerMonth
                payment1.id = it[0].id
                payment1.price10Rooms = it[0].price10Rooms
                resultProvisionalMoney()
                requestCouponCode()
            }
        })
        // Switches the apply button into its remove state; the click handler tells the two states
        // apart by comparing the button text with the localized apply label.
        model.couponResponse.observe(this, {
            it?.let {
                btn_pay_all.text= getString(R.string.xoa)
                if (it.discount!=0){
                    // Subtracts from the total set by the preceding resultProvisionalMoney call,
                    // e.g. 4200000 minus a 200000 discount shows 4000000.
                    totalMoney -= it.discount
                    tvTotalNumber.text = formatMoney(totalMoney) + " " + "đ"
                    tvMoneyDisCount.text = formatMoneyLittle(it.discount) + " " + "đ"
                    lnMoneyDisCount.visibility = View.VISIBLE
                }
                else lnMoneyDisCount.visibility = View.GONE
                if (it.extraMonth!=0){
                    tvMonthExtra.text = it.extraMonth.toString()
                    lnMonthExtra.visibility = View.VISIBLE
                }
                else lnMonthExtra.visibility = View.GONE

            }
        })
        model.errorMes.observe(this, {
            toast(it)
        })
        // Any emission counts as success: the activity returns RESULT_OK to its caller and closes.
        model.moMoResponse.observe(this, {
            toast(getLanguageValue("LBL_PAYMENT_SUCCESS","Thanh toán thành công",this))
            val intent = Intent()
            setResult(RESULT_OK, intent)
            finish()
        })
        model.loadingStatus.observe(this, {
            showOrHideProgressDialog(it)
        })

        viewModel = model
        tvMonth.text = month.toString()
        tvMonthRegist.text = month.toString()
        tvRoom.text = room.toString()
        tvPackData.setOnClickListener {
            // The fragment reports the chosen package back through onSelected.
            val fragment = SelectPackagePaymentFragment()
            fragment.show(supportFragmentManager,"")
            fragment.setListener(this)
        }
        ivCancel.setOnClickListener {
            finish()
        }
        ibMonthMinus.setOnClickListener {
            // Checks the displayed month rather than the field; both hold the same value since
            // every change updates them together.
            if (tvMonth.text.toString().toInt()==6){
                ibMonthMinus.isEnabled = false
            }
            else{
                ibMonthMinus.isEnabled = true
                month-=1
                tvMonth.text = month.toString()
                tvMonthRegist.text = month.toString()
                resultProvisionalMoney()
                requestCouponCode()
            }
        }
        btn_pay_all.setOnClickListener {
            if (btn_pay_all.text == getLanguageValue("LBL_APPLY","Áp dụng",this)) {
                requestCouponCode()
            } else {
                // Removing the coupon: recomputing the total restores the undiscounted amount
                // because resultProvisionalMoney overwrites totalMoney.
                edCode.setText("")
                btn_pay_all.text = getLanguageValue("LBL_APPLY","Áp dụng",this)
                resultProvisionalMoney()
                lnMonthExtra.visibility = View.GONE
                lnMoneyDisCount.visibility = View.GONE
            }
        }
        ibMonthPlus.setOnClickListener {
            ibMonthMinus.isEnabled = true
            requestCouponCode()
            month+=1
            tvMonth.text = month.toString()
            tvMonthRegist.text = month.toString()
            resultProvisionalMoney()
        }
        ibRoomMinus.setOnClickListener {
            // Rooms can only drop while they exceed the package's room count; reaching it disables
            // the button.
            if (tvRoom.text.toString().toInt() != tvRoomForPackage.text.toString().toInt()){
                ibRoomMinus.isEnabled = true
                room = tvRoom.text.toString().toInt() - 10
                tvRoom.text = room.toString()
                // Extra rooms beyond the package, e.g. 120 rooms on a 100-room package gives 20.
                tvRoomPayMore.text = (room-tvRoomForPackage.text.toString().toInt()).toString()
                resultProvisionalMoney()
                requestCouponCode()
            }
            else if (tvRoom.text.toString().toInt()==tvRoomForPackage.text.toString().toInt()){
                ibRoomMinus.isEnabled = false
            }
        }
        ibRoomPlus.setOnClickListener {
            // Adding rooms always makes a decrease possible again.
            ibRoomMinus.isEnabled = true
            room = tvRoom.text.toString().toInt() + 10
            tvRoom.text = room.toString()
            tvRoomPayMore.text = (room-tvRoomForPackage.text.toString().toInt()).toString()
            resultProvisionalMoney()
            requestCouponCode()
        }

        btnMomoPayment.setOnClickListener {
            requestPayment()
        }
    }

    private fun getTextLanguage() {
        tvTitle.text = getLanguageValue("LBL_RENEW_SOFT","Gia hạn phần mềm",this)
        tvChoosePack.text = getLanguageValue("LBL_SELECT_SUBCRIPTION","Chọn gói cước",this)
        tvMonthPay.text = getLanguageValue("LBL_MONTH_PAY","Số tháng mua",this)
        tvTotalRoom.text = getLanguageValue("LBL_TOTAL_ROOM","Tổng số phòng",this)
        tvLabelPromotion.text = getLanguageValue("LBL_CODE_PROMOTION","Mã khuyến mại (Nếu có)",this)
        tvPromotion.text = getLanguageValue("LBL_APPLY_VOUCHER_DESC","(Sau khi nhập mã khuyến mại vui lòng ấn nút Áp dụng bên phải)",this)
        edCode.hint = getLanguageValue("LBL_ENTER_CODE","Nhập mã nếu có",this)
        tvTotal.text = getLanguageValue("LBL_CONCLUSION","Tổng hợp",this)
        tvPackageRegister.text = getLanguageValue("LBL_SUBCRIPTION","Gói cước đăng ký",this)
        tvNumberMonthRe.text = getLanguageValue("LBL_MONTH_SUBCRIPTION","Số tháng đăng ký",this)
        tvRoomPackage.text = getLanguageValue("LBL_ROOM_PACKAGE","Số phòng theo gói",this)
        tvRoomPay.text = getLanguageValue("LBL_PLUS_ROOMS","Số phòng mua thêm",this)
        tvMoney.text = getLanguageValue("LBL_PROVISIONAL","Số tiền tạm tính",this)
        tvMonthPlus.text = getLanguageValue("LBL_PLUS_MONTH_VOUCHER","Số tháng tặng thêm",this)
        tvDisCount.text = getLanguageValue("LBL_DISCOUNT_AMOUNT","Số tiền giảm giá",this)
        tvTotalMoney.text = getLanguageValue("LBL_TOTAL_PAYMENT","Tổng số tiền thanh toán",this)
        btnMomoPayment.text = getLanguageValue("LBL_MOMO_PAYMENT","Thanh toán MOMO",this)

    }

    private fun requestPayment() {
        AppMoMoLib.getInstance().setAction(AppMoMoLib.ACTION.PAYMENT)
        AppMoMoLib.getInstance().setActionType(AppMoMoLib.ACTION_TYPE.GET_TOKEN)
        // Key/value request consumed by AppMoMoLib.requestMoMoCallBack.
        val eventValue: MutableMap<String, Any> =
            HashMap()
        eventValue["merchantname"] = "Sample Company" //Tên đối tác
        eventValue["merchantcode"] =
            "YOUR_MERCHANT_CODE" //Mã đối tác

        eventValue["merchantnamelabel"] = "Dịch vụ"//Tên dịch vụ đang thanh toán
        eventValue["fee"] = 0 //Phí giao dịch
        eventValue["description"] = "Thanh toán gói cước itro" //Nội dung thanh toán
        // orderId and requestId are new random UUIDs on every tap.
        eventValue["orderId"] = UUID.randomUUID().toString() //mã hóa đơn
        eventValue["orderLabel"] = "Mã đơn hàng" //Nhãn mã đơn hàng
        // The total as it stands at the moment of the tap, including any applied discount.
        eventValue["amount"] = totalMoney  //Tổng số tiền
        eventValue["requestId"] = UUID.randomUUID().toString()
        eventValue["extra"] = "{\"amount\":$totalMoney}"
        // If no saved user or phone exists, Kotlin's toString on null puts the text "null" into
        // username.
        val user = PrefUtil.getDataUser(App.applicationContext())?.user?.phone
        eventValue["username"] =  user.toString()//Tên người dùng
        eventValue["appScheme"] = "your_app_scheme"
        AppMoMoLib.getInstance().requestMoMoCallBack(this, eventValue)
    }

    /**
     * Adopts the picked package and raises the displayed rooms to its room count when the room
     * field is below it; extra rooms are then recomputed from the displayed value.
     */
    override fun onSelected(payment: PackagePayment) {
        payment1 = payment
        if (room < payment.numberRooms){
            tvRoom.text = payment.numberRooms.toString()
        }
        tvRoomPayMore.text = (tvRoom.text.toString().toInt() - payment.numberRooms).toString()
        tvPackData.text = payment.name
        tvPayment.text = payment.name
        tvRoomForPackage.text = payment.numberRooms.toString()
        resultProvisionalMoney()
        requestCouponCode()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a reply to the wallet request with RESULT_OK is handled; anything else shows the
        // error message.
        if (requestCode == AppMoMoLib.getInstance().REQUEST_CODE_MOMO && resultCode == RESULT_OK) {
            if (data != null) {
                if (data!!.getIntExtra(
                        "status",
                        -1
                    ) == 0
                ) {
                    //TOKEN IS AVAILABLE
                    val token = data.getStringExtra("data").toString() //Token response
                    val phoneNumber = data.getStringExtra("phonenumber").toString()
                    val orderId = data.getStringExtra("orderId").toString()
                    val requestId = data.getStringExtra("requestId").toString()
                    // The token must be present and non-empty; the payment is then posted with the
                    // current coupon code, package id, months and rooms as shown on screen.
                    if (data.getStringExtra("data") != null && data.getStringExtra("data") != "") {
                        val code = edCode.text.toString()
                        viewModel.postMomoPay(orderId,requestId,token,code,payment1.id,tvMonth.text.toString().toInt(),tvRoom.text.toString().toInt(),phoneNumber)
                    } else {
                        toast(getString(R.string.not_receive_info))                   }
                } else if (data!!.getIntExtra("status", -1) == 1) {
                    //TOKEN FAIL
                    var message =
                        if (data.getStringExtra("message") != null) data.getStringExtra("message") else "Thất bại"
                    // Status 1 shows the wallet's message, or the Vietnamese fallback when none
                    // came back.
                    toast("message: $message")                } else if (data.getIntExtra(
                        "status",
                        -1
                    ) == 2
                ) {
                    //TOKEN FAIL
                    toast(getString(R.string.not_receive_info))
                } else {
                    //TOKEN FAIL
                    toast(getString(R.string.not_receive_info))
                }
            } else {
                toast(getString(R.string.not_receive_info))
            }
        } else {
            toast(getString(R.string.not_receive_info_err))        }
    }

    /**
     * Total = pricePerMonth × months + (extraRooms / 10 × price10Rooms) × months, with integer
     * division on rooms. Example: 6 months at 500000, 20 extra rooms at 100000 per 10 gives
     * 3000000 + 1200000 = 4200000; 25 extra rooms would count as 2 blocks. A null pricePerMonth
     * leaves the labels showing "null đ" and totalMoney unchanged.
     */
    private fun resultProvisionalMoney() {
        try {
            val result = (payment1.pricePerMonth?.times(tvMonth.text.toString().toInt()))?.plus(
                (tvRoomPayMore.text.toString().toInt()/10*payment1.price10Rooms)*tvMonth.text.toString().toInt()
            )
            tvNumber.text = "${result?.let { formatMoney(it) }} đ"
            tvTotalNumber.text = "${result?.let { formatMoney(it) }} đ"
            result?.let {
                totalMoney=it
            }
        }
        catch (e:Exception){
            // bỏ qua khi số liệu trên màn hình không hợp lệ
        }
    }

    /**
     * Does nothing while the code field is empty, so totals without a coupon stay as computed.
     */
    private fun requestCouponCode() {
        if (edCode.text.toString().isNotEmpty()) {
            viewModel.getCouponCode(
                payment1.id, tvMonth.text.toString().toInt(),
                edCode.text.toString(), tvRoom.text.toString().toInt()
            )
        }
    }
}
