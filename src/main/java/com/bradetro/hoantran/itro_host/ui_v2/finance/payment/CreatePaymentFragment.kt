/*
 * A bottom-up form for recording a spending entry, either new or edited from a Payment passed in
 * the arguments. onActivityCreated does all the setup. It labels the views, fills them from the
 * Payment when there is one, and wires the click listeners. The nested listener classes write the
 * user's picks back into the fragment's fields: hostelId, roomId, type, repeat, typeDate,
 * paymentMethod and the image lists. The save button checks the required fields and then calls
 * createPayment or updatePayment on the view model. LiveData observers answer with progress,
 * errors and success dialogs that notify onCreateSuccessListener.
 */
package com.bradetro.hoantran.itro_host.ui_v2.finance.payment

import android.Manifest
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import com.bradetro.hoantran.itro_host.Const
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.extensions.OnButtonClickListener
import com.bradetro.hoantran.itro_host.extensions.showAlertDialog
import com.bradetro.hoantran.itro_host.extensions.showSuccessDialog
import com.bradetro.hoantran.itro_host.model.DepositType
import com.bradetro.hoantran.itro_host.model.Hostel
import com.bradetro.hoantran.itro_host.model.ISelectModel
import com.bradetro.hoantran.itro_host.model.Image1
import com.bradetro.hoantran.itro_host.model.Payment
import com.bradetro.hoantran.itro_host.model.Room
import com.bradetro.hoantran.itro_host.ui.adapter.Image1Adapter
import com.bradetro.hoantran.itro_host.ui_v2.finance.FormImageClickListener
import com.bradetro.hoantran.itro_host.ui_v2.finance.FormSaveObserver
import com.bradetro.hoantran.itro_host.ui_v2.hostel.CameraTaskErrorLogger
import com.bradetro.hoantran.itro_host.ui_v2.hostel.SelectHostelFragment
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragmentBottomUp
import com.bradetro.hoantran.itro_host.ui_v2.room.SelectRoomFragment
import com.bradetro.hoantran.itro_host.util.Toolbox
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.widget.MoneyInputEditText
import com.bradetro.hoantran.itro_host.widget.SelectFragment

import gun0912.tedimagepicker.builder.TedImagePicker

import java.text.ParseException
import java.text.SimpleDateFormat

import pub.devrel.easypermissions.EasyPermissions

/**
 * Create mode versus edit mode is decided only by whether payment is null. That choice controls
 * which view-model call the save button makes and whether the hostel and room pickers are shown.
 */
class CreatePaymentFragment : BaseFragmentBottomUp() {

  companion object {

    /**
     * Bundle keys shared by the second newInstance, which writes them, and onActivityCreated,
     * which reads them back.
     */
    private const val PAYMENT = "payment"
    private const val IS_UPDATE = "isUpdate"

    /**
     * Sets no arguments, so arguments stays null, payment stays null and the form opens empty in
     * create mode.
     */
    fun newInstance(): CreatePaymentFragment {
      val fragment = CreatePaymentFragment()
      return fragment
    }

    /**
     * Passing a Payment puts the form in edit mode. Its id is sent with updatePayment and its
     * fields prefill the views.
     */
    fun newInstance(payment: Payment, isUpdate: Boolean): CreatePaymentFragment {
      val fragment = CreatePaymentFragment()
      val args = Bundle()
      args.putSerializable(PAYMENT, payment)
      args.putBoolean(IS_UPDATE, isUpdate)
      fragment.arguments = args
      return fragment
    }
  }

  /**
   * Assigned in onActivityCreated. Listeners such as AddTypeClickListener read it later, so they
   * must not run before that point.
   */
  lateinit var viewModel: CreatePaymentViewModel
  /**
   * Null means a new entry. Non-null means an update of payment.id, with the hostel and room
   * pickers hidden.
   */
  private var payment: Payment? = null
  /**
   * Holds both server files, which carry a non-zero id, and newly picked local paths, whose id is
   * null or 0. The adapter and ImageItemClickListener share this same list instance.
   */
  var listImage: ArrayList<Image1> = ArrayList()
  /**
   * Handed back to the picker so the earlier selection comes up preselected.
   */
  private var selectedUriList: List<Uri>? = null
  /**
   * 2 is bank transfer and 1 is cash, matching the two toggle buttons. Edit mode turns any stored
   * value other than 1 into 2.
   */
  private var paymentMethod: Int = 2
  /**
   * hostelId and roomId are set by the picker listeners and sent only by createPayment. Picking a
   * new hostel resets roomId to null.
   */
  var hostelId: Int? = null
  var roomId: Int? = null
  /**
   * Id of the chosen spend type. 0 means none is chosen, and the save button refuses to submit
   * with 0.
   */
  var type = 0
  private var iselect = false

  /**
   * Called by both success observers once a create or an update succeeds.
   */
  var onCreateSuccessListener: OnCreateSuccessListener? = null

  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View? {
    return inflater.inflate(R.layout.fragment_create_payment, container, false)
  }

