/*
 * Shows the detail screen for one hostel. It reads the hostel id from its arguments and asks
 * HostelViewModel for the detail, then getData fills the views, the nested lists and the map when
 * the hostel LiveData emits. The map arrives on its own through onMapReady, so both getData and
 * onMapReady draw the hostel marker and circle; whichever runs second finds the other's state
 * ready. Nearby places are fetched with the current latLng, categoryId and radius. Picking a place
 * or a distance in the dialogs fetches again, and the itemsResponse observer feeds both the list
 * adapter and the map markers. The stored user's type and permissions decide which action panel
 * and which buttons are usable.
 */
package com.bradetro.hoantran.itro_host.ui_v2.hostel

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast

import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.eventbus.EventHostel
import com.bradetro.hoantran.itro_host.manager.App
import com.bradetro.hoantran.itro_host.model.Amenity
import com.bradetro.hoantran.itro_host.model.HostelDetail
import com.bradetro.hoantran.itro_host.model.Image
import com.bradetro.hoantran.itro_host.model.Item
import com.bradetro.hoantran.itro_host.model.Place
import com.bradetro.hoantran.itro_host.model.Promotion
import com.bradetro.hoantran.itro_host.model.Room
import com.bradetro.hoantran.itro_host.model.Space
import com.bradetro.hoantran.itro_host.model.User
import com.bradetro.hoantran.itro_host.model.VideoHostel
import com.bradetro.hoantran.itro_host.ui.adapter.AmenityAdapter
import com.bradetro.hoantran.itro_host.ui.adapter.ImageAdapter
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragment2
import com.bradetro.hoantran.itro_host.ui_v2.chat.ChatActivity
import com.bradetro.hoantran.itro_host.ui_v2.chat.VideoActivity
import com.bradetro.hoantran.itro_host.util.PhoneCall
import com.bradetro.hoantran.itro_host.util.PrefUtil
import com.bradetro.hoantran.itro_host.util.Toolbox
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.widget.SlideImage
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

import kotlinx.android.synthetic.main.fragment_hostel.*

import org.greenrobot.eventbus.EventBus

/**
 * Implements the map callback and three listener interfaces so the place dialog, the distance
 * dialog and the nearby-place list call back into this fragment directly.
 */
