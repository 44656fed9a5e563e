/*
 * Shows one payment (an expense slip) in a bottom sheet and lets the user delete it, open it for
 * editing, view its attachments or print it on a Bluetooth printer. The Payment arrives serialized
 * in the arguments and fills the views in onActivityCreated, while DetailPaymentViewModel handles
 * deletion and reports errors, loading and success through LiveData. Printing is two-phase: the
 * first tap with no connected socket goes through scan(), onActivityResult and a background
 * connect in run(); later taps write ESC/POS-style bytes to the socket on a worker thread. The
 * Bluetooth adapter, device, socket and progress dialog are fields shared by the UI thread, the
 * connect thread and the print thread.
 */
package com.bradetro.hoantran.itro_host.ui_v2.finance.payment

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
import com.bradetro.hoantran.itro_host.manager.App
import com.bradetro.hoantran.itro_host.model.DepositType
import com.bradetro.hoantran.itro_host.model.FileResponse
import com.bradetro.hoantran.itro_host.model.ISelectModel
import com.bradetro.hoantran.itro_host.model.Payment
import com.bradetro.hoantran.itro_host.ui.activity.DeviceListActivity
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseBottomSheetFragment
import com.bradetro.hoantran.itro_host.ui_v2.finance.receipt.AdapterFile
import com.bradetro.hoantran.itro_host.extensions.showAlertDialog
import com.bradetro.hoantran.itro_host.extensions.OnButtonClickListener
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.util.FormatPrinter
import com.bradetro.hoantran.itro_host.util.Formatter
import com.bradetro.hoantran.itro_host.util.PrefUtil
import com.bradetro.hoantran.itro_host.util.Toolbox
import com.bradetro.hoantran.itro_host.widget.SlideImage
import com.bradetro.hoantran.itro_host.widget.UnicodeFormatter

import kotlinx.android.synthetic.main.fragment_detail_payment.*

import java.io.IOException
import java.io.OutputStream
import java.nio.ByteBuffer
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.UUID

/**
 * Implements Runnable so that the fragment itself is the body of the connect thread, and
 * AdapterFile.SelectFileAdapterListener so that attachment taps come back to onPlaceClick.
 */
class DetailPaymentFragment : BaseBottomSheetFragment(), Runnable, AdapterFile.SelectFileAdapterListener {
    private val TAG = "DetailPaymentFragment"
    private val REQUEST_CONNECT_DEVICE = 1
    private val REQUEST_ENABLE_BT = 2
    /**
     * Set only by scan(), so it stays null until the first print tap; print() treats null as not
     * connected.
     */
    private var mBluetoothAdapter: BluetoothAdapter? = null
    /**
     * Assigned on the connect thread in run() and read by print() and onDestroy() on other
     * threads.
     */
    private var mBluetoothSocket: BluetoothSocket? = null
    internal var payment: Payment = Payment()
    private var mBluetoothDevice: BluetoothDevice? = null
    /**
     * Shown in onActivityResult and dismissed by mHandler or by run() on failure.
     */
    private var mBluetoothConnectProgressDialog: ProgressDialog? = null
    internal lateinit var viewModel: DetailPaymentViewModel
    private val typesRepeat: ArrayList<ISelectModel> = arrayListOf()
    private val typesDate: ArrayList<ISelectModel> = arrayListOf()
    private lateinit var adapterFile: AdapterFile
    /**
     * File paths kept in the same order as the adapter's data, so a tapped position indexes the
     * same file here.
     */
    private val images: ArrayList<String> = arrayListOf()
    private val applicationUUID = UUID
            .fromString("00001101-0000-1000-8000-00805F9B34FB")
    /**
     * Parses server timestamps that have a space between date and time; formatOut keeps
     * day/month/year and drops the time. These fields are used by the print thread.
     */
    private val formatIn = SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss")
    private val formatOut = SimpleDateFormat("dd/MM/yyyy")

    /**
     * Called after a successful delete, just before the sheet dismisses itself.
     */
    var onDataChangeListener: OnDataChangeListener? = null

