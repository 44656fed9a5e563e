/*
 * Shows one rental post's details and lets the user share it, favorite it, report it, call the
 * poster and browse nearby places on a map. onActivityCreated wires everything: it fills localized
 * labels, builds the adapters, observes PostDetailViewModel LiveData, asks for the post by the id
 * in the arguments, and registers click handlers. The post observer fills the views, places the
 * post's marker and then requests nearby places. Those places come back through itemsResponse,
 * which fills the list and redraws venue markers. The map arrives asynchronously through
 * onMapReady, which redraws the post marker if the post is already loaded. The place and radius
 * pickers feed categoryId and radius back into new nearby-place requests.
 */
package com.bradetro.hoantran.itro_host.ui_find_room.post

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.extensions.OnButtonClickListener
import com.bradetro.hoantran.itro_host.extensions.showAlertDialog
import com.bradetro.hoantran.itro_host.manager.App
import com.bradetro.hoantran.itro_host.model.Item
import com.bradetro.hoantran.itro_host.model.Place
import com.bradetro.hoantran.itro_host.model.Post
import com.bradetro.hoantran.itro_host.model.Space
import com.bradetro.hoantran.itro_host.model.Video
import com.bradetro.hoantran.itro_host.ui_find_room.home.MediaAdapter
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragmentRightTo
import com.bradetro.hoantran.itro_host.ui_v2.chat.VideoActivity
import com.bradetro.hoantran.itro_host.ui_v2.hostel.NearByPlaceAdapter
import com.bradetro.hoantran.itro_host.ui_v2.hostel.ReportFragment
import com.bradetro.hoantran.itro_host.ui_v2.hostel.SelectPlaceFragment
import com.bradetro.hoantran.itro_host.ui_v2.hostel.SelectSpaceFragment
import com.bradetro.hoantran.itro_host.ui_v2.login.LoginActivity
import com.bradetro.hoantran.itro_host.util.PhoneCall
import com.bradetro.hoantran.itro_host.util.PrefUtil
import com.bradetro.hoantran.itro_host.util.Toolbox
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.util.switchFragment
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
import com.stfalcon.frescoimageviewer.ImageViewer
import kotlinx.android.synthetic.main.fragment_post_detail.*

import java.text.SimpleDateFormat

