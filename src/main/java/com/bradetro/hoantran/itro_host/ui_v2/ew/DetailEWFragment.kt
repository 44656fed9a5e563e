/*
 * Shows the details of one electricity and water meter reading in a bottom sheet. The record comes
 * either from a WaterElectric passed in the arguments or, when only an id is passed, from
 * DetailEWViewModel through its eWDetail LiveData. Both paths fill the same views, load the two
 * end-reading images with Glide and open them full screen on tap, and wire delete and update
 * buttons. Changes are reported to the host through onDataChangeListener. The view model must
 * exist before the arguments are read, because getDetailElectrict and the delete handlers use it.
 */
package com.bradetro.hoantran.itro_host.ui_v2.ew

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.extensions.OnButtonClickListener
import com.bradetro.hoantran.itro_host.extensions.showAlertDialog
import com.bradetro.hoantran.itro_host.manager.App
import com.bradetro.hoantran.itro_host.model.WaterElectric
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseBottomSheetFragment
import com.bradetro.hoantran.itro_host.util.PrefUtil
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.util.switchFragment
import com.bradetro.hoantran.itro_host.widget.SlideImage
import com.bumptech.glide.Glide
import com.stfalcon.frescoimageviewer.ImageViewer
import kotlinx.android.synthetic.main.fragment_detail_ew.*