class HostelFragment : BaseFragment2(), OnMapReadyCallback, SelectPlaceFragment.SelectPlaceAdapterListener,
    SelectSpaceFragment.SelectSpaceAdapterListener, NearByPlaceAdapter.NearByPlaceAdapterListener {

    /**
     * Read from the arguments. When it stays 0, no detail request is made and the content stays
     * invisible.
     */
    var hostelId: Int = 0
    lateinit var viewModel: HostelViewModel
    private lateinit var adapterNearByPlace: NearByPlaceAdapter
    /**
     * Search radius in metres for nearby places. onActivityCreated sets it to 1000 from the third
     * distance option.
     */
    private var radius = 0
    /**
     * Centre used by the map and by addMarker's bounds. onVenueClick overwrites it with the tapped
     * venue's position.
     */
    private var hostelLocation = LatLng(0.0, 0.0)
    private var categoryId = ""
    /**
     * Text form "lat,lng" passed to getNearByPlaces; for example lat "21.0" and lng "105.8" give
     * "21.0,105.8". It stays empty until the detail or the map fills it.
     */
    private var latLng = ""
    /**
     * Holds only the nearby-venue markers, so addMarker can remove and rebuild them without
     * touching the hostel marker.
     */
    private val markerList = ArrayList<Marker>()
    /**
     * mMap and googleMap hold the same map once onMapReady runs and are null before then. getData
     * draws through mMap, while the venue and circle methods use googleMap, so every map call is
     * skipped until the map is ready.
     */
    private var mMap: GoogleMap? = null
    private var googleMap: GoogleMap? = null
    /**
     * Detail from the last emission, null until it loads. Share, chat and call read it.
     */
    var hostel: HostelDetail? = null
    /**
     * Logged-in user from preferences, or a default User when none is stored.
     */
    private var user = User()

    /**
     * Set by the host and notified after a favourite is added or removed.
     */
    var onFavoriteChangeListener: OnFavoriteChangeListener? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_hostel, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Only sets label texts on views that inflation has already created, so it can run before
        // the view model exists.
        getLanguageText()
        viewModel = ViewModelProvider(this).get(HostelViewModel::class.java)
        // Must run before the itemsResponse observer and the rvPlace setup, because both touch the
        // lateinit adapter.
        initAdapter()

        viewModel.errorSignal.observe(viewLifecycleOwner, Observer {
            it?.let(::resolveError)
        })
        viewModel.loadingStatus.observe(viewLifecycleOwner, Observer(::showOrHideProgressDialog))
        viewModel.itemsResponse.observe(
            viewLifecycleOwner,
            Observer {
                // Each nearby result replaces the list contents and redraws the venue markers.
                adapterNearByPlace.setData(it)
                addMarker(it)
            })

        rvPlace.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            adapter = adapterNearByPlace
        }

        // Kept invisible until the hostel observer shows it, so unfilled views are never
        // displayed.
        nestedScrollView.visibility = View.INVISIBLE
        // The map fragment is a child fragment. If it is not found, onMapReady never runs and all
        // map calls are skipped through the null checks.
        val mapFragment = childFragmentManager.findFragmentById(R.id.mapHostel) as SupportMapFragment?
        mapFragment?.getMapAsync(this)

        user = PrefUtil.getDataUser(App.applicationContext())?.user ?: User()

        // Type 2 gets the tenant panel. Type 6 keeps edit and delete only when the stored
        // permission list names them; otherwise the buttons are disabled and dimmed to 0.3 alpha.
        if (user.type == 2) {
            view_tenant.visibility = View.VISIBLE
            view_landlord.visibility = View.GONE
        }
        if (user.type == 6) {
            if (!PrefUtil.getListPermissionName(App.applicationContext()).contains("edit-hostel")) {
                btn_update.alpha = 0.3f
                btn_update.isEnabled = false
            }
            if (!PrefUtil.getListPermissionName(App.applicationContext()).contains("delete-hostel")) {
                btn_delete.alpha = 0.3f
                btn_delete.isEnabled = false
            }
        }

        arguments?.let {
            hostelId = it.getInt(HOSTEL_ID)
        }

        if (hostelId != 0) {
            viewModel.getHostelDetail(hostelId)
        }

        btn_update.setOnClickListener(CreateHostelClickListener(this))

        // Does nothing until the detail has loaded. Then it sends the hostel's dynamic link as
        // plain text through the system chooser.
        btn_share.setOnClickListener {
            if (hostel != null) {
                val shareIntent = Intent()
                shareIntent.action = Intent.ACTION_SEND
                shareIntent.putExtra(Intent.EXTRA_TEXT, hostel?.dynamicLink)
                shareIntent.type = "text/plain"
                val shareIntent2 = Intent.createChooser(shareIntent, null)
                startActivity(shareIntent2)
            }
        }

        // After a successful delete it posts a sticky EventHostel("delete"), so subscribers that
        // register later still receive it, and then leaves the screen.
        viewModel.isDeleteHostel.observe(viewLifecycleOwner) {
            if (it) {
                Toast.makeText(context, getLanguageValue("LBL_DELETE_SUCCESS", "Xoá thành công", requireActivity()), Toast.LENGTH_SHORT).show()
                EventBus.getDefault().postSticky(EventHostel("delete"))
                activity?.onBackPressed()
            }
        }

        btn_delete.setOnClickListener(DeleteHostelClickListener(this))
        btn_list_review.setOnClickListener(ReviewListClickListener(this))
        btn_favorite.setOnClickListener(FavoriteClickListener(this))

        viewModel.isAddFavorite.observe(viewLifecycleOwner) {
            onFavoriteChangeListener?.onChange()
            Toast.makeText(context, getLanguageValue("ALERT_ADDED_FAVORITE_INN", "Đã thêm vào nhà trọ yêu thích", requireActivity()), Toast.LENGTH_SHORT).show()
        }
        viewModel.isRemoveFavorite.observe(viewLifecycleOwner) {
            onFavoriteChangeListener?.onChange()
            Toast.makeText(context, getLanguageValue("ALERT_DELETE_FAVORITE_INN", "Đã xoá khỏi nhà trọ yêu thích", requireActivity()), Toast.LENGTH_SHORT).show()
        }

        // A null conversation opens a new chat. The participants are the current user id and the
        // owner id (0 when missing), plus the owner's name and image. Otherwise the chat opens by
        // the existing conversation id.
        viewModel.conversation.observe(viewLifecycleOwner) {
            if (it == null) {
                val listUser = ArrayList<Int>()
                val user = PrefUtil.getDataUser(App.applicationContext())?.user?.id ?: 0
                listUser.add(user)
                listUser.add(hostel?.ownerId ?: 0)
                startActivity(
                    ChatActivity.getCallingIntent(
                        context,
                        listUser,
                        hostel?.ownerInfo?.ownerName ?: "",
                        hostel?.ownerInfo?.ownerImage ?: ""
                    )
                )
                activity?.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
            } else {
                startActivity(ChatActivity.getCallingIntent(context, it.id ?: 0))
                activity?.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
            }
        }

        btn_chat.setOnClickListener(MessageClickListener(this))

        btn_report.setOnClickListener(ReportClickListener(this))

        // Dials the owner's phone from the loaded detail; before loading, the number is null.
        btn_call.setOnClickListener { PhoneCall.dialPhoneNumber(context, hostel?.ownerInfo?.phone) }

        rating_bar.onRatingBarChangeListener = RatingChangeListener(this)

        btn_back.setOnClickListener { activity?.onBackPressed() }

        // Three place categories and three distances feed the selection dialogs.
        val listPlace = ArrayList<Place>()
        listPlace.add(Place(getString(R.string.label_school), "4bf58dd8d48988d13b941735"))
        listPlace.add(Place(getString(R.string.label_hospital), "4bf58dd8d48988d196941735"))
        listPlace.add(Place(getString(R.string.label_bus), "4bf58dd8d48988d12b951735"))

        val listSpace = ArrayList<Space>()
        listSpace.add(Space("200m", 200))
        listSpace.add(Space("500m", 500))
        listSpace.add(Space("1km", 1000))

        // Defaults are the first category and index 2 of the distances, so the label reads "1km"
        // and radius becomes 1000.
        tvSpace.text = listSpace[2].name
        tvLocation.text = listPlace[0].name
        categoryId = listPlace[0].categoryId ?: ""
        radius = listSpace[2].space ?: 0

        // The dialog reports the chosen entry back through onPlaceClick.
        tvLocation.setOnClickListener {
            val dialog = SelectPlaceFragment.newInstance(listPlace)
            dialog.setListener(this)
            dialog.show(childFragmentManager, null)
        }

        // The dialog reports the chosen entry back through onSpaceClick.
        tvSpace.setOnClickListener {
            val dialog = SelectSpaceFragment.newInstance(listSpace)
            dialog.setListener(this)
            dialog.show(childFragmentManager, null)
        }

        ivSeeHome.setOnClickListener {
            val dialog = SeeHomeFragment.newInstance(hostelId)
            dialog.show(childFragmentManager, null)
        }

        // getData runs before the field is assigned, so during getData the hostel field still
        // holds the previous detail, which is null on the first load.
        viewModel.hostel.observe(viewLifecycleOwner) {
            nestedScrollView.visibility = View.VISIBLE
            getData(it)
            hostel = it
        }
    }

    /**
     * Fills every section from m, then recentres the map on the hostel and requests nearby places
     * with the current category and radius.
     */
    private fun getData(m: HostelDetail) {
        // Shows one decimal place; for example, 3.75 is shown as 3.8 in a locale that uses a dot.
        txt_rating.text = String.format("%.1f", m.avgRatings)
        txt_number_rating.text =
            "${m.numberRatings} ${getLanguageValue("LBL_REVIEW_COUNT", "Đánh giá", requireActivity())}"
        title.text = m.name
        txt_name.text = m.name
        // When address is null, the ward, district and province names are joined with commas
        // instead.
        txt_address.text = m.address ?: "${", ${m.wardName}, ${m.districtName}, ${m.provinceName}"}"
        txt_address_2.text = m.address ?: "${", ${m.wardName}, ${m.districtName}, ${m.provinceName}"}"
        txt_desc.text = m.desc
        if (m.desc.isNullOrEmpty()) {
            txt_desc_title.visibility = View.GONE
            txt_desc.visibility = View.GONE
        }
        txt_owner_name.text = m.ownerInfo?.ownerName

        // Type 1 sees the landlord panel only for a hostel it owns. Type 6 sees it when the detail
        // allows edit or delete.
        if (user.type == 1 && user.id == m.ownerInfo?.ownerId) {
            view_tenant.visibility = View.GONE
            view_landlord.visibility = View.VISIBLE
        } else if (user.type == 6 && (m.canEdit == true || m.canDelete == true)) {
            view_tenant.visibility = View.GONE
            view_landlord.visibility = View.VISIBLE
        }

        // The owner's phone number is shown only to type 2 users.
        if (user.type == 2) {
            txt_owner_phone.text = m.ownerInfo?.phone
        }

        // The avatar path from the detail is appended to a fixed server prefix. The placeholder
        // shows while loading and stays if loading fails.
        Glide.with(this)
            .load("https://hostel.example${m.ownerInfo?.ownerImage}")
            .apply(RequestOptions().placeholder(R.drawable.ic_avatar))
            .into(img_owner_avatar)

        txt_number_hostel.text =
            "${m.hostelCount} ${getLanguageValue("LBL_HOSTEL", "Nhà", requireActivity())}"
        // Hidden when the count is null or below 2. For example, 1 is hidden, while 3 shows "3"
        // followed by the label.
        if (m.hostelCount != null) {
            if ((m.hostelCount ?: 0) < 2) {
                txt_number_hostel.visibility = View.GONE
            }
        } else {
            txt_number_hostel.visibility = View.GONE
        }

        // Zero at either end shows the contact label. Equal prices show one value. Otherwise a
        // range is shown; for example, min 2000000 and max 3000000 show both formatted values
        // joined by " - ".
        if (m.maxPrice == 0L || m.minPrice == 0L) {
            txt_price.text = getLanguageValue("LBL_PRICE_CONTACT", "Liên hệ", requireActivity())
        } else if (m.maxPrice == m.minPrice) {
            txt_price.text =
                "${getLanguageValue("LBL_COST", "Giá", requireActivity())}: ${
                    Toolbox.formatNumber(
                        m.minPrice ?: 0
                    )
                }"
        } else {
            txt_price.text =
                "${getLanguageValue("LBL_COST", "Giá", requireActivity())}: ${
                    Toolbox.formatNumber(
                        m.minPrice ?: 0
                    )
                } - ${Toolbox.formatNumber(m.maxPrice ?: 0)}"
        }

        if (m.promotions.isNullOrEmpty()) {
            txt_promotion.visibility = View.GONE
        }
        val adapterPromotion = PromotionAdapter((m.promotions ?: ArrayList<Promotion>()) as ArrayList<Promotion>)
        rcv_promotion.adapter = adapterPromotion

        // Type 2 users get no empty-room section. For others, each rooms emission is appended to
        // listRoom, and an empty emission hides the title.
        if (PrefUtil.getDataUser(App.applicationContext())?.user?.type == 2) {
            txt_empty_room.visibility = View.GONE
        } else {
            val listRoom = ArrayList<Room>()
            val adapterEmptyRoom = EmptyRoomAdapter(listRoom)
            rcv_empty_room.adapter = adapterEmptyRoom
            viewModel.getListEmptyRoom(hostelId)
            viewModel.rooms.observe(viewLifecycleOwner) {
                if (it.isEmpty()) {
                    txt_empty_room.visibility = View.GONE
                }
                listRoom.addAll(it)
                adapterEmptyRoom.notifyDataSetChanged()
            }
        }

        // The rating panel is shown only while the user has not yet rated this hostel.
        if (m.isRated == true) {
            view_rating.visibility = View.GONE
        } else {
            view_rating.visibility = View.VISIBLE
        }

        // Full image addresses in detail order. The thumbnails and the cover both open the
        // slideshow with this list, so a position maps to the same image.
        val images = ArrayList<String>()

        m.images?.forEach {
            images.add("https://hostel.example${it.url}")
        }

        if (m.images != null) {
            val adapterImage = ImageAdapter((m.images as ArrayList<Image>), false, false)
            adapterImage.onItemClickListener = object : ImageAdapter.OnItemClickListener {
                override fun onImageDeleted(position: Int) {
                    // do nothing
                }

                override fun onClick(position: Int) {
                    startActivity(SlideImage.getCallingIntent(context, images, position))
                }

                override fun onAddImage() {
                    // do nothing
                }
            }
            rcv_image.apply {
                setHasFixedSize(true)
                layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                adapter = adapterImage
            }
        }

        // The title fades in while scrolling over the cover. Alpha is (scrollY + 0.2) /
        // coverHeight while scrollY is less than the cover height; for example, height 600 and
        // scroll 300 give about 0.5.
        if (images.isNotEmpty()) {
            Glide.with(this)
                .load(images[0])
                .into(img_cover)
            title.alpha = 0f
            nestedScrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, _ ->
                if (img_cover != null && scrollY / img_cover.measuredHeight < 1) {
                    try {
                        val scale = (scrollY * 1.0f + 0.2f) / img_cover.measuredHeight
                        title.alpha = scale
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
        } else {
            // With no images, the cover is hidden and the name gets a top margin of the _56sdp
            // dimension (0 without a context).
            img_cover.visibility = View.GONE
            val layoutParams = txt_name.layoutParams as LinearLayout.LayoutParams
            layoutParams.setMargins(0, context?.resources?.getDimension(R.dimen._56sdp)?.toInt() ?: 0, 0, 0)
            txt_name.layoutParams = layoutParams
            txt_image_title.visibility = View.GONE
        }

        img_cover.setOnClickListener {
            startActivity(SlideImage.getCallingIntent(context, images, 0))
        }


        // Tapping a video opens VideoActivity with the video's url under the "videoUrl" extra and
        // the new-task flag.
        if (!m.videos.isNullOrEmpty()) {
            val adapterVideo = VideoAdapter((m.videos as ArrayList<VideoHostel>), false)

            adapterVideo.onItemClickListener = object : VideoAdapter.OnItemClickListener {
                override fun onVideoDeleted(position: Int) {
                    // do nothing
                }

                override fun onClick(position: Int) {
                    val intent = Intent(context, VideoActivity::class.java)
                    intent.putExtra("videoUrl", (m.videos as ArrayList<VideoHostel>)[position].url)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(intent)
                }

                override fun onAddVideo() {
                    // do nothing
                }
            }

            rcv_video.adapter = adapterVideo
        } else {
            txt_video_title.visibility = View.GONE
        }

        // Only entries flagged isCheck are listed, and the section title is hidden when none are.
        val amenityList = ArrayList<Amenity>()
        m.amenities?.forEach {
            if (it.isCheck) {
                amenityList.add(it)
            }
        }
        if (amenityList.isEmpty()) {
            txt_amenity_title.visibility = View.GONE
        }

        // Policies use the same isCheck filter and AmenityAdapter as amenities.
        val policiesList = ArrayList<Amenity>()
        m.policies?.forEach {
            if (it.isCheck) {
                policiesList.add(it)
            }
        }
        if (policiesList.isEmpty()) {
            txt_policy_title.visibility = View.GONE
        }

        val adapterAmenity = AmenityAdapter(amenityList, false)
        rcv_amenity.adapter = adapterAmenity

        val adapterPolicy = AmenityAdapter(policiesList, false)
        rcv_policy.adapter = adapterPolicy

        // A filled icon with an orange outline marks a favourite; otherwise an outline icon with a
        // grey stroke is used.
        if (m.isFavouriteSearchHostel == true) {
            btn_favorite.setImageResource(R.drawable.ic_favorite)
            btn_favorite.setBackgroundResource(R.drawable.bg_stroke_orange)
        } else {
            btn_favorite.setImageResource(R.drawable.ic_favorite_border)
            btn_favorite.setBackgroundResource(R.drawable.bg_stroke_grey)
        }

        // Clears the map and re-adds the hostel marker at zoom 15. If the map is not ready yet,
        // onMapReady draws this later.
        mMap?.clear()

        hostelLocation = LatLng(m.lat?.toDouble() ?: 0.0, m.lng?.toDouble() ?: 0.0)
        latLng = "${m.lat?.toDouble()},${m.lng?.toDouble()}"

        mMap?.addMarker(MarkerOptions().position(hostelLocation).title(m.name))
        mMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(hostelLocation, 15f))

        // The first load uses the default category and the 1000 m radius.
        viewModel.getNearByPlaces(latLng, categoryId, radius)
        drawCircle(hostelLocation)
    }

    /**
     * Asks the view model for an existing conversation between the owner and the current user. The
     * answer arrives at the conversation observer, which opens the chat.
     */
    fun sendMessage() {
        val listUser = ArrayList<Int>()
        listUser.add(hostel?.ownerId ?: 0)
        listUser.add(PrefUtil.getDataUser(App.applicationContext())?.user?.id ?: 0)
        viewModel.getConversation(listUser)
    }

    /**
     * Starts empty; data comes only through setData from the itemsResponse observer.
     */
    private fun initAdapter() {
        adapterNearByPlace = NearByPlaceAdapter(ArrayList())
        adapterNearByPlace.setListener(this)
    }

    /**
     * Draws the hostel marker and circle here only when the detail loaded before the map. It does
     * not request nearby places; getData does that.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        this.mMap = googleMap
        this.googleMap = googleMap

        googleMap.uiSettings?.isZoomControlsEnabled = true
        hostel?.let {
            mMap?.clear()

            hostelLocation = LatLng(it.lat?.toDouble() ?: 0.0, it.lng?.toDouble() ?: 0.0)
            latLng = "${it.lat?.toDouble()},${it.lng?.toDouble()}"

            mMap?.addMarker(MarkerOptions().position(hostelLocation).title(it.name))
            mMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(hostelLocation, 15f))

            drawCircle(hostelLocation)
        }
    }

    /**
     * Keeps the current radius and refetches. latLng is still empty if the detail has not loaded.
     */
    override fun onPlaceClick(place: Place) {
        categoryId = place.categoryId ?: ""
        tvLocation.text = place.name
        viewModel.getNearByPlaces(latLng, categoryId, radius)
    }

    /**
     * Keeps the current category and refetches with the chosen distance in metres.
     */
    override fun onSpaceClick(space: Space) {
        radius = space.space ?: 0
        tvSpace.text = space.name
        viewModel.getNearByPlaces(latLng, categoryId, radius)
    }

    /**
     * Adds a marker for the tapped venue, centres on it at zoom 15, and stores its position in
     * hostelLocation.
     */
    override fun onVenueClick(item: Item) {
        hostelLocation =
            LatLng(item.venue?.location?.lat ?: 0.0, item.venue?.location?.lng ?: 0.0)
        googleMap?.addMarker(
            MarkerOptions()
                .position(hostelLocation).title(item.venue?.name)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_maker))
        )
        googleMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(hostelLocation, 15f))
    }

    /**
     * Replaces the previous venue markers and fits the camera to all venues plus hostelLocation
     * with 50 px padding. Because hostelLocation is always included, the bounds are never empty,
     * even for an empty list. A venue without coordinates is placed at 0,0, and each marker's tag
     * holds its Item.
     */
    private fun addMarker(itemList: List<Item>) {
        markerList.forEach { it.remove() }
        markerList.clear()
        val builder = LatLngBounds.Builder()
        itemList.forEach {
            builder.include(
                LatLng(
                    it.venue?.location?.lat ?: 0.0,
                    it.venue?.location?.lng ?: 0.0
                )
            )
            val marker = googleMap?.addMarker(
                MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_maker))
                    .position(
                        LatLng(
                            it.venue?.location?.lat ?: 0.0,
                            it.venue?.location?.lng ?: 0.0
                        )
                    )
                    .title(it.venue?.name)
            )
            marker?.tag = it
            marker?.let { m -> markerList.add(m) }
        }
        builder.include(hostelLocation)
        googleMap?.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50))
    }

    /**
     * The circle is always 1000 m around the point, whatever distance is selected. It is drawn
     * only once googleMap is set.
     */
    private fun drawCircle(point: LatLng) {
        val circleOptions = CircleOptions()
        circleOptions.center(point)
        circleOptions.radius(1000.0)
        circleOptions.strokeColor(resources.getColor(R.color.app_green))
        circleOptions.fillColor(resources.getColor(R.color.mapCircle))
        circleOptions.strokeWidth(2f)
        googleMap?.addCircle(circleOptions)
    }

    /**
     * Each label comes from the language table, with built-in Vietnamese text as the fallback.
     */
    private fun getLanguageText() {
        txt_promotion.text = getLanguageValue("LBL_PROMOTIONS", "Khuyến mại", requireActivity())
        txt_empty_room.text = getLanguageValue("LBL_AVAILABLE_ROOMS", "Phòng trống", requireActivity())
        tvReview.text = getLanguageValue("LBL_RATING", "Đánh giá", requireActivity())
        btn_list_review.text = getLanguageValue("LBL_VIEW_RATINGS", "Xem đánh giá", requireActivity())
        txt_review.text = getLanguageValue("LBL_YOUR_RATING", "Đánh giá của bạn", requireActivity())
        tvPleaseReview.text = getLanguageValue("LBL_SHARE_YOUR_FEEL_ABOUT_HOME", "Hãy đánh giá nhà để các khách thuê khác có thể biết được cảm nhận của bạn về nhà này nhé.", requireActivity())
        txt_amenity_title.text = getLanguageValue("LBL_AMENITIES", "Tiện ích", requireActivity())
        txt_policy_title.text = getLanguageValue("LBL_POLICIES", "Nội quy", requireActivity())
        txt_image_title.text = getLanguageValue("LBL_IMAGES", "Hình ảnh", requireActivity())
        txt_video_title.text = getLanguageValue("LBL_VIDEO", "Video", requireActivity())
        txt_desc_title.text = getLanguageValue("LBL_DESCRIPTION", "Mô tả", requireActivity())
        tvLabelLocation.text = getLanguageValue("LBL_HOSTEL_LOCATION", "Vị trí nhà", requireActivity())
        btn_chat.text = getLanguageValue("LBL_CHAT", "Nhắn tin", requireActivity())
    }

    /**
     * newInstance keeps the id in the fragment arguments, which are restored when the system
     * re-creates the fragment, and onActivityCreated reads it under HOSTEL_ID.
     */
    companion object {
        const val HOSTEL_ID = "hostelId"
        fun newInstance(hostelId: Int): HostelFragment =
            HostelFragment().apply {
                this.arguments = Bundle().apply {
                    putInt(HOSTEL_ID, hostelId)
                }
            }
    }

    /**
     * Implemented by the host to react when the favourite state changes.
     */
    interface OnFavoriteChangeListener {
        fun onChange()
    }
}