    interface OnDataChangeListener {
        fun onDelete()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_detail_payment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Labels are set before the arguments are read, so the views exist at this point because
        // onCreateView has already inflated the layout.
        getTextLanguage()
        getTypeDate()

        viewModel = ViewModelProvider(this).get(DetailPaymentViewModel::class.java)
        viewModel.errorSignal.observe(viewLifecycleOwner, Observer {
            it?.let { resolveError(it) }
        })
        viewModel.loadingStatus.observe(viewLifecycleOwner, Observer {
            showOrHideProgressDialog(it)
        })

        PrefUtil.getDataUser(App.applicationContext())?.user?.let {
            // Only users of type 6 are limited by permission names: without "edit-collect" or
            // "delete-collect" the matching button is dimmed to 0.3 alpha and disabled. Users of
            // any other type keep both buttons.
            if (it.type == 6) {
                if (PrefUtil.getListPermissionName(App.applicationContext()).contains("edit-collect")) {
                } else {
                    btn_update.alpha = 0.3F
                    btn_update.isEnabled = false
                }

                if (PrefUtil.getListPermissionName(App.applicationContext()).contains("delete-collect")) {
                } else {
                    btn_delete.alpha = 0.3F
                    btn_delete.isEnabled = false
                }
            }
        }

        initAdapters()

        arguments?.let {
            // Expects the key set by newInstance; a fragment created without that argument fails
            // this cast.
            payment = it.getSerializable(PAYMENT) as Payment

            txt_type.text = payment.typeName

            // A null amount shows as 0.
            txt_money.text = Toolbox.formatNumber(payment.amount ?: 0)

            txt_money_info.text = payment.name

            txt_hostel.text = payment.hostelName

            // A payment with no room hides both the room row and its divider.
            if (payment.roomId == null) {
                view_room.visibility = View.GONE
                line_room.visibility = View.GONE

            } else {
                view_room.visibility = View.VISIBLE
                line_room.visibility = View.VISIBLE
                txt_room.text = payment.roomName
            }

            images.clear()

            // Adapter data and the images list are both filled from payment.files in the same
            // order; a null list leaves both empty.
            payment.files?.let { adapterFile.setData(it) }

            payment.files?.forEach { response ->
                images.add("${response.file}")
            }

            // lap lai moi
            if (payment.cycle?.repeatEveryCustom != null && payment.cycle?.repeatTypeCustom != null) {
                lnAgain.visibility = View.VISIBLE
                // Indexes typesDate by repeatTypeCustom - 1, so it needs a value from 1 to 4. For
                // example, repeatEveryCustom 2 with repeatTypeCustom 3 shows "2  Tháng", with two
                // spaces because both string parts add one.
                tvRepeat.text = "${payment.cycle?.repeatEveryCustom} " + " ${getTypeDate()[payment.cycle?.repeatTypeCustom!! - 1].getNameSelect()}"
            }

            // tai lieu dinh kem
            try {
                // A null files list makes !! throw into the catch below, which leaves tvAttach's
                // visibility as it was.
                if (payment.files?.isNotEmpty()!!) {
                    tvAttach.visibility = View.VISIBLE
                } else {
                    tvAttach.visibility = View.GONE
                }
            } catch (e: java.lang.Exception) {
                print(e)
            }

            rvImage.setHasFixedSize(true);
            rvImage.layoutManager = LinearLayoutManager(rvImage.context, LinearLayoutManager.HORIZONTAL, false);
            rvImage.adapter = adapterFile


            txt_receiver.text = payment.receiver

            // These locals shadow the fields of the same name for this block only.
            val formatIn = SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss")
            val formatOut = SimpleDateFormat("dd/MM/yyyy")
            // A date that cannot be parsed is ignored and leaves txt_date unset, as does a null
            // dateAction.
            try {
                payment.dateAction?.let { txt_date.text = formatOut.format(formatIn.parse(it)) }
            } catch (e: ParseException) {
            }

            // Only 1 means cash; any other value, including null, is shown as bank transfer.
            if (payment.paymentMethod != 1) {
                txt_payment_method.text = getLanguageValue("LBL_BANK_TRANSFER", "Chuyển khoản", requireActivity())
            } else {
                txt_payment_method.text = getLanguageValue("LBL_CASH", "Tiền mặt", requireActivity())
            }

            if (payment.note.isNullOrEmpty()) {
                view_note.visibility = View.GONE
                line_note.visibility = View.GONE
            } else {
                view_note.visibility = View.VISIBLE
                line_note.visibility = View.VISIBLE
                txt_note.text = payment.note
            }

            // Deletion runs only after the confirmation dialog's button; a null id is sent as 0.
            btn_delete.setOnClickListener {
                context?.let {
                    showAlertDialog(getLanguageValue("LBL_DELETE_CHECK", "Bạn muốn xoá phiếu chi này?",
                            requireActivity()), getString(R.string.xoa), object : OnButtonClickListener {
                        override fun onClick() {
                            viewModel.deletePayment(payment.id ?: 0)
                        }
                    })
                }
            }

            // Opens the edit form over android.R.id.content with a back stack entry and then
            // closes this sheet, so the edited result is not shown here; the success listener does
            // nothing.
            btn_update.setOnClickListener {
                val fragment = CreatePaymentFragment.newInstance(payment, true)
                fragment.onCreateSuccessListener = object : CreatePaymentFragment.OnCreateSuccessListener {
                    override fun onSuccess() {
                    }
                }
                val fm = activity?.supportFragmentManager
                if (fm != null) {
                    fm.beginTransaction().replace(android.R.id.content, fragment)
                            .addToBackStack(null).commit()
                }

                dismiss()

            }

            // Registered inside the arguments block, so a sheet without arguments never reacts to
            // a delete result.
            viewModel.deleteSuccess.observe(viewLifecycleOwner, Observer {
                toast(getLanguageValue("LBL_SUCCESS", "Thành công", requireActivity()))
                onDataChangeListener?.onDelete()
                dismiss()
            })
        }

