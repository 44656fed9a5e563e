/*
 * Shows the details of one cash-back home. newInstance puts a HomeCashBack into the arguments, and
 * onViewCreated reads its id and asks DetailHomeCashBackViewModel to load the detail. Each detail
 * the view model emits goes to getData, which stores it and fills the header, address,
 * description, images, rooms, videos, amenities and policies, hiding a section's title when its
 * list is empty. Error and loading signals go to resolveError and showOrHideProgressDialog.
 * Buttons share the home's dynamic link, open SeeHomeCashBackFragment, dial a number, and offer
 * the video-call short link by SMS to the loaded contact phone.
 */
package com.bradetro.hoantran.itro_host.ui_find_room.home

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.bradetro.hoantran.itro_host.Const
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Amenity
import com.bradetro.hoantran.itro_host.model.DetailHomeCashBack
import com.bradetro.hoantran.itro_host.model.HomeCashBack
import com.bradetro.hoantran.itro_host.model.ImageCashBack
import com.bradetro.hoantran.itro_host.model.RoomCashBack
import com.bradetro.hoantran.itro_host.model.VideoCashBackHostel
import com.bradetro.hoantran.itro_host.quickbloc.PermissionsActivity
import com.bradetro.hoantran.itro_host.quickbloc.SharedPrefsHelper
import com.bradetro.hoantran.itro_host.ui.adapter.AmenityAdapter
import com.bradetro.hoantran.itro_host.ui.adapter.ImageCashBackAdapter
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragment2
import com.bradetro.hoantran.itro_host.ui_v2.chat.VideoActivity
import com.bradetro.hoantran.itro_host.ui_v2.hostel.EmptyRoomCashbackAdapter
import com.bradetro.hoantran.itro_host.ui_v2.hostel.VideoCashBackAdapter
import com.bradetro.hoantran.itro_host.util.PhoneCall
import com.bradetro.hoantran.itro_host.util.checkPermissions
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.widget.SlideImage
import com.bumptech.glide.Glide
import com.google.android.gms.tasks.Task
import com.google.firebase.dynamiclinks.ShortDynamicLink
import com.google.firebase.dynamiclinks.ktx.component1
import com.google.firebase.dynamiclinks.ktx.component2
import com.google.firebase.dynamiclinks.ktx.dynamicLinks
import com.google.firebase.dynamiclinks.ktx.shortLinkAsync
import com.google.firebase.ktx.Firebase
import kotlinx.android.synthetic.main.fragment_detail_home_cash_back.*

class DetailHomeCashBackFragment : BaseFragment2() {

    // Stays null until the async short-link task succeeds, and stays null if it fails. The call
    // code is not shared while it is null.
    private var shortLinkCall :String?  = null
    // Short link that lets the other side start a video call with the current user
    private val shortLink: Task<ShortDynamicLink> = Firebase.dynamicLinks.shortLinkAsync {
        // The long link embeds the id of the user from SharedPrefsHelper.getQbUser(), and the task
        // starts as soon as the fragment instance is constructed, before any view exists.
        setLongLink(Uri.parse(("https://links.example/?link=https://host.example/callId/${SharedPrefsHelper.getQbUser().id}&apn=com.bradetro.hoantran.itro_host&afl=https://play.google.com/store/apps/details?id%3Dcom.blue.hoantran.itro_host%26referrer%3Dutm_source%253Dvideocall%2526utm_medium%253Demail%2526utm_campaign%253Dpromotion%252520code&isi=YOUR_APP_STORE_ID&ibi=YOUR_IOS_BUNDLE_ID&st=VideoCall&sd=VdeoCall&si=https://host.example&utm_campaign=promotioncode&utm_medium=email&utm_source=videocall")))
    }
        .addOnSuccessListener { (link, flowchartLink) ->
            shortLinkCall = link.toString()
        }
        .addOnFailureListener { }