class DetailEWFragment : BaseBottomSheetFragment() {
    // Two factories, each writing different argument keys; onActivityCreated checks which keys are
    // present to pick the display path.
    companion object {
        private const val EW = "ew"
        private const val SHOW = "show"
        private const val ID = "id"
        /**
         * Puts the whole record in the bundle with the SHOW flag and no ID, so this path makes no
         * load call, and SHOW alone decides whether lnAction is shown.
         */
        fun newInstance(ew: WaterElectric, isShow: Boolean): DetailEWFragment {
            val fragment = DetailEWFragment()
            val bundle = Bundle()
            bundle.putSerializable(EW, ew)
            bundle.putBoolean(SHOW, isShow)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Puts only the id in the bundle; the record is fetched later, and lnAction is then shown
         * whatever the caller wanted.
         */
        fun newInstance(id: Int): DetailEWFragment {
            val fragment = DetailEWFragment()
            val bundle = Bundle()
            bundle.putInt(ID, id)
            fragment.arguments = bundle
            return fragment
        }
    }

    // Taken from the ID argument and passed to the view model's load call.
    private var detailId: Int? = null

    // Host callbacks: onDelete fires just before this sheet dismisses, while onUpdate fires later,
    // from CreateEWFragment's success callback, after this sheet has gone.
    interface OnDataChangeListener {
        fun onUpdate()
        fun onDelete()
    }

    // Set by the caller after newInstance; it lives only in memory, not in the arguments, and
    // while it is null changes are not reported.
    var onDataChangeListener: OnDataChangeListener? = null

    private lateinit var viewModel: DetailEWViewModel

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_detail_ew, container, false)
    }

    // Labels are set first, then the view model is created and observed, and only then are the
    // arguments read.
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        getTextLanguage()
        // Scoped to this fragment, so the view model lives as long as this sheet.
        viewModel = ViewModelProvider(this).get(DetailEWViewModel::class.java)
        // Null errors are ignored; only non-null values reach resolveError.
        viewModel.errorSignal.observe(viewLifecycleOwner, Observer { error ->
            if (error != null) {
                resolveError(error)
            }
        })
        viewModel.loadingStatus.observe(viewLifecycleOwner, Observer { isLoading ->
            showOrHideProgressDialog(isLoading)
        })
        // Runs each time the view model publishes a record, as after getDetailElectrict on the id
        // path.
        viewModel.eWDetail.observe(viewLifecycleOwner, Observer { electrict ->
            txt_delta_electric.text = electrict.deltaElectric?.toString() + " kwh"
            // A null deltaWater is shown as 0, for example "0 " followed by the m3 string.
            txt_delta_water.text = (electrict.deltaWater ?: 0).toString() + " ${getString(R.string.m3)}"
            txt_start_electric.text = electrict.startElectric?.toString()
            txt_end_electric.text = electrict.endElectric?.toString()
            txt_start_water.text = electrict.startWater?.toString()
            txt_end_water.text = electrict.endWater?.toString()
            txt_hostel.text = electrict.hostelName
            txt_room.text = electrict.roomName
            txt_user.text = electrict.user
            txt_date.text = electrict.dateExecution
            // Always visible here, unlike the arguments path, which follows the SHOW flag.
            lnAction.visibility = View.VISIBLE

            // The image section is hidden only when both paths are null or empty; if only one is
            // present, the section stays visible.
            if (electrict.endElectricImage.isNullOrEmpty() && electrict.endWaterImage.isNullOrEmpty()) {
                txt_image_title.visibility = View.GONE
                view_image.visibility = View.GONE
            }


            // Each stored image path is appended to a fixed host prefix, and both images are
            // requested on every update.
            Glide.with(this).load("https://media.example${electrict.endElectricImage}")
                .into(img_electric)
            Glide.with(this).load("https://media.example${electrict.endWaterImage}")
                .into(img_water)

            // A tap does nothing when there is no electric image; otherwise it opens SlideImage on
            // a one-item list at index 0.
            img_electric.setOnClickListener {
                if (!electrict.endElectricImage.isNullOrEmpty()) {
                    val list = arrayListOf<String>().apply {
                        add("https://media.example${electrict.endElectricImage}")
                    }
                    startActivity(SlideImage.getCallingIntent(context, list, 0))
                }
            }

            // The water image opens in ImageViewer instead of SlideImage, also with one item at
            // position 0.
            img_water.setOnClickListener {
                if (!electrict.endWaterImage.isNullOrEmpty()) {
                    val list = arrayListOf<String>().apply {
                        add("https://media.example${electrict.endWaterImage}")
                    }
                    ImageViewer.Builder(
                        context,
                        list
                    )
                        .setStartPosition(0)
                        .show()
                }
            }

            // Asks for confirmation first; only the dialog's onClick calls deleteEW, and a null id
            // is sent as 0.
            btn_delete.setOnClickListener {
                context?.run {
                    this@DetailEWFragment.showAlertDialog(
                        getLanguageValue(
                            "LBL_DELETE_ELECTRICT",
                            "Bạn muốn xoá thông tin điện nước này",
                            requireActivity()
                        ), getLanguageValue("LBL_CONFIRM", "Xác nhận", requireActivity())
                    , object : OnButtonClickListener {
                        override fun onClick() {
                            viewModel.deleteEW(electrict.id ?: 0)
                        }

                    })
                }
            }

            // Opens CreateEWFragment for this record in android.R.id.content, then dismisses this
            // sheet; the success listener is attached first so that onUpdate still reaches the
            // host.
            btn_update.setOnClickListener {
                val fragment =
                    CreateEWFragment.newInstance(electrict)
                fragment.onCreateSuccessListener = object : CreateEWFragment.OnCreateSuccessListener {
                    override fun onSuccess() {
                        onDataChangeListener?.onUpdate()
                    }

                }
                switchFragment(fragment, android.R.id.content)
                dismiss()
            }

            // On a successful delete, shows a toast, notifies the host, then closes the sheet.
            viewModel.deleteSuccess.observe(viewLifecycleOwner, Observer {
                toast(getString(R.string.label_delete))
                onDataChangeListener?.onDelete()
                dismiss()
            })
        })
        // User data and permission names are read from preferences through the application
        // context.
        val dataUser = PrefUtil.getDataUser(App.applicationContext())
        // Only users whose type equals 6 are checked; every other type keeps both buttons enabled.
        if (dataUser?.user?.type == 6) {
            if (!PrefUtil.getListPermissionName(App.applicationContext()).contains("edit-ew")) {
                // A missing permission both dims the button to 30 percent opacity and disables it.
                btn_update.alpha = 0.3f
                btn_update.isEnabled = false
            }
            if (!PrefUtil.getListPermissionName(App.applicationContext()).contains("delete-ew")) {
                btn_delete.alpha = 0.3f
                btn_delete.isEnabled = false
            }
        }
        // Inside this block the receiver is the Bundle, so fragment members are reached with
        // this@DetailEWFragment where names would clash.
        arguments?.run {
            if (containsKey(EW)) {
                // Present only when the first factory was used; it fills the same views as the
                // observer above, without any network call.
                val electricWater = getSerializable(EW) as WaterElectric
                txt_delta_electric.text = electricWater.deltaElectric?.toString() + " kwh"
                txt_delta_water.text =
                    (electricWater.deltaWater ?: 0).toString() + " ${getString(R.string.m3)}"
                txt_start_electric.text = electricWater.startElectric?.toString()
                txt_end_electric.text = electricWater.endElectric?.toString()
                txt_start_water.text = electricWater.startWater?.toString()
                txt_end_water.text = electricWater.endWater?.toString()
                txt_hostel.text = electricWater.hostelName
                txt_room.text = electricWater.roomName
                txt_user.text = electricWater.user
                txt_date.text = electricWater.dateExecution
                // The first factory always writes SHOW; an absent key would read as false and hide
                // the buttons.
                if (getBoolean(SHOW)) {
                    lnAction.visibility = View.VISIBLE
                } else {
                    lnAction.visibility = View.GONE
                }

                if (electricWater.endElectricImage.isNullOrEmpty() && electricWater.endWaterImage.isNullOrEmpty()) {
                    txt_image_title.visibility = View.GONE
                    view_image.visibility = View.GONE
                }

                // Glide is given the fragment explicitly, because a bare this here would be the
                // Bundle.
                Glide.with(this@DetailEWFragment)
                    .load("https://media.example${electricWater.endElectricImage}")
                    .into(img_electric)
                Glide.with(this@DetailEWFragment)
                    .load("https://media.example${electricWater.endWaterImage}")
                    .into(img_water)
                img_electric.setOnClickListener {
                    if (!electricWater.endElectricImage.isNullOrEmpty()) {
                        val list = arrayListOf<String>().apply {
                            add("https://media.example${electricWater.endElectricImage}")
                        }
                        startActivity(SlideImage.getCallingIntent(context, list, 0))
                    }
                }

                img_water.setOnClickListener {
                    if (!electricWater.endWaterImage.isNullOrEmpty()) {
                        val list = arrayListOf<String>().apply {
                            add("https://media.example${electricWater.endWaterImage}")
                        }
                        ImageViewer.Builder(
                            context,
                            list
                        )
                            .setStartPosition(0)
                            .show()
                    }
                }

                btn_delete.setOnClickListener {
                    context?.run {
                        this@DetailEWFragment.showAlertDialog(
                            getLanguageValue(
                                "LBL_DELETE_ELECTRICT",
                                "Bạn muốn xoá thông tin điện nước này",
                                requireActivity()
                            ), getLanguageValue("LBL_CONFIRM", "Xác nhận", requireActivity())
                        , object : OnButtonClickListener {
                            override fun onClick() {
                                // Deletes by the id of the record that was passed in, with 0 used
                                // when the id is null.
                                viewModel.deleteEW(electricWater.id ?: 0)
                            }

                        })
                    }
                }

                // Same update flow as on the id path, using the record that was passed in.
                btn_update.setOnClickListener {
                    val fragment =
                        CreateEWFragment.newInstance(electricWater)
                    fragment.onCreateSuccessListener = object : CreateEWFragment.OnCreateSuccessListener {
                        override fun onSuccess() {
                            onDataChangeListener?.onUpdate()
                        }

                    }
                    this@DetailEWFragment.switchFragment(fragment, android.R.id.content)
                    dismiss()
                }

                // On this path the delete-success observer is registered once, during
                // onActivityCreated.
                viewModel.deleteSuccess.observe(viewLifecycleOwner, Observer {
                    toast(getString(R.string.label_delete))
                    onDataChangeListener?.onDelete()
                    dismiss()
                })
            }
            // Checked separately from EW; each factory writes only one of the two keys.
            if (containsKey(ID)) {
                detailId = getInt(ID)
                // The result comes back through the eWDetail observer, which then fills the views
                // and shows lnAction.
                viewModel.getDetailElectrict(detailId)
            }

        }
    }

    // Sets each static label from getLanguageValue, using a key and a literal text with the
    // activity; it runs before any data arrives, so the labels appear even while loading.
    private fun getTextLanguage() {
        tvTitle.text = getLanguageValue("LBL_ELECTRIC_WATER_DETAIL", "Chi tiết điện nước", requireActivity())
        tvOldElectrict.text = getLanguageValue("LBL_OLD_ELECTRIC", "Điện cũ", requireActivity())
        tvNewElectrict.text = getLanguageValue("LBL_NEW_ELECTRIC", "Điện mới", requireActivity())
        tvOldWater.text = getLanguageValue("LBL_OLD_WATER", "Nước cũ", requireActivity())
        tvNewWater.text = getLanguageValue("LBL_NEW_WATER", "Nước mới", requireActivity())
        tvHouse.text = getLanguageValue("LBL_HOSTEL", "Nhà", requireActivity())
        tvRoom.text = getLanguageValue("LBL_ROOM", "Phòng", requireActivity())
        tvCloseDate.text = getLanguageValue("LBL_DATE_ACTION", "Ngày chốt", requireActivity())
        tvPersonAction.text = getLanguageValue("LBL_PEOPLE_ACTION", "Người chốt", requireActivity())
        tvNewElectrictPhoto.text = getLanguageValue("LBL_NEW_ELECTRICT_PHOTO", "Ảnh điện mới", requireActivity())
        tvNewWaterPhoto.text = getLanguageValue("LBL_NEW_WATER_PHOTO", "Ảnh nước mới", requireActivity())
    }

}
