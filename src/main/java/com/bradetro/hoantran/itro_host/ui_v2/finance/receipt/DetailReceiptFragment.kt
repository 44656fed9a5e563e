/*
 * Shows one receipt (a Payment passed in as a fragment argument) in a bottom sheet, where it can
 * be shared as text, printed over Bluetooth, edited or deleted. onActivityCreated fills the labels
 * and fields from the receipt, then wires the buttons to DetailReceiptViewModel,
 * CreateReceiptFragment, a share intent and the print flow. Printing runs in steps: print() calls
 * scan() until a socket is connected, onActivityResult takes the picked device and starts run() on
 * a worker thread, and mHandler brings the result back to the UI. A later print() writes the
 * receipt bytes to the connected socket on a second thread.
 */
package com.bradetro.hoantran.itro_host.ui_v2.finance.receipt

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ProgressDialog
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.extensions.OnButtonClickListener
import com.bradetro.hoantran.itro_host.extensions.showAlertDialog
import com.bradetro.hoantran.itro_host.manager.App
import com.bradetro.hoantran.itro_host.model.FileResponse
import com.bradetro.hoantran.itro_host.model.Payment
import com.bradetro.hoantran.itro_host.ui.activity.DeviceListActivity
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseBottomSheetFragment
import com.bradetro.hoantran.itro_host.util.FormatPrinter
import com.bradetro.hoantran.itro_host.util.Formatter
import com.bradetro.hoantran.itro_host.util.PrefUtil
import com.bradetro.hoantran.itro_host.util.Toolbox
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.util.setOnSingleClickListener
import com.bradetro.hoantran.itro_host.util.switchFragment
import com.bradetro.hoantran.itro_host.widget.SlideImage
import com.bradetro.hoantran.itro_host.widget.UnicodeFormatter

import kotlinx.android.synthetic.main.fragment_detail_receipt.*

import java.io.IOException
import java.io.OutputStream
import java.nio.ByteBuffer
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.UUID

/**
 * Acts as its own Runnable, so Thread(this) in onActivityResult runs the Bluetooth connect in
 * run(), and as the AdapterFile listener for taps on attachments.
 */