    // Assigned in onViewCreated; reading it earlier throws UninitializedPropertyAccessException.
    private lateinit var viewModel: DetailHomeCashBackViewModel
    // Replaced by the HomeCashBack from the arguments; the default object stays only when the
    // fragment has no arguments.
    var homeCashBack :HomeCashBack = HomeCashBack()
    // Holds the default-constructed object until getData stores the loaded detail, so shareIdCode
    // reads its contact phone from that object before the load finishes.
    var detailHomeCashBack :DetailHomeCashBack = DetailHomeCashBack()
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_detail_home_cash_back, container, false)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The button label is set from the language table before any data loads, since it does not
        // depend on the detail.
        getTextLanguage()
        viewModel = ViewModelProvider(this).get(DetailHomeCashBackViewModel::class.java)
        viewModel.errorSignal.observe(getViewLifecycleOwner(), Observer {
            if (it != null) {
                resolveError(it)
            }
        })

        viewModel.loadingStatus.observe(getViewLifecycleOwner(), Observer { isShow: Boolean ->
            showOrHideProgressDialog(isShow)
        })


        // Every emission reruns getData, which builds new adapters and listeners for all lists.
        viewModel.detailHomeCashBack.observe(getViewLifecycleOwner(), Observer {
            getData(it!!)
        })

        arguments?.let {
            // The cast throws if the bundle holds nothing of type HomeCashBack under this key.
            homeCashBack = it.getSerializable(HOME_CASH_BACK) as HomeCashBack
            // When the id is null no request is made and the detail sections stay unfilled.
            homeCashBack.id?.let { it1 -> viewModel.getDetailHomeCashBack(it1.toInt()) }
        }

        btnSeeHome.setOnClickListener {
            val homeFragment =
                SeeHomeCashBackFragment.newInstance(homeCashBack)
            // Shown as a dialog owned by this fragment's child fragment manager, with an empty
            // tag.
            homeFragment.show(childFragmentManager, "")
        }

        btn_call.setOnClickListener {
            PhoneCall.dialPhoneNumber(context,"0123456789")
        }

        btn_back.setOnClickListener {
            activity?.onBackPressed()
        }
        btn_share.setOnClickListener {
            if (homeCashBack!=null){
                // Sharing needs the home's dynamicLink; without it the click does nothing.
                if (homeCashBack.dynamicLink!=null){
                    val shareIntent =  Intent()
                    shareIntent.action = Intent.ACTION_SEND
                    shareIntent.putExtra(Intent.EXTRA_TEXT,
                        homeCashBack.dynamicLink
                    )
                    shareIntent.type = "text/plain"
                    // The chooser has a null title, so the system picks its own heading.
                    val shareIntent2 = Intent.createChooser(shareIntent, null)
                    startActivity(shareIntent2)
                }
            }
        }

        btnVideoCall.setOnClickListener {
            // When checkPermissions returns true, the permissions activity is started instead.
            // Otherwise the code is offered only after the short link has resolved; while
            // shortLinkCall is null the click does nothing.
            if (checkPermissions(Const.PERMISSIONS)) {
                startPermissionsActivity(false)
            } else if (shortLinkCall != null) {
                shareIdCode()
            }
        }

    }

    // Asks in a non-cancelable dialog whether to send the call short link by SMS to the detail's
    // contact phone. The yes button builds the SMSTO intent with the link in its body.
    private fun shareIdCode() {
        val builder = android.app.AlertDialog.Builder(requireActivity())
        builder.setMessage(getLanguageValue("LBL_SHARE_CALL_CODE", "Chia sẻ Mã Cuộc gọi ?", requireActivity()))
            .setCancelable(false)
            .setPositiveButton(getString(R.string.yes)) { dialog, id ->

                val smsIntent = Intent(Intent.ACTION_SENDTO)

                smsIntent.data = Uri.parse("smsto:" + detailHomeCashBack.contactPhone)
                smsIntent.putExtra(
                    "sms_body",
                    "Tôi muốn xem nhà từ xa, vui lòng nhấn vào đường dẫn $shortLinkCall này để gọi cho tôi"
                )
                // The SMS screen opens only if some activity can handle the intent. Otherwise
                // nothing opens, but the dialog is still dismissed.
                if (requireActivity().packageManager?.let { smsIntent.resolveActivity(it) } != null) {
                    startActivity(smsIntent)
                }
                dialog.cancel()
            }
            .setNegativeButton(getString(R.string.no)) { dialog, id ->
                dialog.cancel()
            }
        builder.create().show()
    }


    // The false flag asks PermissionsActivity for the whole Const.PERMISSIONS set, not only audio.
    private fun startPermissionsActivity(checkOnlyAudio: Boolean) {
        PermissionsActivity.startForResult(requireActivity(), checkOnlyAudio, Const.PERMISSIONS)
    }
    private fun getTextLanguage(){
        btnSeeHome.text = getLanguageValue("LBL_SEE_FREE_HOUSE", "Xem Nhà miễn phí", requireActivity())
    }

    // Stores the detail for later SMS use, then fills every section. Views are created fresh on
    // each call, so calling it twice replaces the adapters rather than appending.
    private fun getData(detail : DetailHomeCashBack){
        detailHomeCashBack = detail
        title.text = detail.title
        txt_name.text = detail.title
        // When address is null, the text is built from the ward, district and province names, each
        // preceded by a comma.
        val address = detail.address ?: ", ${detail.ward?.wardName}, ${detail.district?.districtName}, ${detail.province?.provinceName}"
        txt_address.text = address
        // The content is rendered as HTML markup; null content becomes an empty string.
        txt_desc.text = Html.fromHtml(detail.content ?: "")
        txt_owner_name.text = detail.contactName
        txt_owner_phone.text = detail.contactPhone
        if (detail.content == null || detail.content!!.isEmpty()){
            txt_desc_title.visibility = View.GONE
            txt_desc.visibility = View.GONE
        }
        // The locations keep the order of detail.images, so a click position in the image adapter
        // points at the same picture in SlideImage.
        val listImage = ArrayList<String>()
        detail.images?.let {
            for (i in it){
                listImage.add(i.location.toString())
            }
        }


        detail.images?.let {
            //hostel_images
            rcv_image.setHasFixedSize(true)
            rcv_image.layoutManager =
                LinearLayoutManager(rcv_image.context, LinearLayoutManager.HORIZONTAL, false)
            // The cast requires images to be an ArrayList at runtime.
            val imageAdapter = ImageCashBackAdapter(it as ArrayList<ImageCashBack>, false, false)
            imageAdapter.onItemClickListener = object : ImageCashBackAdapter.OnItemClickListener {
                override fun onClick(position: Int) {
                    startActivity(
                        SlideImage.getCallingIntent(context, listImage, position)
                    )

                }

                override fun onAddImage() {

                }

                override fun onImageDeleted(position: Int) {

                }

            }
            rcv_image.adapter = imageAdapter
        }

        // The first image becomes the cover, and the title starts invisible so the scroll listener
        // can fade it in.
        if (listImage.isNotEmpty()){
            Glide.with(this@DetailHomeCashBackFragment).load(listImage[0]).into(img_cover)
            title.alpha = 0f
            // Fade the title in while the cover image scrolls out of view
            nestedScrollView.setOnScrollChangeListener { _: NestedScrollView, _: Int, scrollY: Int, _: Int, _: Int ->
                img_cover?:return@setOnScrollChangeListener
                // Integer division keeps the alpha updating only while scrollY is below the cover
                // height. For example, with a height of 400, scrollY 200 gives 0, so alpha becomes
                // (200 + 0.2) / 400 ≈ 0.5. At scrollY 400 the quotient is 1, the block is skipped
                // and the alpha keeps its last value.
                if ((scrollY / img_cover.measuredHeight) < 1) {
                    title.alpha = (scrollY * 1f + 0.2f) / img_cover.measuredHeight
                }
            }
        }else{
            // Without images the cover is hidden, and the name gets a top margin of the _56sdp
            // dimension, or 0 when the context is gone.
            img_cover.visibility = View.GONE
            val params = txt_name.layoutParams as LinearLayout.LayoutParams
            params.setMargins(0, context?.resources?.getDimension(R.dimen._56sdp)
                ?.toInt() ?: 0, 0, 0)
            txt_name.layoutParams = params
            txt_image_title.visibility = View.GONE
        }

        // Opens the slideshow at index 0. The listener is set even when the cover is hidden.
        img_cover.setOnClickListener {
            startActivity(
                SlideImage.getCallingIntent(context,
                listImage, 0)
            )
        }

        val roomList = ArrayList<RoomCashBack>()
        // The adapter holds the same list object that is filled below, so notifyDataSetChanged
        // shows the added rooms.
        val adapter = EmptyRoomCashbackAdapter(roomList)
        rcv_empty_room.adapter = adapter
        detail.roomList.let {
            if (!it.isNullOrEmpty()){
                roomList.clear()
                roomList.addAll(it)
                adapter.notifyDataSetChanged()
            }else{
                // No rooms hides the empty-room heading; the adapter stays attached with an empty
                // list.
                txt_empty_room.visibility = View.GONE
            }
        }

        detail.videos.let {
            if (!it.isNullOrEmpty()){
                val videoCashBackAdapter = VideoCashBackAdapter(it as ArrayList<VideoCashBackHostel>, false)
                videoCashBackAdapter.onItemClickListener = object : VideoCashBackAdapter.OnItemClickListener{
                    override fun onClick(position: Int) {
                        val intent = Intent(context,
                                VideoActivity::class.java)
                        // The position indexes detail.videos, the same list handed to the adapter.
                        intent.putExtra("videoUrl", detail.videos!![position].path)
                        // FLAG_ACTIVITY_NEW_TASK starts VideoActivity in a new task.
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        startActivity(intent)
                    }

                    override fun onAddVideo() {

                    }

                    override fun onVideoDeleted(position: Int) {
                    }

                }
                rcv_video.adapter = videoCashBackAdapter
            }else{
                txt_video_title.visibility = View.GONE
            }
        }
        // Amenities and policies are copied into separate lists and both shown with
        // AmenityAdapter. A null or empty source hides only its title, while the adapter is still
        // attached.
        val listAmentity = ArrayList<Amenity>()
        val listPolicy = ArrayList<Amenity>()
        detail.amenities?.let {
            for (i in it)
                listAmentity.add(i)
        }
        if (listAmentity.isEmpty())
            txt_amenity_title.visibility = View.GONE

        detail.policies?.let {
            for (i in it)
                listPolicy.add(i)
        }
        if (listPolicy.isEmpty())
            txt_policy_title.visibility = View.GONE
        val amentityAdapter = AmenityAdapter(listAmentity, false)
        rcv_amenity.adapter = amentityAdapter

        val poliAdapter = AmenityAdapter(listPolicy, false)
        rcv_policy.adapter = poliAdapter
    }

    companion object{
        const val HOME_CASH_BACK = "homeCashBack"
        /**
         * Stores the home under HOME_CASH_BACK, the key onViewCreated reads back.
         */
        fun newInstance(homeCashBack: HomeCashBack): DetailHomeCashBackFragment {
            val fragment = DetailHomeCashBackFragment()
            val args = Bundle()
            args.putSerializable(HOME_CASH_BACK, homeCashBack)
            fragment.arguments = args
            return fragment
        }
    }
}
