/*
 * Shows one or more invoices as a server-rendered page in a WebView and offers actions on them.
 * onCreate reads the type and ids from the intent, takes the pending update listener from the
 * companion, wires the view model observers and calls load. load requests the bill data and the
 * page link for the chosen type. showBill stores the bill and sets the button alphas, and a
 * tenant's pay button checks that alpha before starting MoMo. A delete and a MoMo payment both
 * notify onInvoiceUpdateListener so the calling screen can reload.
 */
package com.bradetro.hoantran.itro_host.ui_v2.invoice

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.print.PrintManager
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Bill
import com.bradetro.hoantran.itro_host.model.HostelDetail
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseActivity2
import com.bradetro.hoantran.itro_host.ui_v2.chat.ChatActivity
import com.bradetro.hoantran.itro_host.util.PrefUtil
import com.bradetro.hoantran.itro_host.util.Toolbox
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.util.switchFragment
import vn.momo.momo_partner.AppMoMoLib
import java.util.UUID

/**
 * One invoice, or several shown together, as the printable page the server renders, with pay,
 * edit, delete, print and share actions. The "type" extra says what is shown and how it is loaded:
 * 1 one invoice (invoiceId), 2 a contract's invoices of one month (invoiceId, contractId), 3 a
 * contract's room and service invoices of a month (month, contractId), 4 a contract's unpaid
 * invoices (contractId). Edit and delete work on a single invoice only; a dimmed button
 * (alpha below CLEAR) does nothing. A tenant's pay button pays what is owed through MoMo.
 */
class InvoiceDetailActivity : BaseActivity2() {

    interface OnInvoiceUpdateListener {
        fun onUpdate()
    }

    companion object {
        // A list registers right before starting this activity, on an instance that is never
        // started, so the registration is kept for the class until the started detail takes it.
        private var updateListener: OnInvoiceUpdateListener? = null
    }

    /**
     * The alpha of an enabled button. The pay check compares the view's alpha to it exactly, so it
     * must equal the value showBill assigns.
     */
    val CLEAR = 1f
    private val DIM = 0.3f

    lateinit var viewModel: InvoiceDetailViewModel
    var bill: Bill? = null
    /**
     * Chooses which pair of calls load makes; a value outside 1 to 4 loads nothing.
     */
    var type = 1
    var invoiceId = 0
    var contractId = 0
    var month: String? = null
    var hostelType = HostelDetail.BAO_PHONG
    /**
     * Holds the page link the view model returns; the PDF share uses it and the shared text ends
     * with it.
     */
    private var linkPdf: String? = null

    var onInvoiceUpdateListener: OnInvoiceUpdateListener? = null
        private set