        // The tap handler is attached even without arguments, in which case print() uses the empty
        // default Payment.
        ivPrint.setOnClickListener {
            print()
        }

    }

    private fun getTextLanguage() {
        tvHouse.text = getLanguageValue("LBL_HOSTEL", "Nhà", requireActivity())
        tvRoom.text = getLanguageValue("LBL_ROOM", "Phòng", requireActivity())
        tvReceiver.text = getLanguageValue("LBL_RECEIVER", "Người nhận", requireActivity())
        tvDate.text = getLanguageValue("LBL_DATE_SPEND", "Ngày chi", requireActivity())
        tvPay.text = getLanguageValue("LBL_FORM_SPEND", "Hình thức chi", requireActivity())
        tvNote.text = getLanguageValue("LBL_NOTE", "Ghi chú", requireActivity())
        tvAttach.text = getLanguageValue("LBL_ATTACHMENTS", "Tài liệu đính kèm", requireActivity())
        tvLabelRepeat.text = getLanguageValue("LBL_REPEAT_EACH", "Lặp lại mỗi", requireActivity())
    }

    /**
     * Second half of the pairing flow that scan() starts: REQUEST_ENABLE_BT moves on to the device
     * picker once Bluetooth is on, and REQUEST_CONNECT_DEVICE connects to the chosen address.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CONNECT_DEVICE) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    val extras = data?.extras
                    // DeviceListActivity returns the picked device's address under this key. A
                    // missing address makes getRemoteDevice throw into the catch, so no dialog is
                    // shown and no thread is started.
                    val address = extras?.getString("DeviceAddress")
                    Log.v(TAG, "Coming incoming address $address")
                    mBluetoothDevice = mBluetoothAdapter?.getRemoteDevice(address)
                    mBluetoothConnectProgressDialog = ProgressDialog.show(requireContext(), "Connecting...", mBluetoothDevice?.name + " : " + mBluetoothDevice?.address, true, false)
                    // The connect runs off the UI thread because connect() blocks; the
                    // non-cancelable dialog stays up until run() finishes either way.
                    val mBluetoothConnectThread = Thread(this)
                    mBluetoothConnectThread.start()
                } catch (e: java.lang.Exception) {
                    print(e)
                }

            }
        } else if (requestCode == REQUEST_ENABLE_BT) {
            if (resultCode == Activity.RESULT_OK) {
                ListPairedDevices()
                val connectIntent = Intent(requireContext(), DeviceListActivity::class.java)
                startActivityForResult(connectIntent, REQUEST_CONNECT_DEVICE)
            } else {
                toast("Message")
            }
        }
    }

    private fun print() {
        if (payment == null)
            return

        val cc = byteArrayOf(0x1B, 0x21, 0)// 0- normal size text
        val cc1 = byteArrayOf(0x1B, 0x21, 0x20) // double-width text

        // A tap with no adapter or no connected mBluetoothSocket starts pairing through scan();
        // nothing is printed. Taps after run() has connected mBluetoothSocket print.
        if (mBluetoothAdapter == null || mBluetoothSocket?.isConnected != true) {
            scan()
        } else {
            // Socket writes happen on a new thread per tap so the UI thread does not block on the
            // printer.
            val t = object : Thread() {
                override fun run() {
                    try {
                        val os = mBluetoothSocket?.outputStream
                        // Title goes first, centered and in double width; the body below switches
                        // back to normal size and left alignment.
                        os?.let { writeWithFormat("PHIEU CHI".toByteArray(), cc1, FormatPrinter.centerAlign(), it) }

                        var printText = "\n\n "
                        if (payment.hostelName != null) {
                            // Each row pads the label to 11 columns and right-aligns the value in
                            // 19, giving 31 columns. Labels longer than 11, such as "Nguoi nop
                            // tien :" at 16, are not cut and push the value right. Values lose
                            // their accents, presumably for a printer without Vietnamese glyphs.
                            var hostel = String.format("%1$-11s %2$19s", "Nha:", Formatter.removeAccent(payment.hostelName))
                            hostel += "\n"
                            printText += hostel
                        }

                        if (payment.roomName != null) {
                            var hostel = String.format("%1$-11s %2$19s", "Phong :", Formatter.removeAccent(payment.roomName))
                            hostel += "\n"
                            printText += " $hostel"
                        }

                        if (payment.payer != null) {
                            var hostel = String.format("%1$-11s %2$19s", "Nguoi nop tien :", Formatter.removeAccent(payment.payer))
                            hostel += "\n"
                            printText += "\n\n $hostel"
                        }

                        if (payment.name != null) {
                            // This row uses a label width of 10 instead of 11, so its value sits
                            // one column further left.
                            var hostel = String.format("%1$-10s %2$19s", "Ly do chi :", Formatter.removeAccent(payment.name))
                            hostel += "\n"
                            printText += " $hostel"
                        }

                        if (payment.amount != null) {
                            // The formatted amount has " d" removed after accents are stripped,
                            // leaving only the number.
                            var hostel = String.format("%1$-11s %2$19s", "So tien :", Formatter.removeAccent(Formatter.costToVnd(payment.amount ?: 0)).replace(Regex(" d"), ""))
                            hostel += "\n"
                            printText += " $hostel"
                        }

                        if (payment.note != null) {
                            var hostel = String.format("%1$-11s %2$19s", "Ghi chu :", Formatter.removeAccent(payment.note))
                            hostel += "\n"
                            printText += " $hostel"
                        }


                        if (payment.code != null) {
                            var hostel = String.format("%1$-11s %2$19s", "Ma phieu :", Formatter.removeAccent(payment.code))
                            hostel += "\n"
                            printText += " $hostel"
                        }


                        if (payment.moneyInfoName != null) {
                            var hostel = String.format("%1$-11s %2$19s", "Ma hoa don :", Formatter.removeAccent(payment.moneyInfoName))
                            hostel += "\n"
                            printText += " $hostel"
                        }

                        if (payment.dateAction != null) {
                            // A dateAction or createdAt that does not parse throws into the catch
                            // at the end of run(), so nothing after the title is sent.
                            var dateAction = String.format("%1$-11s %2$19s", "Ngay chi :", Formatter.removeAccent(formatOut.format(formatIn.parse(payment.dateAction))))
                            dateAction += "\n"
                            printText += " $dateAction"
                        }

                        if (payment.createdAt != null) {
                            // Label padded to 20 with the value unpadded, so the date follows the
                            // label directly.
                            var createdAt = String.format("%1$-20s %2$1s", "Ngay lap phieu :", Formatter.removeAccent(formatOut.format(formatIn.parse(payment.createdAt))))
                            createdAt += "\n"
                            printText += " $createdAt"
                        }

                        val dataLogin = PrefUtil.getDataUser(requireActivity())
                        // The printing user's name comes from the stored login; a missing user
                        // gives removeAccent a null.
                        val name = String.format("%1$-21s %2$1s", "Nguoi in phieu:", Formatter.removeAccent(dataLogin?.user?.name))

                        printText += " $name" + "\n"
                        os?.let { writeWithFormat(printText.toByteArray(), cc, FormatPrinter.leftAlign(), it) }

                        val footer = ("--------------------------------"
                                + "\n\n ")
                        // Double width is switched back on so the dashed rule and anything sent
                        // after it print large.
                        os?.write(cc1)
                        os?.write(footer.toByteArray())
                        os?.write(intToByteArray(0x1D).toInt()) // GS
                        os?.write(intToByteArray(104).toInt()) // 'h': barcode height
                        os?.write(intToByteArray(162).toInt()) // height value
                        os?.write(intToByteArray(0x1D).toInt()) // GS
                        os?.write(intToByteArray(119).toInt()) // 'w': barcode width
                        os?.write(intToByteArray(2).toInt()) // width value

                    } catch (e: Exception) {
                        Log.e("PrinterActivity", "Exe ", e)
                    }
                }
            }
            t.start()

        }

    }

    /**
     * Starts the pairing flow: it toasts when the device has no Bluetooth, asks to enable it when
     * it is off, or else goes straight to the device picker. Each branch ends in onActivityResult.
     */
    private fun scan() {

        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        if (mBluetoothAdapter == null) {
            toast("Không tìm thấy thiết bị")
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

    private fun initAdapters() {
        adapterFile = AdapterFile(ArrayList())
        adapterFile.setListener(this)
    }

    /**
     * Only logs the bonded devices; the picker activity does the real selection.
     */
    private fun ListPairedDevices() {
        val mPairedDevices = mBluetoothAdapter?.bondedDevices
        if (mPairedDevices != null && mPairedDevices.isNotEmpty()) {

            for (mDevice in mPairedDevices) {
                Log.v(TAG, "PairedDevices: " + mDevice.name + "  " + mDevice.address)
            }
        }
    }

    /**
     * Returns the lowest byte of value. For 162, the big-endian buffer is 00 00 00 A2 and b[3] is
     * 0xA2 (−94 as a signed Byte); the caller's toInt() and OutputStream.write(Int) send the low 8
     * bits again, which is 0xA2. All four bytes are also printed to standard output.
     */
    fun intToByteArray(value: Int): Byte {
        val b = ByteBuffer.allocate(4).putInt(value).array()

        for (k in b.indices) {
            println("Selva  [" + k + "] = " + "0x"
                    + UnicodeFormatter.byteToHex(b[k]))
        }
        return b[3]

    }

    /**
     * Sends alignment, then format, then the text, so both settings apply to this buffer. An
     * IOException is logged and reported as false, and the print thread ignores that result.
     */
    fun writeWithFormat(buffer: ByteArray, pFormat: ByteArray?, pAlignment: ByteArray?, mOutputStream: OutputStream): Boolean {
        try {
            mOutputStream.write(pAlignment)
            mOutputStream.write(pFormat)
            mOutputStream.write(buffer, 0, buffer.size)
            return true
        } catch (e: IOException) {
            Log.e(TAG, "Exception during write", e)
            return false
        }

    }

    /**
     * This runs on the thread started from onActivityResult. Discovery is cancelled before
     * connect() because an active discovery slows the connection down. On success, mHandler shows
     * the result on the main thread. On failure, the socket is closed and the progress dialog is
     * dismissed on the main thread; print() then offers the device scan again.
     */
    override fun run() {
        try {
            mBluetoothSocket = mBluetoothDevice?.createRfcommSocketToServiceRecord(applicationUUID)
            mBluetoothAdapter?.cancelDiscovery()
            mBluetoothSocket?.connect()
            mHandler.sendEmptyMessage(0)
        } catch (eConnectException: IOException) {
            Log.d(TAG, "CouldNotConnectToSocket", eConnectException)
            // Closing a failed socket leaves mBluetoothSocket non-null but not connected, which
            // print() still treats as not connected.
            mBluetoothSocket?.let { closeSocket(it) }
            mHandler.post { mBluetoothConnectProgressDialog?.dismiss() }
        }

    }

    /**
     * Close errors are logged and swallowed so cleanup never throws.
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
     * Created with the no-argument Handler constructor while the fragment is built, which binds it
     * to that thread's looper; this is how run() on the worker thread reaches the UI. The
     * message's content is ignored.
     */
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            mBluetoothConnectProgressDialog?.dismiss()
            toast("DeviceConnected")
        }
    }