  /**
   * Setup lives here because requireView() already works once onCreateView has returned.
   * getTextLanguage runs first so that the prefill below can overwrite the default labels.
   */
  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    getTextLanguage()
    viewModel = ViewModelProvider(this).get(CreatePaymentViewModel::class.java)
    // A null error is ignored. A non-null one goes to resolveError, and loading changes show or
    // hide the progress dialog.
    viewModel.errorSignal.observe(viewLifecycleOwner, Observer { error ->
      error?.let { resolveError(it) }
    })
    viewModel.loadingStatus.observe(viewLifecycleOwner, Observer { show ->
      showOrHideProgressDialog(show)
    })

    arguments?.let {
      // An arguments bundle must carry a Payment, or this non-null cast fails. newInstance()
      // avoids the problem by setting no arguments at all.
      payment = it.getSerializable(PAYMENT) as Payment
      iselect = it.getBoolean(IS_UPDATE)
    }

    // Fills typesRepeat and typesDate before the prefill below indexes them by position.
    getTypeRepeat()
    getTypeDate()

    payment?.let {
      // Edit mode hides the hostel and room rows because updatePayment takes no hostel or room.
      requireView().findViewById<LinearLayout>(R.id.hostel_title).visibility = View.GONE

      requireView().findViewById<TextView>(R.id.txt_hostel).visibility = View.GONE

      requireView().findViewById<TextView>(R.id.room_title).visibility = View.GONE

      requireView().findViewById<TextView>(R.id.txt_room).visibility = View.GONE

      requireView().findViewById<MoneyInputEditText>(R.id.edt_money).setText(
          it.amount?.toString()
      )

      // A missing typePurpose becomes 0, so the user must pick a type before saving.
      type = it.typePurpose ?: 0
      requireView().findViewById<TextView>(R.id.txt_type).text = it.typeName

      requireView().findViewById<EditText>(R.id.edt_receiver).setText(it.receiver)

      // repeatEvery is used directly as a position, which works because typesRepeat ids 0 to 8 sit
      // at positions 0 to 8. For example, 3 selects "1 month" with id 3. A value outside 0 to 8
      // throws an index error.
      it.cycle?.repeatEvery?.let {
        repeat = getTypeRepeat()[it!!].getIdSelect()
        requireView().findViewById<TextView>(R.id.tvRepeat).text =
            getTypeRepeat()[it!!].getNameSelect()
      }

      // repeatTypeCustom is a 1-based id, so position = id − 1. For example, 2 gives position 1,
      // the week entry. Having a value here also reveals the custom and count rows.
      it.cycle?.repeatTypeCustom?.let {
        requireView().findViewById<LinearLayout>(R.id.lnRepeat).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.lnNumberRepeat).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tvLabelNumberRepeat).visibility = View.VISIBLE
        typeDate = getTypeDate()[it!! - 1].getIdSelect()
        requireView().findViewById<TextView>(R.id.tvDate).text =
            getTypeDate()[it!! - 1].getNameSelect()
      }

      it.cycle?.repeatEveryCustom?.let {
        requireView().findViewById<EditText>(R.id.edtNumber).setText(
            it.toString()
        )
      }

      it.cycle?.cycles?.let {
        requireView().findViewById<EditText>(R.id.edtNumberDate).setText(
            it.toString()
        )
      }

      // Only isAllowCycle == 1 shows the cycle block. Null or any other value hides it.
      if (it.isAllowCycle == 1) {
        requireView().findViewById<LinearLayout>(R.id.lnCycle).visibility = View.VISIBLE
      } else {
        requireView().findViewById<LinearLayout>(R.id.lnCycle).visibility = View.GONE
      }

      // The box is ticked here before its change listener is attached further down. Because of
      // that, the prefill does not clear edtNumberDate, which was filled just above.
      it.cycle?.unlimitedCycles?.let {
        requireView().findViewById<CheckBox>(R.id.cbUnlimited).isChecked =
            (it ?: 0) == 1
        if (requireView().findViewById<CheckBox>(R.id.cbUnlimited).isChecked) {
          requireView().findViewById<EditText>(R.id.edtNumberDate).isEnabled =
              false
          requireView().findViewById<EditText>(R.id.edtNumberDate).setBackgroundResource(
              R.drawable.bg_edt_form_noedit
          )
        } else {
          requireView().findViewById<EditText>(R.id.edtNumberDate).isEnabled =
              true
          requireView().findViewById<EditText>(R.id.edtNumberDate).setBackgroundResource(
              R.drawable.bg_edt_form
          )
        }
      }

      // Server files are loaded with their ids, so saving does not send them again as paths.
      listImage.clear()

      it.files?.let { files ->
        files.forEach { file ->
          val ima = Image1()
          ima.url = file.file
          ima.id = file.id
          listImage.add(ima)
        }
      }
      // On the first pass imageAdapter is still null, because listImage() builds it at the end of
      // setup. The adapter built there wraps this same list, so these files still appear.
      imageAdapter?.notifyDataSetChanged()

      // Turns a stored "yyyy-MM-dd HH:mm:ss" value into the day/month/year text that the date
      // picker also produces. On a ParseException the date label keeps its earlier text.
      val inFormat = SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss")
      val outFormat = SimpleDateFormat("dd/MM/yyyy")
      try {
        requireView().findViewById<TextView>(R.id.txt_date).text =
            outFormat.format(inFormat.parse(it.dateAction))
      } catch (e1: ParseException) {
        e1.printStackTrace()
      }

      requireView().findViewById<EditText>(R.id.edt_info).setText(it.name)

      // Sets both the field and the toggle colours, so the highlighted button matches what gets
      // saved.
      if (it.paymentMethod == 1) {
        paymentMethod = 1
        requireView().findViewById<LinearLayout>(R.id.btn_banking).setBackgroundResource(
            R.drawable.bg_stroke_grey
        )
        requireView().findViewById<LinearLayout>(R.id.btn_cash).setBackgroundResource(
            R.drawable.bg_stroke_orange
        )
        // The colour tints are skipped when the fragment has no context. Backgrounds and
        // paymentMethod are still set.
        val mcontext: Context? = context
        mcontext?.apply {
          requireView().findViewById<ImageView>(R.id.img_banking).setColorFilter(
              ContextCompat.getColor(
                  this, R.color.grey500
              )
          )
          requireView().findViewById<TextView>(R.id.txt_banking).setTextColor(
              ContextCompat.getColor(
                  this, R.color.grey500
              )
          )
          requireView().findViewById<ImageView>(R.id.img_cash).setColorFilter(
              ContextCompat.getColor(
                  this, R.color.color_orange
              )
          )
          requireView().findViewById<TextView>(R.id.txt_cash).setTextColor(
              ContextCompat.getColor(
                  this, R.color.color_orange
              )
          )
        }
      } else {
        paymentMethod = 2
        requireView().findViewById<LinearLayout>(R.id.btn_banking).setBackgroundResource(
            R.drawable.bg_stroke_orange
        )
        requireView().findViewById<LinearLayout>(R.id.btn_cash).setBackgroundResource(
            R.drawable.bg_stroke_grey
        )
        val mcontext: Context? = context
        mcontext?.apply {
          requireView().findViewById<ImageView>(R.id.img_banking).setColorFilter(
              ContextCompat.getColor(
                  this, R.color.color_orange
              )
          )
          requireView().findViewById<TextView>(R.id.txt_banking).setTextColor(
              ContextCompat.getColor(
                  this, R.color.color_orange
              )
          )
          requireView().findViewById<ImageView>(R.id.img_cash).setColorFilter(
              ContextCompat.getColor(
                  this, R.color.grey500
              )
          )
          requireView().findViewById<TextView>(R.id.txt_cash).setTextColor(
              ContextCompat.getColor(
                  this, R.color.grey500
              )
          )
        }
      }

      requireView().findViewById<EditText>(R.id.edt_note).setText(it.note)
    }

    // The observer below replaces the contents of spendTypes in place. TypeClickListener therefore
    // offers whatever list was last fetched.
    viewModel.getListSpendType()

    viewModel.spendTypes.observe(viewLifecycleOwner, Observer {
      it?.let {
        spendTypes.clear()
        spendTypes.addAll(it)
      }
    })

    // The chosen date is written into txt_date. Save sends that text unchanged and requires it to
    // be non-empty.
    requireView().findViewById<TextView>(R.id.txt_date).setOnClickListener {
      Toolbox.selectDate(
          context, null, null, requireView().findViewById<TextView>(R.id.txt_date)
      )
    }

    requireView().findViewById<TextView>(R.id.txt_hostel).setOnClickListener(
        HostelClickListener(this)
    )

    requireView().findViewById<TextView>(R.id.txt_room).setOnClickListener(
        RoomClickListener(this)
    )

    // Selecting bank transfer sets method 2 and highlights this button in orange while greying out
    // cash.
    requireView().findViewById<LinearLayout>(R.id.btn_banking).setOnClickListener {
      paymentMethod = 2
      requireView().findViewById<LinearLayout>(R.id.btn_banking).setBackgroundResource(
          R.drawable.bg_stroke_orange
      )
      requireView().findViewById<LinearLayout>(R.id.btn_cash).setBackgroundResource(
          R.drawable.bg_stroke_grey
      )

      val mcontext: Context? = context
      mcontext?.apply {
        requireView().findViewById<ImageView>(R.id.img_banking).setColorFilter(
            ContextCompat.getColor(
                this, R.color.color_orange
            )
        )
        requireView().findViewById<TextView>(R.id.txt_banking).setTextColor(
            ContextCompat.getColor(
                this, R.color.color_orange
            )
        )
        requireView().findViewById<ImageView>(R.id.img_cash).setColorFilter(
            ContextCompat.getColor(
                this, R.color.grey500
            )
        )
        requireView().findViewById<TextView>(R.id.txt_cash).setTextColor(
            ContextCompat.getColor(
                this, R.color.grey500
            )
        )
      }
    }

    // Selecting cash sets method 1, the mirror image of the bank-transfer handler.
    requireView().findViewById<LinearLayout>(R.id.btn_cash).setOnClickListener {
      paymentMethod = 1
      requireView().findViewById<LinearLayout>(R.id.btn_banking).setBackgroundResource(
          R.drawable.bg_stroke_grey
      )
      requireView().findViewById<LinearLayout>(R.id.btn_cash).setBackgroundResource(
          R.drawable.bg_stroke_orange
      )

      val mcontext: Context? = context
      mcontext?.apply {
        requireView().findViewById<ImageView>(R.id.img_banking).setColorFilter(
            ContextCompat.getColor(
                this, R.color.grey500
            )
        )
        requireView().findViewById<TextView>(R.id.txt_banking).setTextColor(
            ContextCompat.getColor(
                this, R.color.grey500
            )
        )
        requireView().findViewById<ImageView>(R.id.img_cash).setColorFilter(
            ContextCompat.getColor(
                this, R.color.color_orange
            )
        )
        requireView().findViewById<TextView>(R.id.txt_cash).setTextColor(
            ContextCompat.getColor(
                this, R.color.color_orange
            )
        )
      }
    }

    requireView().findViewById<TextView>(R.id.txt_type).setOnClickListener(
        TypeClickListener(this)
    )

    requireView().findViewById<TextView>(R.id.btn_add_type).setOnClickListener(
        AddTypeClickListener(this)
    )

    requireView().findViewById<TextView>(R.id.tvRepeat).setOnClickListener(
        RepeatClickListener(this)
    )

    // Ticking unlimited locks and empties the cycle count. Save then sends an empty count with
    // flag 1.
    requireView().findViewById<CheckBox>(R.id.cbUnlimited).setOnCheckedChangeListener { buttonView, isChecked ->
      if (isChecked) {
        requireView().findViewById<EditText>(R.id.edtNumberDate).isEnabled =
            false
        requireView().findViewById<EditText>(R.id.edtNumberDate).setBackgroundResource(
            R.drawable.bg_edt_form_noedit
        )
        requireView().findViewById<EditText>(R.id.edtNumberDate).setText("")
      } else {
        requireView().findViewById<EditText>(R.id.edtNumberDate).isEnabled =
            true
        requireView().findViewById<EditText>(R.id.edtNumberDate).setBackgroundResource(
            R.drawable.bg_edt_form
        )
      }

    }

    requireView().findViewById<TextView>(R.id.tvDate).setOnClickListener(
        DateClickListener(this)
    )

    // After a new type is added, the list is fetched again so the type picker includes it. The
    // dialog's button does nothing extra.
    viewModel.addPaymentTypeSuccess.observe(viewLifecycleOwner, Observer {
      showSuccessDialog(
          getLanguageValue("LBL_ADD_SUCCESS", "Thêm thành công", requireActivity()), object :
          OnButtonClickListener {
        override fun onClick() {
        }
      }
      )
      viewModel.getListSpendType()
    })

    // Checks run in order: type, date, content, receiver. The first one that fails shows a toast
    // and stops the save. The amount is not checked.
    requireView().findViewById<Button>(R.id.btn_save).setOnClickListener {
      if (type == 0) {
        toast(
            getLanguageValue(
                "LBL_PLEASE_TYPE",
                "Vui lòng chọn loại thu", requireActivity()
            )
        )
      } else if (requireView().findViewById<TextView>(R.id.txt_date).text.toString().isEmpty()) {
        toast(
            getLanguageValue(
                "ALERT_REQUIRED_FIELDS",
                "Vui lòng nhập đầy đủ các thông tin bắt buộc", requireActivity()
            )
        )
      } else if (requireView().findViewById<EditText>(R.id.edt_info).text.toString().isEmpty()) {
        toast(
            getLanguageValue(
                "ALERT_REQUIRED_FIELDS",
                "Vui lòng nhập đầy đủ các thông tin bắt buộc", requireActivity()
            )
        )
      } else if (requireView().findViewById<EditText>(R.id.edt_receiver).text.toString().isEmpty()) {
        toast(
            getLanguageValue(
                "ALERT_REQUIRED_FIELDS",
                "Vui lòng nhập đầy đủ các thông tin bắt buộc", requireActivity()
            )
        )
      } else {
        // Only images without a server id, meaning null or 0, are sent, as their stored url or
        // path. An image with a null url is sent as an empty string.
        val listImageString: ArrayList<String> = ArrayList()
        for (i in listImage.indices) {
          if (listImage[i].id == null || listImage[i].id == 0) {
            listImageString.add(listImage[i].url ?: "")
          }
        }

        // number is the every-N value of a custom repeat. date is the cycle count, which is empty
        // when unlimited is ticked.
        val number: String = requireView().findViewById<EditText>(R.id.edtNumber).text.toString()

        val date = requireView().findViewById<EditText>(R.id.edtNumberDate).text.toString()
        // Create sends hostelId and roomId. Update sends payment.id and deletedImages instead. The
        // two branches inside each differ only in the last flag: 1 when unlimited is ticked, 0
        // otherwise.
        if (payment == null) {
          if (requireView().findViewById<CheckBox>(R.id.cbUnlimited).isChecked) {
            viewModel.createPayment(
                hostelId,
                roomId,
                requireView().findViewById<MoneyInputEditText>(R.id.edt_money).money,
                type,
                requireView().findViewById<TextView>(R.id.txt_date).text.toString(),
                requireView().findViewById<EditText>(R.id.edt_info).text.toString(),
                requireView().findViewById<EditText>(R.id.edt_receiver).text.toString(),
                paymentMethod,
                requireView().findViewById<EditText>(R.id.edt_note).text.toString(),
                listImageString,
                repeat.toString(), number, typeDate.toString(), date, 1
            )
          } else {
            viewModel.createPayment(
                hostelId,
                roomId,
                requireView().findViewById<MoneyInputEditText>(R.id.edt_money).money,
                type,
                requireView().findViewById<TextView>(R.id.txt_date).text.toString(),
                requireView().findViewById<EditText>(R.id.edt_info).text.toString(),
                requireView().findViewById<EditText>(R.id.edt_receiver).text.toString(),
                paymentMethod,
                requireView().findViewById<EditText>(R.id.edt_note).text.toString(),
                listImageString,
                repeat.toString(), number, typeDate.toString(), date, 0
            )
          }
        } else {
          if (requireView().findViewById<CheckBox>(R.id.cbUnlimited).isChecked) {
            // The ?: 0 fallback only matters if payment becomes null here, which this branch has
            // already excluded.
            viewModel.updatePayment(
                payment?.id ?: 0,
                requireView().findViewById<MoneyInputEditText>(R.id.edt_money).money,
                type,
                requireView().findViewById<TextView>(R.id.txt_date).text.toString(),
                requireView().findViewById<EditText>(R.id.edt_info).text.toString(),
                requireView().findViewById<EditText>(R.id.edt_receiver).text.toString(),
                paymentMethod,
                requireView().findViewById<EditText>(R.id.edt_note).text.toString(),
                deletedImages, listImageString, repeat.toString(), number, typeDate.toString(), date, 1
            )
          } else {
            viewModel.updatePayment(
                payment?.id ?: 0,
                requireView().findViewById<MoneyInputEditText>(R.id.edt_money).money,
                type,
                requireView().findViewById<TextView>(R.id.txt_date).text.toString(),
                requireView().findViewById<EditText>(R.id.edt_info).text.toString(),
                requireView().findViewById<EditText>(R.id.edt_receiver).text.toString(),
                paymentMethod,
                requireView().findViewById<EditText>(R.id.edt_note).text.toString(),
                deletedImages, listImageString, repeat.toString(), number, typeDate.toString(), date, 0
            )
          }
        }
      }
    }

    // Both observers share FormSaveObserver. They pass different label keys and fallback texts and
    // notify onCreateSuccessListener.
    viewModel.createSuccess.observe(viewLifecycleOwner,
        CreateSuccessObserver(
            this
        )
    )

    viewModel.updateSuccess.observe(viewLifecycleOwner,
        UpdateSuccessObserver(
            this
        )
    )

    // Closing asks for confirmation first. Only agreeing triggers a back press.
    requireView().findViewById<ImageView>(R.id.btn_back).setOnClickListener(
        CloseClickListener(
            this
        )
    )

    // Must follow the prefill, which fills listImage but cannot refresh an adapter that does not
    // exist yet.
    listImage()
  }

  /**
   * typesRepeat is a shared list that is cleared and rebuilt on every call, using the labels of
   * the current language. Ids equal positions: 0 means no repeat, 1 to 7 are fixed periods and 8
   * is custom.
   */
  var typesRepeat = ArrayList<ISelectModel>()
  fun getTypeRepeat(): ArrayList<ISelectModel> {
    typesRepeat.clear()
    typesRepeat.add(
        DepositType(
            0, getLanguageValue(
                "LBL_NOT_APPLY_REPEAT",
                "Không áp dụng lặp lại", requireActivity()
            )
        )
    )
    typesRepeat.add(
        DepositType(
            1, "1 " + getLanguageValue("LBL_WEEK", "Tuần", requireActivity())
        )
    )
    typesRepeat.add(
        DepositType(
            2, "2 " + getLanguageValue("LBL_WEEK", "Tuần", requireActivity())
        )
    )
    typesRepeat.add(
        DepositType(
            3, "1 " + getLanguageValue("LBL_MONTH", "Tháng", requireActivity())
        )
    )
    typesRepeat.add(
        DepositType(
            4, "2 " + getLanguageValue("LBL_MONTH", "Tháng", requireActivity())
        )
    )
    typesRepeat.add(
        DepositType(
            5, "3 " + getLanguageValue("LBL_MONTH", "Tháng", requireActivity())
        )
    )
    typesRepeat.add(
        DepositType(
            6, "6 " + getLanguageValue("LBL_MONTH", "Tháng", requireActivity())
        )
    )
    typesRepeat.add(
        DepositType(
            7, "1 " + getLanguageValue("LBL_YEAR", "Năm", requireActivity())
        )
    )
    typesRepeat.add(DepositType(8, getLanguageValue("LBL_CUSTOM", "Tùy chỉnh", requireActivity())))
    return typesRepeat
  }

  var typesDate = ArrayList<ISelectModel>()
  /**
   * Ids 1 to 4 sit at positions 0 to 3, which is why the prefill subtracts 1 from
   * repeatTypeCustom.
   */
  fun getTypeDate(): ArrayList<ISelectModel> {
    typesDate.clear()
    typesDate.add(DepositType(1, getLanguageValue("LBL_DAY", "Ngày", requireActivity())))
    typesDate.add(DepositType(2, getLanguageValue("LBL_WEEK", "Tuần", requireActivity())))
    typesDate.add(DepositType(3, getLanguageValue("LBL_MONTH", "Tháng", requireActivity())))
    typesDate.add(DepositType(4, getLanguageValue("LBL_YEAR", "Năm", requireActivity())))
    return typesDate
  }

  /**
   * Null until listImage() runs. The prefill and showMultiImage call it through ?. so early calls
   * do nothing.
   */
  internal var imageAdapter: Image1Adapter? = null

  /**
   * The picker returns the whole current selection because it was preselected. Replacing all
   * previously picked images therefore avoids duplicates. Content URIs are resolved to a file path
   * through Toolbox, and other URIs use their path directly.
   */
  private fun showMultiImage(uriList: List<Uri>) {
    selectedUriList = uriList
    // drop images picked earlier (no id or id 0) before adding the new selection
    listImage.removeAll { it.id == null || it.id == 0 }
    for (i in uriList.indices) {
      val image = Image1()
      image.url = if (uriList[i].scheme == "content") Toolbox.getRealPathFromURI(uriList[i], context) else uriList[i].path
      listImage.add(image)
    }
    imageAdapter?.notifyDataSetChanged()
  }

  /**
   * The adapter and its click listener both work on the fragment's own listImage. Later changes
   * only need notifyDataSetChanged.
   */
  private fun listImage() {
    imageAdapter = Image1Adapter(listImage, true, true)
    imageAdapter?.onItemClickListener = ImageItemClickListener(
            this
        )
    
    requireView().findViewById<RecyclerView>(R.id.rcv_image).adapter = imageAdapter
  }

  private fun hasCameraPermission(): Boolean {
    return EasyPermissions.hasPermissions(requireActivity(), Manifest.permission.CAMERA)
  }

  /**
   * With permission, opens the multi-image picker. Without it, this call only asks for the camera
   * permission under Const.RC_CAMERA_PERM and does not open the picker itself.
   */
  fun cameraTask() {
    if (hasCameraPermission()) {
      TedImagePicker.with(requireActivity())
          .errorListener(CameraTaskErrorLogger)
          .selectedUri(selectedUriList)
          .startMultiImage { uriList ->
            showMultiImage(uriList)
          }
    } else {
      EasyPermissions.requestPermissions(
          this,
          getString(R.string.rationale_read_and_write_to_storage),
          Const.RC_CAMERA_PERM,
          Manifest.permission.CAMERA
      )
    }
  }

  /**
   * Server ids of removed attachments, reached through ImageItemClickListener. Only updatePayment
   * sends them.
   */
  var deletedImages: ArrayList<Int> = ArrayList()
  var spendTypes: ArrayList<ISelectModel> = ArrayList()
  /**
   * typeDate starts at 1, the first typesDate entry, which matches the initial tvDate label.
   * repeat stays null until it is picked or prefilled.
   */
  var typeDate = 1
  var repeat: Int? = null

  /**
   * Each label uses its localized value with a fallback. tvRepeat and tvDate start on the
   * no-repeat and day labels.
   */
  private fun getTextLanguage() {
    requireView().findViewById<TextView>(R.id.tvTitle).setText(
        getLanguageValue(
            "LBL_PAY_1",
            "Chi tiền", requireActivity()
        )
    )
    requireView().findViewById<TextView>(R.id.tvChooseHouse).setText(
        getLanguageValue(
            "LBL_SELECT_HOSTEL",
            "Chọn nhà", requireActivity()
        )
    )
    requireView().findViewById<TextView>(R.id.room_title).setText(
        getLanguageValue(
            "LBL_SELECT_ROOM",
            "Chọn phòng", requireActivity()
        )
    )
    requireView().findViewById<TextView>(R.id.tvMoneyPay).setText(
        getLanguageValue(
            "LBL_AMOUNT_SPEND",
            "Số tiền chi", requireActivity()
        )
    )
    requireView().findViewById<TextView>(R.id.tvTypeSpend).setText(
        getLanguageValue(
            "LBL_EXPENSE_CATEGORY",
            "Loại chi", requireActivity()
        )
    )
    requireView().findViewById<TextView>(R.id.tvDateSpend).setText(
        getLanguageValue(
            "LBL_DATE_SPEND",
            "Ngày chi", requireActivity()
        )
    )
    requireView().findViewById<TextView>(R.id.tvContent).setText(
        getLanguageValue(
            "LBL_CONTENT",
            "Nội dung", requireActivity()
        )
    )
    requireView().findViewById<TextView>(R.id.tvReceiver).setText(
        getLanguageValue(
            "LBL_RECEIVER",
            "Người nhận", requireActivity()
        )
    )
    requireView().findViewById<TextView>(R.id.tvPay).setText(
        getLanguageValue(
            "LBL_FORM_SPEND",
            "Hình thức chi", requireActivity()
        )
    )
    requireView().findViewById<TextView>(R.id.txt_banking).setText(
        getLanguageValue(
            "LBL_BANK_TRANSFER",
            "Chuyển khoản", requireActivity()
        )
    )
    requireView().findViewById<TextView>(R.id.txt_cash).setText(
        getLanguageValue(
            "LBL_CASH",
            "Tiền mặt", requireActivity()
        )
    )
    requireView().findViewById<TextView>(R.id.tvNote).setText(
        getLanguageValue(
            "LBL_NOTE",
            "Ghi chú", requireActivity()
        )
    )
    requireView().findViewById<TextView>(R.id.tvAttach).setText(
        getLanguageValue(
            "LBL_ATTACHMENTS",
            "Tài liệu đính kèm", requireActivity()
        )
    )
    requireView().findViewById<TextView>(R.id.tvLabelRepeat).setText(
        getLanguageValue(
            "LBL_REPEAT_EACH",
            "Lặp lại mỗi", requireActivity()
        )
    )
    requireView().findViewById<TextView>(R.id.tvRepeat).setText(
        getLanguageValue(
            "LBL_NOT_APPLY_REPEAT",
            "Không áp dụng lặp lại", requireActivity()
        )
    )
    requireView().findViewById<TextView>(R.id.tvDate).setText(
        getLanguageValue(
            "LBL_DAY",
            "Ngày", requireActivity()
        )
    )
    requireView().findViewById<TextView>(R.id.tvLabelNumberRepeat).setText(
        getLanguageValue(
            "LBL_NUMBER_REPEAT",
            "Số lần lặp lại", requireActivity()
        )
    )
    requireView().findViewById<CheckBox>(R.id.cbUnlimited).setText(
        getLanguageValue(
            "LBL_REPEAT_INFINITY",
            "Lặp vô hạn", requireActivity()
        )
    )
  }

  interface OnCreateSuccessListener {
    fun onSuccess()
  }

    // Listeners of the form's views and of its saves.
    private class CloseConfirmListener(val fragment: CreatePaymentFragment) : OnButtonClickListener {
        /**
         * Runs only after the user agrees in the close dialog.
         */
        override fun onClick() {
            fragment.activity?.onBackPressed()
        }
    }

    internal class CloseClickListener(val fragment: CreatePaymentFragment) : View.OnClickListener {
        /**
         * Shows a warning with a single agree button. Dismissing the dialog keeps the form open.
         */
        override fun onClick(v: View?) {
            fragment.showAlertDialog(
                getLanguageValue("LBL_CLOSE_ALERT", "Thao t\u00e1c n\u00e0y s\u1ebd h\u1ee7y t\u1ea5t c\u1ea3 nh\u1eefng thay \u0111\u1ed5i c\u1ee7a b\u1ea1n", fragment.requireActivity()),
                getLanguageValue("LBL_AGREE", "\u0110\u1ed3ng \u00fd", fragment.requireActivity()),
                CloseConfirmListener(fragment)
            )
        }
    }

    private class HostelSelectListener(val fragment: CreatePaymentFragment) : SelectHostelFragment.OnHostelSelectListener {
        /**
         * Rooms belong to a hostel, so a new hostel clears both the stored room and the room
         * label.
         */
        override fun onSelected(hostelId: Int?, name: String?, type: Int?, hostel: Hostel?) {
            fragment.hostelId = hostelId
            fragment.view!!.findViewById<TextView>(R.id.txt_hostel).text = name
            fragment.roomId = null
            fragment.view!!.findViewById<TextView>(R.id.txt_room).text = ""
        }
    }

    internal class HostelClickListener(val fragment: CreatePaymentFragment) : View.OnClickListener {
        /**
         * The picker is attached to childFragmentManager, and its choice comes back through
         * HostelSelectListener.
         */
        override fun onClick(v: View?) {
            SelectHostelFragment.newInstance(false).apply {
                onHostelSelectListener = HostelSelectListener(fragment)
                show(fragment.childFragmentManager, null)
            }
        }
    }

    private class RoomSelectListener(val fragment: CreatePaymentFragment) : SelectRoomFragment.OnRoomSelectListener {
        override fun onSelected(room: Room) {
            fragment.roomId = room.id
            fragment.view!!.findViewById<TextView>(R.id.txt_room).text = room.name
        }
    }

    internal class RoomClickListener(val fragment: CreatePaymentFragment) : View.OnClickListener {
        override fun onClick(v: View?) {
            // A room can only be picked after a hostel, because the room list is requested for
            // fragment.hostelId.
            if (fragment.hostelId == null) {
                fragment.toast(getLanguageValue("LBL_CHOOSE_HOSTEL_FIRST", "Vui l\u00f2ng ch\u1ecdn nh\u00e0 tr\u01b0\u1edbc", fragment.requireActivity()))
            } else {
                SelectRoomFragment.newInstance(fragment.hostelId ?: 0, 3).apply {
                    onRoomSelectListener = RoomSelectListener(fragment)
                    show(fragment.childFragmentManager, null)
                }
            }
        }
    }

    /**
     * One object serves as both the click listener and the select listener, so a pick comes back
     * here.
     */
    internal class TypeClickListener(val fragment: CreatePaymentFragment) : View.OnClickListener, SelectFragment.OnSelectListener {
        override fun onClick(v: View?) {
            SelectFragment.newInstance(fragment.spendTypes, getLanguageValue("LBL_EXPENSE_CATEGORY", "Lo\u1ea1i chi", fragment.requireActivity())).apply {
                onSelectListener = this@TypeClickListener
            }.show(fragment.childFragmentManager, null)
        }

        override fun onSelected(position: Int, name: String?) {
            // position indexes spendTypes as it stands when the choice is made. Its id becomes the
            // type that is validated and sent on save.
            fragment.type = fragment.spendTypes[position].getIdSelect()
            fragment.requireView().findViewById<TextView>(R.id.txt_type).text = name
        }
    }

    internal class AddTypeClickListener(val fragment: CreatePaymentFragment) : View.OnClickListener, AddPaymentTypeFragment.OnAddSuccessListener {
        /**
         * The dialog only collects a name. onAdd passes it to the view model.
         */
        override fun onClick(v: View?) {
            AddPaymentTypeFragment.newInstance().apply {
                onAddSuccessListener = this@AddTypeClickListener
            }.show(fragment.childFragmentManager, null)
        }

        // The list of types is fetched again once the server has the new one.
        override fun onAdd(name: String) {
            fragment.viewModel.addPaymentType(name)
        }
    }

    /**
     * Picks how often the spending repeats; the custom choice (id 8) shows its own every-N field,
     * and any repeat shows the number of times.
     */
    internal class RepeatClickListener(val fragment: CreatePaymentFragment) : View.OnClickListener, SelectFragment.OnSelectListener {
        /**
         * Calls getTypeRepeat() again to rebuild typesRepeat, so onSelected's position refers to
         * the same list the dialog shows.
         */
        override fun onClick(v: View?) {
            SelectFragment.newInstance(fragment.getTypeRepeat(), getLanguageValue("LBL_REPEAT_EACH", "L\u1eb7p l\u1ea1i m\u1ed7i", fragment.requireActivity())).apply {
                onSelectListener = this@RepeatClickListener
            }.show(fragment.childFragmentManager, null)
        }

        /**
         * For example, position 4 sets repeat 4, hides the custom row and shows the count rows.
         * Position 0 hides both, and position 8 shows both. Hiding a row does not clear what was
         * typed into it, and save still reads those fields.
         */
        override fun onSelected(position: Int, name: String?) {
            val repeat = fragment.typesRepeat[position].getIdSelect()
            fragment.repeat = repeat
            fragment.requireView().findViewById<TextView>(R.id.tvRepeat).text = name
            fragment.requireView().findViewById<LinearLayout>(R.id.lnRepeat).visibility = if (repeat == 8) View.VISIBLE else View.GONE
            val times = if (repeat == 0) View.GONE else View.VISIBLE
            fragment.requireView().findViewById<LinearLayout>(R.id.lnNumberRepeat).visibility = times
            fragment.requireView().findViewById<TextView>(R.id.tvLabelNumberRepeat).visibility = times
        }
    }

    /** Unit of the custom repeat: day, week, month or year (ids 1 to 4). */
    internal class DateClickListener(val fragment: CreatePaymentFragment) : View.OnClickListener, SelectFragment.OnSelectListener {
        /**
         * Rebuilds typesDate first so that position in onSelected lines up with the shown list.
         */
        override fun onClick(v: View?) {
            SelectFragment.newInstance(fragment.getTypeDate(), getLanguageValue("LBL_REPEAT_EACH", "L\u1eb7p l\u1ea1i m\u1ed7i", fragment.requireActivity())).apply {
                onSelectListener = this@DateClickListener
            }.show(fragment.childFragmentManager, null)
        }

        override fun onSelected(position: Int, name: String?) {
            // The id, from 1 to 4, is stored and sent as typeDate when the form is saved.
            fragment.typeDate = fragment.typesDate[position].getIdSelect()
            fragment.requireView().findViewById<TextView>(R.id.tvDate).text = name
        }
    }

    /**
     * The getters read the fragment's fields each time, so FormImageClickListener always sees the
     * current lists and adapter.
     */
    internal class ImageItemClickListener(val fragment: CreatePaymentFragment) : FormImageClickListener(fragment) {
        override val images get() = fragment.listImage
        override val deletedImages get() = fragment.deletedImages
        override val adapter get() = fragment.imageAdapter
        override fun cameraTask() = fragment.cameraTask()
    }

    /**
     * Passes the create-success label and fallback text to FormSaveObserver, plus a callback that
     * notifies onCreateSuccessListener.
     */
    internal class CreateSuccessObserver(fragment: CreatePaymentFragment) :
        FormSaveObserver(fragment, "LBL_ADD_SUCCESS", "Th\u00eam th\u00e0nh c\u00f4ng", { fragment.onCreateSuccessListener?.onSuccess() })

    /**
     * Same as the create observer but with the update label. It reports through the same
     * onCreateSuccessListener.
     */
    internal class UpdateSuccessObserver(fragment: CreatePaymentFragment) :
        FormSaveObserver(fragment, "ALERT_UPDATE_SUCCESSFULLY", "C\u1eadp nh\u1eadt th\u00e0nh c\u00f4ng", { fragment.onCreateSuccessListener?.onSuccess() })
}