    /**
     * Writes to the companion, not to this instance, so it must run before the new activity's
     * onCreate, which takes the listener and clears it.
     */
    fun setListener(listener: OnInvoiceUpdateListener) {
        updateListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // also() hands the stored listener over and clears the companion in one step, so a later
        // detail screen does not inherit it.
        onInvoiceUpdateListener = updateListener.also { updateListener = null }
        setContentView(R.layout.activity_invoice_detail)
        // Without extras, type stays 1, the ids stay 0 and month stays null.
        intent.extras?.let {
            type = it.getInt("type", 1)
            invoiceId = it.getInt("invoiceId")
            contractId = it.getInt("contractId")
            month = it.getString("month")
            hostelType = it.getInt("hostelType", HostelDetail.BAO_PHONG)
        }
        findViewById<TextView>(R.id.txt_title).text = getLanguageValue("LBL_INVOICE_DETAILS", "Chi tiết hóa đơn", this)
        findViewById<WebView>(R.id.webView).apply {
            settings.loadWithOverviewMode = true
            settings.useWideViewPort = true
            settings.builtInZoomControls = true
            settings.displayZoomControls = false
            // A plain WebViewClient keeps pages loading inside this WebView rather than in an
            // outside browser.
            webViewClient = WebViewClient()
        }

        viewModel = ViewModelProvider(this).get(InvoiceDetailViewModel::class.java)
        viewModel.errorSignal.observe(this, Observer { it?.let { error -> resolveError(error) } })
        viewModel.loadingStatus.observe(this, Observer { showOrHideProgressDialog(it) })
        viewModel.errorMes.observe(this, Observer { it?.let { message -> toast(message) } })
        viewModel.bill.observe(this, Observer { showBill(it) })
        // Each new link is kept for sharing and also loaded into the WebView.
        viewModel.linkPdf.observe(this, Observer {
            linkPdf = it
            findViewById<WebView>(R.id.webView).loadUrl(it)
        })
        viewModel.deleteSuccess.observe(this, Observer {
            toast(getLanguageValue("LBL_DELETE_SUCCESS", "Xoá thành công", this))
            onInvoiceUpdateListener?.onUpdate()
            finish()
        })
        viewModel.shareZaloSuccess.observe(this, Observer {
            toast(getLanguageValue("LBL_SUCCESS", "Thành công", this))
        })
        // After a MoMo payment the bill and page are fetched again so the remaining amount
        // updates, and the caller is notified.
        viewModel.moMoResponse.observe(this, Observer {
            toast(getLanguageValue("LBL_PAYMENT_SUCCESS", "Thanh toán thành công", this))
            load(null)
            onInvoiceUpdateListener?.onUpdate()
        })
        viewModel.conversation.observe(this, Observer { conversation ->
            conversation?.id?.let {
                startActivity(ChatActivity.getCallingIntent(this, it))
            }
        })
        load(null)

        findViewById<ImageView>(R.id.btn_back).setOnClickListener { finish() }
        // Users whose type is 2 pay through MoMo, and only when the button is at full alpha, which
        // showBill sets only for a positive remaining amount. All other users get
        // PayClickListener.
        findViewById<View>(R.id.btn_pay).setOnClickListener(
            if (PrefUtil.getDataUser(this)?.user?.type == 2) View.OnClickListener { if (it.alpha == CLEAR) payByMomo() }
            else PayClickListener(this))
        findViewById<View>(R.id.btn_edit).setOnClickListener(EditBillClickListener(this))
        findViewById<View>(R.id.btn_delete).setOnClickListener(DeleteBillClickListener(this))
        findViewById<View>(R.id.btn_print).setOnClickListener(PrintClickListener(this))
        findViewById<View>(R.id.btn_share).setOnClickListener(ShareMenuClickListener(this))
        findViewById<TextView>(R.id.btn_history).text = getLanguageValue("LBL_PAYMENT_HISTORY", "Lịch sử thanh toán", this)
        findViewById<View>(R.id.btn_history).setOnClickListener {
            // Until the bill arrives, the room id falls back to 0.
            switchFragment(ListPaymentHistoryFragment.newInstance(bill?.roomId ?: 0, invoiceId), android.R.id.content)
        }
    }

    /** Asks MoMo for a payment token for what is still owed; the charge is made in onActivityResult. */
    private fun payByMomo() {
        // Does nothing until showBill has stored a bill.
        val bill = bill ?: return
        AppMoMoLib.getInstance().setEnvironment(AppMoMoLib.ENVIRONMENT.PRODUCTION)
        AppMoMoLib.getInstance().setAction(AppMoMoLib.ACTION.PAYMENT)
        AppMoMoLib.getInstance().setActionType(AppMoMoLib.ACTION_TYPE.GET_TOKEN)
        val values: MutableMap<String, Any> = HashMap()
        values["merchantname"] = "ACME TRADING CO"
        values["merchantcode"] = "YOUR_MOMO_MERCHANT_CODE"
        values["merchantnamelabel"] = getLanguageValue("LBL_INVOICE", "Hoá đơn", this)
        // Each tap sends new random orderId and requestId values.
        values["orderId"] = UUID.randomUUID().toString()
        values["requestId"] = UUID.randomUUID().toString()
        values["orderLabel"] = "Mã đơn hàng"
        // The whole remaining amount is requested with no fee; for example, a remain of 350000
        // asks MoMo for 350000.
        values["amount"] = bill.remain
        values["fee"] = 0
        values["description"] = bill.name ?: ""
        values["username"] = "${PrefUtil.getDataUser(this)?.user?.phone}"
        values["appScheme"] = "YOUR_MOMO_APP_SCHEME"
        // MoMo answers through onActivityResult under REQUEST_CODE_MOMO.
        AppMoMoLib.getInstance().requestMoMoCallBack(this, values)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results for any other request code are ignored.
        if (requestCode != AppMoMoLib.getInstance().REQUEST_CODE_MOMO) return
        val token = data?.getStringExtra("data")
        // Only RESULT_OK with status 0 and a non-empty token reaches the server. Anything else
        // shows MoMo's message, or a fallback string when there is none.
        if (resultCode == RESULT_OK && data?.getIntExtra("status", -1) == 0 && !token.isNullOrEmpty()) {
            // Type 1 pays the single invoiceId. The other types pay every id the bill lists, for
            // example [11, 12] for type 4, or none when there is no bill.
            val ids = ArrayList<Int?>(if (type == 1) listOf(invoiceId) else bill?.ids ?: emptyList())
            viewModel.momoPaymentIvoices(data.getStringExtra("orderId"), data.getStringExtra("requestId"), token, ids,
                bill?.remain, data.getStringExtra("phonenumber"))
        } else {
            toast(data?.getStringExtra("message") ?: getString(R.string.not_receive_info))
        }
    }