    /**
     * Closes the printer connection so it does not outlive the fragment; errors are only logged.
     */
    override fun onDestroy() {
        try {
            if (mBluetoothSocket != null && mBluetoothSocket != null) {
                mBluetoothSocket?.close()
            }
        } catch (e: java.lang.Exception) {
            Log.e("Tag", "Exe ", e)
        }
        super.onDestroy()

    }


    private fun getTypeRepeat(): ArrayList<ISelectModel> {
        // Clearing first keeps repeated calls from adding duplicates; the list always ends with
        // the nine options with ids 0 to 8.
        typesRepeat.clear()
        typesRepeat.add(DepositType(0, "Không áp dụng lặp lại"))
        typesRepeat.add(DepositType(1, "1 tuần"))
        typesRepeat.add(DepositType(2, "2 tuần"))
        typesRepeat.add(DepositType(3, "1 tháng"))
        typesRepeat.add(DepositType(4, "2 tháng"))
        typesRepeat.add(DepositType(5, "3 tháng"))
        typesRepeat.add(DepositType(6, "6 tháng"))
        typesRepeat.add(DepositType(7, "1 năm"))
        typesRepeat.add(DepositType(8, "Tùy chỉnh"))

        return typesRepeat
    }

    private fun getTypeDate(): ArrayList<ISelectModel> {
        // Ids 1 to 4 sit at positions 0 to 3, the id minus one that the repeat label in
        // onActivityCreated relies on. Clearing keeps the list at four entries even though it is
        // built both at start-up and during binding.
        typesDate.clear()
        typesDate.add(DepositType(1, "Ngày"))
        typesDate.add(DepositType(2, "Tuần"))
        typesDate.add(DepositType(3, "Tháng"))
        typesDate.add(DepositType(4, "Năm"))

        return typesDate
    }

    /**
     * Opens the slideshow on all attachment paths, starting at the tapped position, which matches
     * because images follows the adapter's order.
     */
    override fun onPlaceClick(space: FileResponse, position: Int) {
        startActivity(SlideImage.getCallingIntent(context, images, position))
    }

    companion object {

        private const val PAYMENT = "payment"

        /**
         * The only shown way to create the sheet with its payment, which onActivityCreated reads
         * back from the arguments.
         */
        fun newInstance(payment: Payment): DetailPaymentFragment {
            return DetailPaymentFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(PAYMENT, payment)
                }
            }
        }
    }
}