class DetailReceiptFragment : BaseBottomSheetFragment(),Runnable,
    AdapterFile.SelectFileAdapterListener{
    private val TAG = "DetailReceiptFragment"
    /**
     * Request codes used to tell the two startActivityForResult calls apart in onActivityResult.
     */
    private val REQUEST_CONNECT_DEVICE = 1
    private val REQUEST_ENABLE_BT = 2
    /**
     * Set in onActivityCreated before any observer or button reads it.
     */
    lateinit var viewModel: DetailReceiptViewModel
    /**
     * Shown while run() connects and dismissed by mHandler on either outcome.
     */
    private var mBluetoothConnectProgressDialog: ProgressDialog? = null
    /**
     * Written by run() on the worker thread, then read by print() to decide between scan() and
     * writing, and closed in onDestroy.
     */
    private var mBluetoothSocket: BluetoothSocket? = null

    /**
     * Stays null until scan() runs, so the first print() always goes through scan().
     */
    private var mBluetoothAdapter: BluetoothAdapter? = null
    /**
     * Set by the caller and told after a successful delete, just before this sheet dismisses
     * itself.
     */
    var onDataChangeListener: OnDataChangeListener? = null
    /**
     * Replaced by the argument in onActivityCreated; share and print read this field, not the
     * views, except for the date and note in the share text.
     */
    var receipt: Payment = Payment()
    private lateinit var adapterFile: AdapterFile
    /**
     * File strings kept in the same order as the adapter's data, so a tapped position in
     * onPlaceClick indexes the matching image.
     */
    private var images = ArrayList<String>()
    /**
     * Set in onActivityResult from the picked address and used by run() to open the socket.
     */
    private var mBluetoothDevice: BluetoothDevice? = null
    /**
     * Parses dates of the form yyyy-MM-dd HH:mm:ss; formatOut prints them as dd/MM/yyyy, so the
     * time part is dropped on screen and on paper.
     */
    private val formatIn = SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss")
    private val formatOut = SimpleDateFormat("dd/MM/yyyy")
    /**
     * The service UUID that run() gives to createRfcommSocketToServiceRecord.
     */
    private val applicationUUID = UUID
        .fromString("00001101-0000-1000-8000-00805F9B34FB")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_detail_receipt, container, false
        )
    }

    /**
     * Called after a delete succeeds, so the opener can update its own data.
     */
    interface OnDataChangeListener {
        fun onDelete()
    }

    /**
     * Runs after onCreateView, so the synthetic view properties used here already point at the
     * inflated layout.
     */
    @SuppressLint("MissingPermission")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        getTextLaguage()
        viewModel = ViewModelProvider(this).get(
            DetailReceiptViewModel::class.java
        )

        // Every non-null error value is handed to resolveError.
        viewModel.errorSignal.observe(viewLifecycleOwner, Observer {
            it?.let {
                resolveError(it)
            }
        })
        val dataUser = PrefUtil.getDataUser(App.applicationContext())
        // For users of type 6 each button is dimmed and disabled unless the stored permission list
        // holds its name, "edit-spend" for update and "delete-spend" for delete; other types keep
        // both enabled here.
        if (dataUser?.user?.type == 6) {
            if (!PrefUtil.getListPermissionName(App.applicationContext())
                    .contains("edit-spend")
            ) {
                btn_update!!.alpha = 0.3f
                btn_update.isEnabled = false
            }
            if (!PrefUtil.getListPermissionName(App.applicationContext())
                    .contains("delete-spend")
            ) {
                btn_delete!!.alpha = 0.3f
                btn_delete.isEnabled = false
            }
        }
        val dataUser1 = PrefUtil.getDataUser(App.applicationContext())
        // Users of type 2 see no button row at all.
        if (dataUser1?.user?.type == 2) {
            view_button.visibility = View.GONE
        }
        // Must run before the argument block, since it builds adapterFile, which is lateinit and
        // is read there.
        initAdapters()
        // All field filling, button listeners and view model observers live in this block, so with
        // no arguments none of them are set.
        arguments?.let {
            receipt = it.getSerializable(RECEIPT) as Payment

            txt_type!!.text = receipt.typeName
            txt_money!!.text = Toolbox.formatNumber(receipt.amount?:0)
            txt_money_info!!.text = receipt.name
            txt_hostel!!.text = receipt.hostelName
            // A receipt without roomId hides the room row and its divider.
            if (receipt.roomId == null) {
                view_room!!.visibility = View.GONE
                line_room!!.visibility = View.GONE
            } else {
                view_room!!.visibility = View.VISIBLE
                line_room!!.visibility = View.VISIBLE
                txt_room!!.text = receipt.roomName
            }
            if (receipt.payer.isNullOrEmpty()) {
                view_payer!!.visibility = View.GONE
                line_payer!!.visibility = View.GONE
            } else {
                view_payer!!.visibility = View.VISIBLE
                line_payer!!.visibility = View.VISIBLE
                txt_payer!!.text = receipt.payer
            }
            val dataUser2 = PrefUtil.getDataUser(App.applicationContext())
            val user = dataUser2?.user

            // The receiver row shows only when the receipt's user has an id above zero that
            // differs from the current user's id, and the current user is of type 1; in every
            // other case it is hidden.
            if (receipt.user != null && (receipt.user?.id?:0) > 0 && receipt.user?.id != user?.id  && user?.type == 1) {
                view_receiver!!.visibility = View.VISIBLE
                line_receiver!!.visibility = View.VISIBLE
                txt_receiver!!.text = receipt.user?.name
            }  else {
                view_receiver!!.visibility = View.GONE
                line_receiver!!.visibility = View.GONE
            }

            // Cleared first so images matches the adapter data exactly when this block runs again.
            images.clear()
            receipt.files?.let { adapterFile.setData(it) }
            receipt.files?.forEach {
                images.add(it.file.toString())
            }
            // If files is null, the !! throws, the catch prints it and tvAttach keeps the
            // visibility from the layout.
            try {
                if (receipt.files?.isNotEmpty()!!) {
                    tvAttach.visibility = View.VISIBLE
                } else {
                    tvAttach.visibility = View.GONE
                }
            } catch (e: Exception) {
                print(e)
            }
            rvImage.setHasFixedSize(true)
            rvImage.layoutManager = LinearLayoutManager(
                rvImage.context, LinearLayoutManager.HORIZONTAL, false
            )
            rvImage.adapter = adapterFile

            try {
                // If dateAction is null or does not match formatIn, txt_date keeps its layout text.
                // The share text reuses txt_date.
                receipt.dateAction?.let { txt_date.text = formatOut.format(formatIn.parse(it)) }
            } catch (e: ParseException) {

            }
            // Any value other than 1, null included, shows as bank transfer; only 1 shows as cash.
            if (receipt.paymentMethod!= 1){
                txt_payment_method.text = getLanguageValue(
                    "LBL_BANK_TRANSFER", "Chuyển khoản",
                    requireActivity()
                )
            } else {
                txt_payment_method.text = getLanguageValue(
                    "LBL_CASH", "Tiền mặt", requireActivity()
                )
            }
            // The note row is hidden when the note is empty or just repeats the receipt's name.
            if (receipt.note.isNullOrEmpty()||receipt.note == receipt.name) {
                view_note.visibility = View.GONE
                line_note.visibility = View.GONE
            }
            else {
                view_note.visibility = View.VISIBLE
                line_note.visibility = View.VISIBLE
                txt_note.text = receipt.note
            }

            // Asks for confirmation first; a null id is sent to deleteReceipt as 0, and the result
            // comes back through deleteSuccess.
            btn_delete.setOnClickListener {
                context?.let {
                    this.showAlertDialog(
                        getLanguageValue(
                            "LBL_DELETE_RECEIPT", "Bạn muốn xoá phiếu thu này ?",
                            requireActivity()
                        ),
                        getString(R.string.xoa),
                        object : OnButtonClickListener {
                            override fun onClick() {
                                viewModel.deleteReceipt(receipt.id?:0)
                            }
                        }
                    )
                }
            }
            // Opens CreateReceiptFragment for this receipt over android.R.id.content, with true as
            // its second argument, then closes this sheet.
            btn_update.setOnClickListener {
                this.switchFragment(
                    CreateReceiptFragment.newInstance(
                        receipt, true
                    ).apply {
                        onCreateSuccessListener = object : CreateReceiptFragment.OnCreateSuccessListener {
                            override fun onSuccess() {

                            }
                        }
                    }, android.R.id.content
                )
                this.dismiss()
            }
            // On success: toast, tell onDataChangeListener, then dismiss; the emitted value itself
            // is not read.
            viewModel.deleteSuccess.observe(
                viewLifecycleOwner,
                Observer { success ->
                    toast(getString(R.string.label_delete))
                    onDataChangeListener?.onDelete()
                    this.dismiss()
                })
            // Shows or hides the progress dialog as the view model's loading status changes.
            viewModel.loadingStatus.observe(viewLifecycleOwner, Observer
            {
                showOrHideProgressDialog(it)
            })
        }
        // Each tap either starts the connect flow or prints, as decided in print().
        ivPrint.setOnClickListener{
            print()
        }
        // Builds a multi-line text from the receipt, one "label : value" line per field, and hands
        // it to composeShare; type, content, hostel, payer and receiver lines are skipped when the
        // value is null.
        ivshare.setOnSingleClickListener(View.OnClickListener {
            val builder = StringBuilder()

            val payment = receipt

            builder.append(
                getLanguageValue(
                    "LBL_RECEIPT", "Phiếu thu",
                    requireActivity()
                ) + "\n"
            )
            payment.typeName?.let {
                builder.append(
                    getLanguageValue(
                        "LBL_TYPE_OF_VOTE", "Loại phiếu",
                        requireActivity()
                    ) + " : " + payment.typeName + "\n"
                )
            }
            builder.append(
                getLanguageValue(
                    "LBL_AMOUNT_MONEY", "Số tiền",
                    requireActivity()
                ) + " : " + Toolbox.formatNumber(payment.amount?:0) + "\n"
            )

            payment.name?.let {
                builder.append(
                    getLanguageValue(
                        "LBL_CONTENT", "Nội dung",
                        requireActivity()
                    ) + " : " + payment.name + "\n"
                )
            }
            payment.hostelName?.let {
                builder.append(
                    getLanguageValue(
                        "LBL_HOSTEL", "Nhà",
                        requireActivity()
                    ) + " : " + payment.hostelName + " \n"
                )
            }
            builder.append(
                getLanguageValue(
                    "LBL_ROOM", "Phòng",
                    requireActivity()
                ) + " : " + payment.roomName + " \n"
            )
            payment.payer?.let {
                builder.append(
                    getLanguageValue(
                        "LBL_SUBMITTER", "Người nộp",
                        requireActivity()
                    ) + ": " + payment.payer + " \n"
                )
            }
            payment.receiver?.let {
                builder.append(
                    getLanguageValue(
                        "LBL_RECEIVER", "Người nhận",
                        requireActivity()
                    ) + ": " + payment.receiver + " \n"
                )
            }

            builder.append(
                getLanguageValue(
                    "LBL_DATE_PAYMENT", "Ngày thu",
                    requireActivity()
                ) + ": " + txt_date.text + " \n"
            )
            if (payment.paymentMethod != 1) {
                builder.append(
                    getLanguageValue("LBL_PAYMENT_METHOD", "Hình thức thanh toán",
                        requireActivity()) + " : " +
                        getLanguageValue(
                            "LBL_BANK_TRANSFER", "Chuyển khoản",
                            requireActivity()
                        ) + "\n"

                )
            } else {
                builder.append(
                    getLanguageValue("LBL_PAYMENT_METHOD", "Hình thức thanh toán",
                        requireActivity()) + " : " +
                    getLanguageValue(
                                          "LBL_CASH", "Tiền mặt",
                                          requireActivity()
                ) + "\n"
            )}
            // When the note row was hidden, txt_note was never set here, so this tests the text
            // from the layout.
            if (txt_note.text!="") {
                builder.append(
                    getLanguageValue(
                        "LBL_NOTE", "Ghi chú",
                        requireActivity()
                    ) + " : " + txt_note.text + '\n'
                )
            }

            val textPay = builder.toString()
            composeShare(textPay) })

    }
    /**
     * Sends plain text with ACTION_SEND and lets the system resolve which app receives it.
     */
    private fun composeShare(textPay: String) {
        val i = Intent()
        i.action = Intent.ACTION_SEND
        i.putExtra(Intent.EXTRA_TEXT, textPay)
        i.type = "text/plain"
        startActivity(i)
    }

    /**
     * Continues the print flow started in scan(): an enabled adapter leads to the device list, and
     * a picked device leads to the connect thread.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode,resultCode,data)
        if (requestCode == REQUEST_CONNECT_DEVICE) {
            if (resultCode == Activity.RESULT_OK) {


                try {
                    // Reads the address that DeviceListActivity returns under the "DeviceAddress"
                    // key.
                    val address = data?.extras
                        ?.getString("DeviceAddress")
                    Log.v(TAG, "Coming incoming address $address")
                    mBluetoothDevice = mBluetoothAdapter
                        ?.getRemoteDevice(address)


                    // The dialog cannot be cancelled by the user. Only mHandler dismisses it,
                    // once the connect attempt ends.
                    mBluetoothConnectProgressDialog = ProgressDialog
                        .show(
                            requireContext(), "Connecting...", (mBluetoothDevice?.name
                                    + " : " + mBluetoothDevice?.address),
                            true, false
                        )

                    // The connect runs off the UI thread; any exception above is printed and no
                    // thread starts.
                    val mBlutoothConnectThread = Thread(this)
                    mBlutoothConnectThread.start()
                } catch (e: Exception) {
                    System.out.print(e)
                }
            }
        } else if (requestCode == REQUEST_ENABLE_BT) {
            if (resultCode == Activity.RESULT_OK) {
                // Same step as scan() takes when the adapter is already on: log paired devices,
                // then open the device list.
                ListPairedDevices()
                val connectIntent = Intent(requireContext(), DeviceListActivity::class.java)
                startActivityForResult(connectIntent, REQUEST_CONNECT_DEVICE)
            } else {
                toast("Message");

            }


        }
    }
    /**
     * Starts with an empty list; onActivityCreated fills it from the receipt's files.
     */
    private fun initAdapters() {
        adapterFile = AdapterFile(ArrayList())
        adapterFile.setListener(this)
    }

    /**
     * newInstance stores the receipt under RECEIPT; onActivityCreated reads it back and casts it
     * to Payment.
     */
    companion object {
        private const val RECEIPT = "receipt"

        fun newInstance(receipt: Payment) =
            DetailReceiptFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(RECEIPT, receipt)
                }
            }
    }
    /**
     * Sends the receipt to the connected Bluetooth printer, or starts the connect flow when no
     * socket is connected yet.
     */
    fun print()
    {


        if(receipt==null){
            return;
        }

        // Two three-byte print-mode prefixes that differ only in their last byte; formatB goes
        // before the title and the divider, formatA before the body.
        val formatA = byteArrayOf(0x1B,0x21, 0x00)
        val formatB = byteArrayOf(0x1B,0x21, 32)

        // A tap sets up the adapter and the device picker until a socket is connected. Printing
        // happens on a later tap, once the socket is connected.
        if (mBluetoothAdapter == null || mBluetoothSocket?.isConnected != true) {
            scan();
        } else {
            // Writing runs on its own thread so blocking socket writes stay off the UI thread; any
            // exception stops the job at that point, and bytes already written stay sent.
            val t: Thread = object : Thread() {
                override fun run() {
                    try {
                        val os: OutputStream? = mBluetoothSocket?.outputStream
                        val buffer: ByteArray
                        buffer = "PHIEU THU".toByteArray(charset("UTF-8"))
                        os?.let { writeWithFormat(buffer, formatB, FormatPrinter.centerAlign(), it) }


                        // The body is built as one string and written in a single call, with each
                        // present field on its own line.
                        var text = "\n\n "
                        if (receipt.hostelName != null) {
                            val abc = arrayOf<Any>("Nha :", Formatter.removeAccent(receipt.hostelName))
                            // Label is left-aligned in 11 characters and value right-aligned in
                            // 19, with a space between: 11 + 1 + 19 = 31 characters, plus the
                            // leading space gives 32, the width of the divider line. Longer labels
                            // or values are not cut, only padded, so "Nguoi nop tien :" (16
                            // characters) gets no padding.
                            text += String.format("%1$-11s %2$19s", *abc) + "\n"
                        }
                        if (receipt.roomName != null) {
                            val abc = arrayOf<Any>("Phong :", Formatter.removeAccent(receipt.roomName))
                            text += " " + String.format("%1$-11s %2$19s", *abc) + "\n"
                        }
                        if (receipt.payer != null) {
                            val abc = arrayOf<Any>("Nguoi nop tien :", Formatter.removeAccent(receipt.payer))
                            text += "\n\n " + String.format("%1$-11s %2$19s", *abc) + "\n"
                        }
                        if (receipt.name != null) {
                            val abc = arrayOf<Any>("Ly do thu :", Formatter.removeAccent(receipt.name))
                            // This line uses a 13-character label column, so with short values it
                            // is two characters wider than the others.
                            text += " " + String.format("%1$-13s %2$19s", *abc) + "\n"
                        }
                        if (receipt.amount != null) {
                            // The amount is formatted by costToVnd, passed through removeAccent,
                            // and then every " d" is removed.
                            val abc = arrayOf<Any>("So tien :", Formatter.removeAccent(Formatter.costToVnd(receipt.amount?:0)).replace(" d".toRegex(), ""))
                            text += " " + String.format("%1$-11s %2$19s", *abc) + "\n"
                        }
                        if (receipt.note != null) {
                            val abc = arrayOf<Any>("Ghi chu :", Formatter.removeAccent(receipt.note))
                            text += " " + String.format("%1$-11s %2$19s", *abc) + "\n"
                        }
                        if (receipt.code != null) {
                            val abc = arrayOf<Any>("Ma phieu :", Formatter.removeAccent(receipt.code))
                            text += " " + String.format("%1$-11s %2$19s", *abc) + "\n"
                        }
                        if (receipt.moneyInfoName != null) {
                            val abc = arrayOf<Any>("Ma hoa don :", Formatter.removeAccent(receipt.moneyInfoName))
                            text += " " + String.format("%1$-11s %2$19s", *abc) + "\n"
                        }
                        if (receipt.dateAction != null) {
                            // dateAction is parsed with formatIn; if it does not match, the
                            // exception ends the job before this line and the lines after it.
                            val abc = arrayOf<Any>("Ngay thu :", Formatter.removeAccent(formatOut.format(formatIn.parse(receipt.dateAction))))
                            text += " " + String.format("%1$-11s %2$19s", *abc) + "\n"
                        }
                        if (receipt.createdAt != null) {
                            val abc = arrayOf<Any>("Ngay lap phieu :", Formatter.removeAccent(formatOut.format(formatIn.parse(receipt.createdAt))))
                            // The label is padded to 20 and the value takes the space it needs, so
                            // the date is not right-aligned like the other values.
                            text += " " + String.format("%1$-20s %2$1s", *abc) + "\n"
                        }
                        // The printer line names the user from preferences, read at print time
                        // rather than from the receipt.
                        val name =PrefUtil.getDataUser(requireActivity())?.user?.name
                        val abc = arrayOf<Any>("Nguoi in phieu:", Formatter.removeAccent(name ))

                        text += " " + String.format("%1$-21s %2$1s", *abc) + "\n"
                        var msg = text
                        os?.let { writeWithFormat(msg.toByteArray(charset("UTF-8")), formatA,FormatPrinter.leftAlign(), it) }
                        // The divider is written in formatB with no alignment prefix, so the
                        // alignment from the body's writeWithFormat still applies.
                        msg = "--------------------------------" + "\n\n "
                        os?.write(formatB)
                        os?.write(msg.toByteArray(charset("UTF-8")))
                        // Six single bytes follow. Each value goes through intToByteArray and
                        // OutputStream.write(int), which sends only the low 8 bits: 162 becomes
                        // the byte -94, -94 as an int, and 0xA2 on the wire.
                        os?.write(intToByteArray(0x1D).toInt())
                        os?.write(intToByteArray(104).toInt())
                        os?.write(intToByteArray(162).toInt())
                        os?.write(intToByteArray(29).toInt())
                        os?.write(intToByteArray(119).toInt())
                        os?.write(intToByteArray(0x2).toInt())
                    } catch (e: Exception) {
                        Log.e("PrinterActivity", "Exe ", e)
                    }
                }
            }
            t.start()
        }
    }

    /**
     * Gets the default adapter; with none it only shows a toast. A disabled adapter asks the user
     * to enable it, and the answer arrives in onActivityResult; an enabled one goes straight to
     * the device picker.
     */
    fun scan() {

        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        if (mBluetoothAdapter == null) {
            toast("Không tìm thấy thiết bị");
        } else {
            if (!mBluetoothAdapter!!.isEnabled) {
                val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT)
            } else {
                ListPairedDevices()
                val connectIntent = Intent(requireContext(), DeviceListActivity::class.java)
                startActivityForResult(connectIntent, REQUEST_CONNECT_DEVICE)
            }
        }
    }

    /**
     * Only logs each bonded device's name and address; the picking happens in DeviceListActivity.
     */
    private fun ListPairedDevices() {
        val mPairedDevices = mBluetoothAdapter?.bondedDevices
        if (mPairedDevices != null) {
            if (mPairedDevices.isNotEmpty()) {
                for (mDevice in mPairedDevices) {
                    Log.v(
                        TAG, "PairedDevices: " + mDevice.name + "  " + mDevice.address
                    )
                }
            }
        }
    }


    // Returns the lowest byte of the value, printing every byte of its big-endian form.
    fun intToByteArray(value: Int): Byte {
        // ByteBuffer writes big-endian, so b[3] holds the low byte: 0x1D gives 00 00 00 1D and
        // returns 0x1D.
        val b = ByteBuffer.allocate(4).putInt(value).array()

        for (k in b.indices) {
            println(
                "Byte  [" + k + "] = " + "0x"
                        + UnicodeFormatter.byteToHex(b[k])
            )
        }

        // since required byte is present in the last index of the byte array, we
        // are
        // returning the last byte.
        return b[3]
    }
    /**
     * Writes alignment, then mode, then the data, in that order, so the printer has both settings
     * before the text arrives. Returns false on an IOException, but the callers in print() do not
     * read the result.
     */
    fun writeWithFormat(buffer: ByteArray, pFormat: ByteArray?,pAlignment: ByteArray? ,mOutputStream: OutputStream): Boolean {
        try {
            mOutputStream.write(pAlignment);
            mOutputStream.write(pFormat)
            mOutputStream.write(buffer,0,buffer.size)
        } catch (e: IOException) {
            Log.e(TAG, "Exception during write", e)
            return false
        }

        return true
    }


    /**
     * Sets the fixed row labels from getLanguageValue, with the Vietnamese text as the fallback.
     */
    private fun getTextLaguage() {
        tvHouse.text = getLanguageValue(
            "LBL_HOSTEL", "Nhà",
            requireActivity()
        )
        tvRoom.text = getLanguageValue(
            "LBL_ROOM", "Phòng",
            requireActivity()
        )
        tvPayer.text = getLanguageValue(
            "LBL_SUBMITTER", "Người nộp",
            requireActivity()
        )
        tvReceiver.text = getLanguageValue(
            "LBL_RECEIVER", "Người nhận",
            requireActivity()
        )
        tvDateCollect.text = getLanguageValue(
            "LBL_DATE_PAYMENT", "Ngày thu",
            requireActivity()
        )
        tvCollectType.text = getLanguageValue(
            "LBL_PAYMENT_METHOD", "Hình thức thanh toán",
            requireActivity()
        )
        tvNote.text = getLanguageValue(
            "LBL_NOTE", "Ghi chú",
            requireActivity()
        )
        tvAttach.text = getLanguageValue(
            "LBL_ATTACHMENTS", "Tài liệu đính kèm",
            requireActivity()
        )
    }

    /**
     * Runs on the worker thread started after a device is picked, because connect() blocks until
     * the link is up or fails. On failure the socket is closed and the connecting dialog is
     * dismissed through mHandler.
     */
    override fun run() {
        try {
            mBluetoothSocket = mBluetoothDevice?.createRfcommSocketToServiceRecord(applicationUUID)
            // Discovery is cancelled before connect(), since a running discovery slows down the
            // connection.
            mBluetoothAdapter?.cancelDiscovery()
            mBluetoothSocket?.connect()
            // The empty message tells mHandler the connect succeeded; failures take the catch path
            // and skip the toast.
            mHandler.sendEmptyMessage(0)
        } catch (eConnectException: IOException) {
            Log.d(TAG, "CouldNotConnectToSocket", eConnectException)
            mBluetoothSocket?.let { closeSocket(it) }
            mHandler.post { mBluetoothConnectProgressDialog?.dismiss() }
            return
        }
    }

    /**
     * Close errors are only logged, so a failed close does not stop the failure path in run().
     */
    private fun closeSocket(nOpenSocket: BluetoothSocket) {
        try {
            nOpenSocket.close()
            Log.d(TAG, "SocketClosed")
        } catch (ex: IOException) {
            Log.d(TAG, "CouldNotCloseSocket")
        }
    }
    /**
     * Bound to the looper of the thread that builds the fragment, so the dismiss and toast
     * requested from run() happen on that thread rather than on the worker.
     */
    private val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            mBluetoothConnectProgressDialog?.dismiss()
            toast("DeviceConnected")
        }
    }
    /**
     * Closes any socket opened by run() when the fragment is destroyed; errors on close are logged
     * and super.onDestroy still runs.
     */
    override fun onDestroy() {
        try {
            if (mBluetoothSocket!=null) {
                mBluetoothSocket?.close()
            }
        } catch (e:Exception) {
            Log.e("Tag","Exe ", e);
        }
        super.onDestroy()
    }

    /**
     * Opens SlideImage with every attachment and starts at the tapped position, which lines up
     * with images because both lists come from the same files in the same order.
     */
    override fun onPlaceClick(space: FileResponse, position: Int) {
        startActivity(SlideImage.getCallingIntent(context,images,position))

    }
}