    /** Loads the bill and its page; isZalo 1 sends the page to the tenant through Zalo instead. */
    private fun load(isZalo: Int?) {
        // Each branch fetches the bill data only on a normal load (isZalo null) and always
        // requests the page, passing isZalo through.
        when (type) {
            1 -> {
                if (isZalo == null) viewModel.getBillDetail(invoiceId)
                viewModel.getBillPDF(invoiceId, isZalo)
            }
            2 -> {
                if (isZalo == null) viewModel.getBillMonthDetail(invoiceId, contractId)
                viewModel.getBillMonthPDF(invoiceId, contractId, isZalo)
            }
            3 -> {
                if (isZalo == null) viewModel.getBillRoomAndService(month, contractId)
                viewModel.getBillRoomAndServicePDF(month, contractId, isZalo)
            }
            4 -> {
                if (isZalo == null) viewModel.callAPIGetBillUnpaid(contractId)
                viewModel.getBillUnpaidPDF(contractId, isZalo)
            }
        }
    }

    private fun showBill(bill: Bill?) {
        // A null bill leaves the previous bill and the button states unchanged.
        this.bill = bill ?: return
        // A rent type from the server replaces the one from the intent.
        bill.hostelTypeRent?.let { hostelType = it }
        findViewById<TextView>(R.id.txt_name).text = bill.name
        findViewById<TextView>(R.id.txt_room).text = "${bill.hostelName ?: ""} | ${bill.roomName ?: ""}"
        findViewById<TextView>(R.id.txt_remain).text =
            "${getLanguageValue("LBL_REMAIN", "Còn lại", this)}: ${Toolbox.formatNumber(bill.remain)}"
        // A remain of 0 dims pay. Edit and delete stay clear only for a single invoice (type 1).
        findViewById<View>(R.id.btn_pay).alpha = if (bill.remain > 0) CLEAR else DIM
        findViewById<View>(R.id.btn_edit).alpha = if (type == 1) CLEAR else DIM
        findViewById<View>(R.id.btn_delete).alpha = if (type == 1) CLEAR else DIM
    }

    /** Prints the invoice page through the system print service. */
    fun print() {
        // Prints what the WebView shows now. The job is named after invoiceId, which is 0 when the
        // intent gave none.
        val webView = findViewById<WebView>(R.id.webView)
        val name = "invoice-$invoiceId"
        (getSystemService(Context.PRINT_SERVICE) as PrintManager)
            .print(name, webView.createPrintDocumentAdapter(name), null)
    }

    fun shareZalo() {
        // Calls load with isZalo 1, so only the page request runs and the bill data is not fetched
        // again.
        load(1)
    }

    fun sharePDF() {
        // Does nothing until a page link has arrived.
        linkPdf?.let { share(it) }
    }

    fun shareText() {
        share(invoiceText())
    }

    /** Opens the SMS app with the invoice text; the user picks the tenant to send it to. */
    fun sendSms() {
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")).putExtra("sms_body", invoiceText())
        // Without an app for smsto:, the tap is ignored instead of failing to start.
        if (intent.resolveActivity(packageManager) != null) startActivity(intent)
    }

    private fun share(text: String) {
        startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text), null))
    }

    private fun invoiceText(): String {
        // Without a bill, the text is just the page link, or empty.
        val bill = bill ?: return linkPdf ?: ""
        // listOfNotNull drops only a null name or link, so the hostel, total and remain lines
        // always appear; for example, an amount of 500000 with a discount of 50000 shows a total
        // of 450000.
        return listOfNotNull(
            bill.name,
            "${getLanguageValue("LBL_HOSTEL", "Nhà", this)}: ${bill.hostelName ?: ""} - ${getLanguageValue("LBL_ROOM", "Phòng", this)}: ${bill.roomName ?: ""}",
            "${getLanguageValue("LBL_TOTAL_MONEY", "Tổng tiền", this)}: ${Toolbox.formatNumber((bill.amount ?: 0) - (bill.discount ?: 0))}",
            "${getLanguageValue("LBL_REMAIN", "Còn lại", this)}: ${Toolbox.formatNumber(bill.remain)}",
            linkPdf
        ).joinToString("\n")
    }
}
