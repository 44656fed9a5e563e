/*
 * Shows a post-boost purchase and pays for it through the MoMo app. onCreate reads the post, day
 * count and amount from the launching intent, fills the screen and moves mCalendar forward to the
 * end date. The MoMo button hands a payment request to AppMoMoLib, and its answer arrives in
 * onActivityResult. A valid token is passed to the view model with the start and end timestamps.
 * When moMoResponse emits, the screen posts a sticky MomoPaymentEvent, returns RESULT_OK and
 * closes.
 */
package com.bradetro.hoantran.itro_host.ui_find_room.post

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.eventbus.MomoPaymentEvent
import com.bradetro.hoantran.itro_host.manager.App
import com.bradetro.hoantran.itro_host.model.Post
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseActivity2
import com.bradetro.hoantran.itro_host.util.PrefUtil
import com.bradetro.hoantran.itro_host.util.asMoney
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bumptech.glide.Glide

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.HashMap
import java.util.UUID

import kotlinx.android.synthetic.main.activity_payment_post.*

import org.greenrobot.eventbus.EventBus

import vn.momo.momo_partner.AppMoMoLib

class PaymentPostActivity : BaseActivity2() {

    private lateinit var viewModel: PaymentPostViewModel
    private var post = Post()
    private var numberDay = 0
    private var totalMoney: Long = 0
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    /**
     * Starts at creation time and is moved forward by setDataFromBundle to become the end date,
     * while mCurrentDate stays at creation time as the start.
     */
    private val mCalendar = Calendar.getInstance()
    private val mCurrentDate = Calendar.getInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment_post)
        getTextLanguage()
        AppMoMoLib.getInstance().setEnvironment(AppMoMoLib.ENVIRONMENT.PRODUCTION)
        viewModel = ViewModelProvider(this).get(PaymentPostViewModel::class.java)
        // Any emission counts as a confirmed payment. The event is sticky, so subscribers that
        // register later still receive it.
        viewModel.moMoResponse.observe(this, Observer {
            toast(getLanguageValue("LBL_PAYMENT_SUCCESS","Thanh toán thành công",this))
            EventBus.getDefault().postSticky(MomoPaymentEvent("done"))
            intent.apply {
                setResult(RESULT_OK, this)
                finish()
            }
        })
        viewModel.loadingStatus.observe(this, Observer {
            showOrHideProgressDialog(it)
        })
        // The intent must carry all three extras; without them the cast or the !! throws.
        val extras = intent.extras
        post = extras?.getSerializable(RESULT_POST) as Post
        numberDay = extras!!.getInt(DAY)
        totalMoney = extras.getLong(TOTAL_MONEY)
        // Must run only once, because each call moves mCalendar further ahead.
        setDataFromBundle(post, numberDay, totalMoney)
        // Back finishes without setting a result, so the caller sees the default RESULT_CANCELED,
        // while the cancel icon below reports RESULT_OK.
        btn_back.setOnClickListener {
            finish()
        }
        ivCancel.setOnClickListener {
            intent.apply {
                setResult(RESULT_OK, this)
                finish()
            }
        }

        btnMomoPayment.setOnClickListener {
            requestPayment()
        }
    }

    private fun getTextLanguage(){
        tvTitle.text = getLanguageValue("LBL_PAYM","Thanh Toán",this)
        tvService.text = getLanguageValue("LBL_SERVICE","Dịch vụ",this)
        tvPostVip.text = getLanguageValue("LBL_PUSH_NOW","Đẩy tin ngay",this)
        tvMoney.text = getLanguageValue("LBL_AMOUNT_MONEY","Số tiền",this)
        tvChoosePay.text = getLanguageValue("LBL_CHOOSE_PAYMENT_FORM","Chọn hình thức thanh toán",this)
        tvPayment.text = getLanguageValue("LBL_MOMO_PAYMENT","Thanh toán MOMO",this)
        btnMomoPayment.text = getLanguageValue("LBL_MOMO_PAYMENT","Thanh toán MOMO",this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other request code, or a result other than OK, ends in the generic error toast.
        if (requestCode == AppMoMoLib.getInstance().REQUEST_CODE_MOMO && resultCode == Activity.RESULT_OK) {
            if (data != null){
                // Status 0 is treated as success and 1 shows MoMo's message; every other status
                // gets the generic toast.
                if (data.getIntExtra("status", -1) == 0){
                    // String interpolation turns a missing extra into the text "null", so the
                    // check below reads the raw extra to catch an absent or empty token.
                    val token = "${data.getStringExtra("data")}"
                    val orderId ="${data.getStringExtra("orderId")}"
                    val phoneNumber = "${data.getStringExtra("phonenumber")}"
                    val requestId = "${data.getStringExtra("requestId")}"
                    if(data.getStringExtra("data") != null && data.getStringExtra("data") != ""){
                        // orderId and requestId come from MoMo's reply here, not from the UUIDs
                        // generated in requestPayment.
                        viewModel.postCreateVip(totalMoney, post.id, phoneNumber, numberDay, dateFormat.format(mCurrentDate.time), dateFormat.format(mCalendar.time), orderId, requestId, token)
                    }
                    else{
                        toast(getString(R.string.not_receive_info))
                    }
                }
                else if(data.getIntExtra("status", -1) == 1){
                    toast("message: " + (data.getStringExtra("message") ?: "Thất bại"))
                }
                else if(data.getIntExtra("status", -1) == 2){
                    toast(getString(R.string.not_receive_info))
                }
                else {
                    toast(getString(R.string.not_receive_info))
                }
            }
            else {
                toast(getString(R.string.not_receive_info))
            }
        }
        else {
            toast(getString(R.string.not_receive_info_err))
        }
    }

    private fun setDataFromBundle(post: Post, numberDay: Int, totalMoney: Long) {
        Glide.with(this).load(post.medias?.firstOrNull()?.media).into(image)
        txt_title?.text = post.title
        txt_address.text = "${post.address}, ${post.wardName ?: ""}, ${post.districtName ?: ""}, ${post.provinceName ?: ""}"
        tvTotalMoney.text = totalMoney.asMoney()
        tvPostPrice.text = totalMoney.asMoney()
        // Example: numberDay 3 sets the end date three days after the screen opened; 0 or 1 both
        // give one day.
        if (numberDay > 1) {
            tvPostVip.text = "${getLanguageValue("LBL_PUSH_NEW","Đẩy tin",this)} $numberDay ${getLanguageValue("LBL_DAY","Ngày",this)}"
            mCalendar.add(Calendar.DAY_OF_MONTH, numberDay)
        } else {
            tvPostVip.text = getLanguageValue("LBL_PUSH_NOW","Đẩy tin ngay",this)
            mCalendar.add(Calendar.DAY_OF_MONTH, 1)
        }
    }
    private fun requestPayment() {
        AppMoMoLib.getInstance().setAction(AppMoMoLib.ACTION.PAYMENT)
        AppMoMoLib.getInstance().setActionType(AppMoMoLib.ACTION_TYPE.GET_TOKEN)
        // Builds the request map for a GET_TOKEN payment, with fresh orderId and requestId UUIDs
        // on each tap.
        val eventValue: MutableMap<String?, Any?> = HashMap()
        eventValue["merchantname"] = "ACME TRADING CO" //Tên đối tác
        eventValue["merchantcode"] = "YOUR_MOMO_MERCHANT_CODE" //Mã đối tác
        eventValue["merchantnamelabel"] = "Dịch vụ" //Tên Dịch vụ/Nhãn hiệu.
        eventValue["orderId"] = UUID.randomUUID().toString() //uniqueue id cho Bill order, giá trị duy nhất cho mỗi đơn hàng
        eventValue["requestId"] = UUID.randomUUID().toString() //uniqueue id cho giao dịch, giá trị duy nhất cho mỗi giao dịch
        eventValue["orderLabel"] = "Mã đơn hàng" //gán nhãn
        eventValue["amount"] = totalMoney //Số tiền, đơn vị tính bằng VNĐ
        eventValue["fee"] = 0 //Số tiền phí. Đơn vị tính bằng VNĐ
        eventValue["description"] = "Mua gói đăng tin" //Nội dung thông tin mô tả đơn hàng
        eventValue["extra"] = "{\"amount\":$totalMoney}"
        val phone = PrefUtil.getDataUser(App.applicationContext())?.user?.phone
        // Without a stored user or phone, the username becomes the text "null".
        eventValue["username"] = "$phone"
        eventValue["appScheme"] = "YOUR_MOMO_APP_SCHEME"

        AppMoMoLib.getInstance().requestMoMoCallBack(this, eventValue)
    }

    companion object{
        /**
         * Intent extra keys that the caller must use when launching this screen.
         */
        const val RESULT_POST = "post"
        const val DAY = "day"
        const val TOTAL_MONEY = "totalMoney"
    }
}