class PostDetailFragment : BaseFragmentRightTo(), OnMapReadyCallback,
    SelectPlaceFragment.SelectPlaceAdapterListener,
    SelectSpaceFragment.SelectSpaceAdapterListener,
    NearByPlaceAdapter.NearByPlaceAdapterListener, VideoPostAdapter.VideoPostAdapterListener {

    /**
     * Latest post from the view model; null until the first emission, so share, favorite and call
     * handlers use safe calls until then.
     */
    private var post: Post? = null
    /**
     * Notified whenever isAddFavorite emits, for both adding and removing, so a caller can refresh
     * its own list.
     */
    var onFavoriteChangeListener: OnFavoriteChangeListener? = null
    /**
     * Counts taps on the call button across the fragment's life; only used with modulo 3 for
     * guests.
     */
    var clickcount = 0

    interface OnFavoriteChangeListener {
        fun onChange()
    }

    companion object {
        /**
         * Bundle key for the post id; newInstance writes it and onActivityCreated reads it back
         * with getInt.
         */
        const val POST_ID: String = "postId"

        /**
         * Builds the fragment with the post id in its arguments so the id survives fragment
         * re-creation by the system.
         */
        fun newInstance(postId: Int): PostDetailFragment {
            val fragment = PostDetailFragment()
            val bundle = Bundle()
            bundle.putInt(POST_ID, postId)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_post_detail, container, false)
    }

    /**
     * The order here matters: labels and adapters must exist before observers and RecyclerViews
     * use them, and the default category and radius are set before any observer callback runs,
     * since LiveData only delivers once the view lifecycle is started, after this method returns.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        getTextLanguage()
        // Scoped to this fragment, so the view model and its LiveData outlive configuration
        // changes of the view.
        viewModel = ViewModelProvider(this).get(PostDetailViewModel::class.java)
        // Must run before the adapters are attached or used in observers, otherwise the lateinit
        // fields throw UninitializedPropertyAccessException.
        initAdapter()

        viewModel.errorSignal.observe(viewLifecycleOwner, { baseErrorSignal ->
            if (baseErrorSignal != null) {
                resolveError(baseErrorSignal)
            }
        })

        viewModel.loadingStatus.observe(viewLifecycleOwner, { status -> showOrHideProgressDialog(status) })
        // Each nearby-places result replaces the list contents and the venue markers together,
        // keeping both in sync.
        viewModel.itemsResponse.observe(viewLifecycleOwner, { itemList ->
            adapterNearByPlace.setData(itemList)
            addMarker(itemList)
        })


        rvPlace.setHasFixedSize(true)
        rvPlace.layoutManager = LinearLayoutManager(rvPlace.context, RecyclerView.VERTICAL, false)
        rvPlace.adapter = adapterNearByPlace

        rvVideo.setHasFixedSize(true)
        rvVideo.adapter = videoPostAdapter

        // The map is a child fragment in the layout; getMapAsync calls onMapReady later, possibly
        // before or after the post arrives.
        val supportMapFragment = childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        supportMapFragment.getMapAsync(this)

        val bundle = arguments
        if (bundle != null) {
            postId = bundle.getInt(POST_ID)
            // An id of 0 is what getInt returns for a missing key, so no request is made then and
            // the screen stays empty.
            if (postId != 0) {
                viewModel.getPostDetail(postId)
            }
        }
        // Fires for each post emission and rebuilds every view from it; the nearby-places request
        // at the end depends on latLng being set here.
        viewModel.post.observe(viewLifecycleOwner) { post ->
            val item = post

            this.post = item
            val videos = item.videos
            // A null videos list leaves the adapter and the Video label as they were; an empty
            // list hides the label.
            if (videos != null) {
                videoPostAdapter.setData(videos)
                if (videos.isNotEmpty()) {
                    tvVideo.visibility = View.VISIBLE
                } else {
                    tvVideo.visibility = View.GONE
                }
            }

            tvTitle.text = item.title
            txt_name.text = item.title
            txt_address.text = item.address ?: ", ${item.wardName}, ${item.districtName}, ${item.provinceName}"
            txt_address_2.text = item.address ?: ", ${item.wardName}, ${item.districtName}, ${item.provinceName}"
            // createdAt must match the yyyy-MM-dd HH:mm:ss pattern, otherwise parse throws; it is
            // redisplayed as day/month/year after the submitted-date label.
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val sdf = SimpleDateFormat("dd/MM/yyyy")
            txt_time.text = getString(R.string.label_date_submitted) + sdf.format(simpleDateFormat.parse(item.createdAt))
            txt_desc.text = item.content

            // The description title and body are only ever hidden here, never shown again by this
            // code.
            if (item.content.isNullOrEmpty()) {
                txt_desc_title.visibility = View.GONE
                txt_desc.visibility = View.GONE
            }

            txt_owner_name.text = item.userPost
            txt_owner_phone.text = item.userPostPhone

            Glide.with(this)
                .load(item.userPostImage)
                .apply(RequestOptions().placeholder(R.drawable.ic_avatar))
                .into(img_owner_avatar)

            // A zero in either bound shows the contact label instead of a number; equal bounds
            // show one price, for example min 3000000 and max 3000000 print a single formatted
            // value; otherwise min and max print as a range.
            if (item.priceMax == 0L || item.priceMin == 0L) {
                txt_price.text = getLanguageValue(
                    "LBL_COST",
                    "Giá", requireActivity()
                ) + ": " + getLanguageValue("LBL_PRICE_CONTACT",
                    "Liên hệ", requireActivity()
                )
            } else if (item.priceMax == item.priceMin) {
                txt_price.text =
                    "${getLanguageValue("LBL_COST", "Giá", requireActivity())}: ${Toolbox.formatNumber(item.priceMin ?: 0)}"
            } else {
                txt_price.text =
                    "${getLanguageValue("LBL_COST", "Giá", requireActivity())}: ${Toolbox.formatNumber(
                        item.priceMin ?: 0
                    )} - ${Toolbox.formatNumber(item.priceMax ?: 0)}"
            }

            // Collects every media URL in order, with null URLs as empty strings, so positions
            // line up with the MediaAdapter for the slideshow.
            val listImage: ArrayList<String> = ArrayList()
            item.medias?.forEach {
                listImage.add(it.media ?: "")
            }

            if (item.medias != null) {
                val adapter: MediaAdapter = MediaAdapter(item.medias as ArrayList<Post.Media>, false, false)
                rcv_image.adapter = adapter
                // Only the click callback does anything; add and delete callbacks are empty
                // because the adapter is created with its editing flags off.
                adapter.onItemClickListener = object : MediaAdapter.OnItemClickListener {
                    override fun onClick(position: Int) {
                        val intent = context?.let {
                            SlideImage.getCallingIntent(
                                it,
                                listImage,
                                position
                            )
                        }
                        startActivity(intent)
                    }

                    override fun onAddImage() {
                    }

                    override fun onImageDeleted(position: Int) {
                    }

                }
            }

            // With images, the first one becomes the cover and the toolbar title fades in while
            // scrolling past it.
            if (listImage.isNotEmpty()) {
                Glide.with(this)
                    .load(listImage[0])
                    .into(img_cover)
                tvTitle.alpha = 0f
                nestedScrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { nestedScrollView, scrollX, scrollY, oldScrollX, oldScrollY ->
                    if (img_cover != null && scrollY / img_cover.measuredHeight < 1) {
                        tvTitle.alpha = (scrollY * 1f + 0.2f) / img_cover.measuredHeight
                    }
                })
            } else {
                // Without images, the cover is hidden and the name is pushed down by the toolbar
                // height dimension so it is not drawn under the toolbar.
                img_cover.visibility = View.GONE
                val params = txt_name.layoutParams as LinearLayout.LayoutParams
                val value = context?.resources?.getDimension(R.dimen._56sdp)?.toInt() ?: 0
                params.setMargins(0, value, 0, 0)
                txt_name.layoutParams = params
                txt_image_title.visibility = View.GONE
            }

            // Opens a full-screen viewer over the same URL list used for the slideshow.
            img_cover.setOnClickListener {
                ImageViewer.Builder(context, listImage).show()
            }

            if (item!!.isWishlist == true) {
                btn_favorite.setImageResource(R.drawable.ic_favorite)
                btn_favorite.setBackgroundResource(R.drawable.bg_stroke_orange)
            } else {
                btn_favorite.setImageResource(R.drawable.ic_favorite_border)
                btn_favorite.setBackgroundResource(R.drawable.bg_stroke_grey)
            }

            // Missing coordinates fall back to 0.0. The marker and camera calls do nothing if the
            // map is not ready yet; onMapReady repeats them in that case.
            hostelLocation = LatLng(item?.lat ?: 0.0, item?.lng ?: 0.0)
            latLng = "${item.lat},${item.lng}"
            mMap?.addMarker(MarkerOptions().position(hostelLocation).title(item.title))
            mMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(hostelLocation, 15f))
            // Uses the category and radius currently selected, which start as the first place type
            // and the 1 km option.
            viewModel.getNearByPlaces(latLng, categoryId, radius)
            drawCircle(hostelLocation)

        }
        // Does nothing until a post has loaded; the shared text is the post's dynamicLink.
        btn_share.setOnClickListener {
            if (post != null) {
                val sendIntent = Intent()
                sendIntent.action = Intent.ACTION_SEND
                sendIntent.putExtra(
                    Intent.EXTRA_TEXT, post?.dynamicLink)
                sendIntent.type = "text/plain"
                val shareIntent = Intent.createChooser(sendIntent, null)
                startActivity(shareIntent)
            }
        }

        // Guests get a login prompt. Otherwise the same addFavorite call is made in both branches,
        // and the local isWishlist flag is flipped immediately so the icon changes before the
        // server answers.
        btn_favorite.setOnClickListener {
            if (PrefUtil.getDataUser(App.applicationContext()) == null) {
                showAlertDialog(
                    getLanguageValue(
                        "ALERT_LOGIN_REQUIRED_FOR_FUNCTION",
                        "Bạn cần đăng nhập để có thể thực hiện tính năng này", requireActivity()
                    ),
                    getLanguageValue("LBL_LOGIN", "Đăng nhập", requireActivity()),
                    object : OnButtonClickListener {
                        override fun onClick() {
                            startActivity(Intent(context, LoginActivity::class.java))
                        }
                    })
            } else if (post?.isWishlist == true) {
                viewModel.addFavorite(postId)
                btn_favorite.setImageResource(R.drawable.ic_favorite_border)
                btn_favorite.setBackgroundResource(R.drawable.bg_stroke_grey)
                post?.isWishlist = false
            } else {
                viewModel.addFavorite(postId)
                btn_favorite.setImageResource(R.drawable.ic_favorite)
                btn_favorite.setBackgroundResource(R.drawable.bg_stroke_orange)
                post?.isWishlist = true
            }
        }

        // The message is picked from the local flag as it was set by the click handler, not from
        // the response value.
        viewModel.isAddFavorite.observe(viewLifecycleOwner) {
            if (post?.isWishlist == true) {
                onFavoriteChangeListener?.onChange()
                toast(getLanguageValue("ALERT_ADDED_FAVORITE_INN",
                    "Đã thêm vào nhà trọ yêu thích", requireActivity()))
            } else {
                onFavoriteChangeListener?.onChange()
                toast(getLanguageValue("ALERT_DELETE_FAVORITE_INN",
                    "Đã xoá khỏi nhà trọ yêu thích", requireActivity()))
            }
        }

        // Reporting needs a logged-in user; the report screen is placed over the whole activity
        // content with the post id and post type.
        btn_report.setOnClickListener {
            if (PrefUtil.getDataUser(App.applicationContext()) == null) {
                showAlertDialog(
                    getLanguageValue(
                        "ALERT_LOGIN_REQUIRED_FOR_FUNCTION",
                        "Bạn cần đăng nhập để có thể thực hiện tính năng này", requireActivity()
                    ),
                    getLanguageValue("LBL_LOGIN", "Đăng nhập", requireActivity()),
                    object : OnButtonClickListener {
                        override fun onClick() {
                            startActivity(Intent(context, LoginActivity::class.java))
                        }
                    })
            } else {
                switchFragment(ReportFragment.newInstance(postId, ReportFragment.TYPE_POST), android.R.id.content)
            }
        }

        // Guests see the login prompt on every third tap and dial the number on the others; for
        // example taps 1 and 2 dial and tap 3 prompts. Logged-in users always dial.
        btn_call.setOnClickListener {
            clickcount++
            if (PrefUtil.getDataUser(App.applicationContext()) == null && clickcount % 3 == 0) {
                showAlertDialog(
                    getLanguageValue(
                        "ALERT_LOGIN_REQUIRED_FOR_FUNCTION",
                        "Bạn cần đăng nhập để có thể thực hiện tính năng này", requireActivity()
                    ),
                    getLanguageValue("LBL_LOGIN", "Đăng nhập", requireActivity()),
                    object : OnButtonClickListener {
                        override fun onClick() {
                            startActivity(Intent(context, LoginActivity::class.java))
                        }
                    })
            } else {
                PhoneCall.dialPhoneNumber(context, post?.userPostPhone)
            }
        }

        btn_back.setOnClickListener {
            activity?.supportFragmentManager?.popBackStack()
        }

        // The category ids are passed unchanged to getNearByPlaces; the list order decides the
        // default, which is the first entry.
        val listPlace: ArrayList<Place> = ArrayList()
        listPlace.add(Place(getString(R.string.label_school), "4bf58dd8d48988d13b941735"))
        listPlace.add(Place(getString(R.string.label_hospital), "4bf58dd8d48988d196941735"))
        listPlace.add(Place(getString(R.string.label_bus), "4bf58dd8d48988d12b951735"))

        // Radii are in metres; index 2, the 1 km entry, is the default shown and requested.
        val listSpace: ArrayList<Space> = ArrayList()
        listSpace.add(Space("200m", 200))
        listSpace.add(Space("500m", 500))
        listSpace.add(Space("1km", 1000))
        tvSpace.text = listSpace[2].name
        tvLocation.text = listPlace[0].name
        categoryId = listPlace[0].categoryId ?: ""
        radius = listSpace[2].space ?: 0

        // The pickers report back through onPlaceClick and onSpaceClick because this fragment is
        // set as their listener.
        tvLocation.setOnClickListener {
            val selectPlaceFragment = SelectPlaceFragment.newInstance(listPlace)
            selectPlaceFragment.setListener(this@PostDetailFragment)
            selectPlaceFragment.show(childFragmentManager, null)
        }

        tvSpace.setOnClickListener {
            val selectSpaceFragment = SelectSpaceFragment.newInstance(listSpace)
            selectSpaceFragment.setListener(this@PostDetailFragment)
            selectSpaceFragment.show(childFragmentManager, null)
        }
    }

    /**
     * Reads each label by key with a built-in fallback text when the key has no value.
     */
    private fun getTextLanguage() {
        txt_image_title.text = getLanguageValue(
            "LBL_IMAGES",
            "Hình ảnh", requireActivity()
        )
        tvVideo.text = getLanguageValue("LBL_VIDEO",
            "Video", requireActivity())
        txt_desc_title.text = getLanguageValue("LBL_DESCRIPTION",
            "Mô tả", requireActivity())
        tvLabelLocation.text = getLanguageValue("LBL_HOSTEL_LOCATION",
            "Vị trí nhà", requireActivity())
    }

    /**
     * Both adapters start empty and report clicks back to this fragment, which handles
     * onVenueClick and onVideoClick.
     */
    private fun initAdapter() {
        adapterNearByPlace = NearByPlaceAdapter(ArrayList())
        adapterNearByPlace.setListener(this)

        videoPostAdapter = VideoPostAdapter(ArrayList())
        videoPostAdapter.setListener(this)
    }

    private lateinit var adapterNearByPlace: NearByPlaceAdapter
    private lateinit var videoPostAdapter: VideoPostAdapter

    private lateinit var viewModel: PostDetailViewModel
    /**
     * googleMap and mMap always hold the same instance, both assigned only in onMapReady; either
     * stays null until the map is ready.
     */
    private var googleMap: GoogleMap? = null
    private var mMap: GoogleMap? = null
    /**
     * Starts at 0,0 and is replaced by the post location, or by a venue location after
     * onVenueClick; addMarker always includes it in the camera bounds.
     */
    private var hostelLocation: LatLng = LatLng(0.0, 0.0)
    private var postId: Int = 0
    private var categoryId = ""
    private var radius = 0
    /**
     * Comma-joined post coordinates sent to getNearByPlaces; empty until the post loads, so picker
     * changes before that request with an empty location.
     */
    private var latLng = ""

    /**
     * Covers the case where the post arrived first: it redraws the post marker, camera and circle.
     * It does not request nearby places, since the post observer already did.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap
        this.googleMap = googleMap
        googleMap.uiSettings.isZoomControlsEnabled = true
        post?.let {
            hostelLocation = LatLng(it.lat ?: 0.0, it.lng ?: 0.0)
            latLng = "${it.lat},${it.lng}"
            mMap?.addMarker(MarkerOptions().position(hostelLocation).title(it.title))
            mMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(hostelLocation, 15f))
            drawCircle(hostelLocation)
        }
    }

    /**
     * Changing the place type keeps the radius and re-queries around the post location.
     */
    override fun onPlaceClick(place: Place) {
        categoryId = place.categoryId ?: ""
        tvLocation.text = place.name
        viewModel.getNearByPlaces(latLng, categoryId, radius)
    }

    /**
     * Changing the radius keeps the place type and re-queries; a null radius becomes 0.
     */
    override fun onSpaceClick(space: Space) {
        radius = space.space ?: 0
        tvSpace.text = space.name
        viewModel.getNearByPlaces(latLng, categoryId, radius)
    }

    /**
     * Adds a separate marker at the venue and centres the camera on it; this marker is not tracked
     * in markerList, and hostelLocation now holds the venue point.
     */
    override fun onVenueClick(item: Item) {
        val lat = item.venue?.location?.lat ?: 0.0
        val lng = item.venue?.location?.lng ?: 0.0
        hostelLocation = LatLng(lat, lng)
        googleMap?.addMarker(
            MarkerOptions()
                .position(hostelLocation)
                .title(item.venue?.name)
                .icon(
                    BitmapDescriptorFactory.fromResource(
                        R.drawable.ic_maker
                    )
                )
        )
        googleMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(hostelLocation, 15f))
    }

    /**
     * Only markers from addMarker are tracked, so a redraw removes old venue markers but leaves
     * the post marker and circle.
     */
    private val markerList = ArrayList<Marker>()

    /**
     * Clears the previous venue markers, then adds one per item and fits the camera to all of them
     * plus hostelLocation with 50 px padding. With an empty list the bounds hold only
     * hostelLocation. Without a map nothing is drawn and the list stays empty.
     */
    private fun addMarker(itemList: List<Item>) {
        for (marker in markerList) {
            marker.remove()
        }
        markerList.clear()

        val builder = LatLngBounds.Builder()
        for (item in itemList) {
            val lat = item.venue?.location?.lat ?: 0.0
            val lng = item.venue?.location?.lng ?: 0.0
            builder.include(LatLng(lat, lng))
            val markerOptions = MarkerOptions()
                .icon(
                    BitmapDescriptorFactory.fromResource(
                        R.drawable.ic_maker
                    )
                )
                .position(LatLng(item.venue?.location?.lat ?: 0.0, item.venue?.location?.lng ?: 0.0))
                .title(item.venue?.name)
            val marker = googleMap?.addMarker(markerOptions)
            marker?.tag = item
            marker?.let { markerList.add(it) }
        }
        builder.include(hostelLocation)
        googleMap?.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50))
    }

    /**
     * Draws a fixed 1000 m circle around the point, whatever radius is selected; the returned
     * circle is not kept, so each call adds another one.
     */
    protected fun drawCircle(point: LatLng) {
        // Instantiating CircleOptions to draw a circle around the marker
        val circleOptions = CircleOptions()
        // Specifying the center of the circle
        circleOptions.center(point)
        // Radius of the circle
        circleOptions.radius(1000.0)
        // Border color of the circle
        circleOptions.strokeColor(resources.getColor(R.color.app_green))
        // Fill color of the circle
        circleOptions.fillColor(resources.getColor(R.color.mapCircle))
        // Border width of the circle
        circleOptions.strokeWidth(2f)
        // Adding the circle to the GoogleMap
        googleMap?.addCircle(circleOptions)
    }

    /**
     * Passes the video path under the videoUrl key to VideoActivity, started with
     * FLAG_ACTIVITY_NEW_TASK.
     */
    override fun onVideoClick(video: Video) {
        val intent = Intent(context, VideoActivity::class.java)
        intent.putExtra("videoUrl", video.path)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    }

}
