/*
 * Shows a Google map centred on the device's last known location and lets the user filter rental
 * posts by hostel type and price range. In search mode it measures a radius around the map centre,
 * asks MapViewModel for posts inside that circle, draws the circle, and adds a price marker for
 * each returned post. The matching posts also appear in a RecyclerView. onActivityCreated wires
 * the view model, adapter and observers, and onMapReady sets up the camera and the click
 * listeners. The filter fields type, minPrice, maxPrice, center and radius are shared state that
 * getListPost forwards on every reload.
 */
package com.bradetro.hoantran.itro_host.ui_find_room.map

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Point
import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.manager.App
import com.bradetro.hoantran.itro_host.model.ISelectModel
import com.bradetro.hoantran.itro_host.model.Post
import com.bradetro.hoantran.itro_host.model.PriceRange
import com.bradetro.hoantran.itro_host.ui_find_room.post.PostDetailFragment
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragment2
import com.bradetro.hoantran.itro_host.widget.SelectFragment
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.ui.IconGenerator

/**
 * Hosts the map as a child SupportMapFragment and receives it through onMapReady once getMapAsync
 * completes.
 */
class MapFragment: BaseFragment2(), OnMapReadyCallback {

    companion object {
        fun newInstance() : MapFragment = MapFragment()
    }

    private lateinit var viewModel: MapViewModel
    /**
     * Request code checked in onRequestPermissionsResult to recognise the location permission
     * request made in onMapReady.
     */
    private val REQUEST_LOCATION = 123
    private var mMap: GoogleMap? = null
    private var mFusedLocationClient: FusedLocationProviderClient? = null
    /**
     * The same list instance is handed to PostMapAdapter, so it is cleared and refilled in place;
     * adapter click positions and marker lookups index into it.
     */
    private var posts: ArrayList<Post> = ArrayList()
    private lateinit var postAdapter: PostMapAdapter
    /**
     * Empty until the hostelTypes observer delivers, so the type picker shows no choices if opened
     * before the view model answers.
     */
    private var hostelTypes: ArrayList<ISelectModel> = ArrayList()


    /**
     * Set only by the search button; until then getListPost sends 0.0, 0.0 as the centre and a
     * radius of 0, including reloads triggered by the type or price pickers.
     */
    private var center: LatLng? = null
    private var radius: Int = 0
    /**
     * A null type, minPrice or maxPrice means that filter is not applied; the price choice "Tất
     * cả" resets both prices to null.
     */
    var type: Int? = null
    var minPrice: Long? = null
    var maxPrice: Long? = null
    /**
     * Root view size in pixels, 0 until the first layout pass; the radius measurements depend on
     * these values.
     */
    var width = 0
    var height = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_map, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProvider(this).get(MapViewModel::class.java)
        // Record the root view size once it has been laid out
        view?.let {
            it.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener{
                override fun onGlobalLayout() {
                    // The listener removes itself on its first call, so only the first laid-out
                    // size is recorded and later resizes are not tracked.
                    it.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                    width = it.width
                    height = it.height
                }
            })
        }

        // Throws if the layout has no SupportMapFragment under R.id.map; onMapReady runs later,
        // once the map is loaded.
        val mapFragment = childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        mapFragment.getMapAsync(this)
        postAdapter = PostMapAdapter(posts)
        postAdapter.onItemClickListener = object: PostMapAdapter.OnItemClickListener{
            override fun onClick(position: Int) {
                // A post without an id opens the detail screen with id 0.
                val postDetailFragment = PostDetailFragment.newInstance(posts[position].id ?: 0)
                activity?.supportFragmentManager?.beginTransaction()?.apply {
                    // The detail screen is added over the activity content and put on the back
                    // stack, so Back returns to this map.
                    add(android.R.id.content, postDetailFragment)
                    addToBackStack(null)
                }?.commit()
            }

        }
        requireView().findViewById<RecyclerView>(R.id.rcv_post).adapter = postAdapter

        // Markers are added only while view_search is visible, which is between a search and
        // closing it; old markers are not removed here because getListPost already cleared the
        // map.
        viewModel.post.observe(viewLifecycleOwner, Observer {
            posts.clear()
            posts.addAll(it)
            postAdapter.notifyDataSetChanged()
            posts.forEach {
                if (requireView().findViewById<LinearLayout>(R.id.view_search).visibility == View.VISIBLE)
                    addMarker(it)
            }
        })

        viewModel.hostelTypes.observe(viewLifecycleOwner, Observer {
            // A null list keeps the previous hostel types.
            if(it != null){
                hostelTypes.clear()
                hostelTypes.addAll(it)
            }
        })

        viewModel.getListHostelType()

    }

    override fun onMapReady(googleMap: GoogleMap) {
        if(googleMap != null)
            mMap = googleMap
        // Zoom is limited to levels 12 through 20; the last-location jump uses level 16.
        mMap?.setMinZoomPreference(12f)
        mMap?.setMaxZoomPreference(20f)
        activity?.let { activity ->
            if(ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED ){
                requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
                    REQUEST_LOCATION)
            }else{
                mFusedLocationClient = LocationServices.getFusedLocationProviderClient(activity)
                // lastLocation can yield null, in which case the camera stays where it is.
                mFusedLocationClient?.lastLocation?.addOnSuccessListener(activity){location ->
                    if(location != null)
                    {
                        val latlng = LatLng(location.latitude, location.longitude)
                        mMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, 16f))
                    }
                }
            }
        }

        // While view_circle is shown, which is browse mode, the radius label is refreshed each
        // time the camera stops moving.
        mMap?.setOnCameraIdleListener {
            if(requireView().findViewById<ConstraintLayout>(R.id.view_circle).visibility == View.VISIBLE){
                val latlngCenter = mMap?.cameraPosition?.target
                // The reference point lies 16sdp in from the right edge at mid-height, so the
                // distance is roughly the centre-to-edge span shown on screen.
                val centerScreen = Point((width - App.applicationContext().resources.getDimension(R.dimen._16sdp)).toInt(), height/2)
                val latLngBound = mMap?.projection?.fromScreenLocation(centerScreen)
                val results = FloatArray(1)
                // distanceBetween writes metres into results[0]; if the point is 1500.6 m from the
                // target, the label reads "1500m". A null position falls back to 0.0 coordinates.
                Location.distanceBetween(latlngCenter?.latitude ?: 0.0, latlngCenter?.longitude ?: 0.0, latLngBound?.latitude ?: 0.0, latLngBound?.longitude ?: 0.0, results)
                requireView().findViewById<TextView>(R.id.txt_radius).text = "${results[0].toInt()}m"
            }
        }

        // The marker tag carries the post id set in addMarker. Returning true in every branch
        // consumes the click, so the map's default marker handling does not run.
        mMap?.setOnMarkerClickListener {marker ->
            val id = marker.tag as? Int ?: return@setOnMarkerClickListener true
            posts.forEachIndexed { index, it ->
                if(it.id == id){
                    // Scrolls the list to the first post whose id matches the tapped marker.
                    requireView().findViewById<RecyclerView>(R.id.rcv_post)?.smoothScrollToPosition(index)
                    return@setOnMarkerClickListener true
                }
            }
            return@setOnMarkerClickListener true
        }

        requireView().findViewById<TextView>(R.id.txt_type).setOnClickListener {
            val selectFragment = SelectFragment.newInstance(hostelTypes, "Chọn loại nhà trọ")
            selectFragment.onSelectListener = object : SelectFragment.OnSelectListener{
                override fun onSelected(position: Int, name: String?) {
                    // Picking the type that is already selected does not trigger a reload.
                    if(type == null || type != hostelTypes[position].idSelect){
                        type = hostelTypes[position].idSelect
                        requireView().findViewById<TextView>(R.id.txt_type).text = hostelTypes[position].nameSelect
                        getListPost()
                    }
                }
            }
            selectFragment.show(childFragmentManager, null)
        }

        requireView().findViewById<TextView>(R.id.txt_price).setOnClickListener {
            // Built fresh on every click; each entry gives minPrice and maxPrice in the same units
            // as post.price, and entry 1 clears both bounds.
            val priceList = ArrayList<ISelectModel>()
            priceList.add(PriceRange(1, "Tất cả", null, null))
            priceList.add(PriceRange(2, "Dưới 1 triệu", 0, 1000000))
            priceList.add(PriceRange(3, "1 triệu - 2 triệu", 1000000, 2000000))
            priceList.add(PriceRange(4, "2 triệu - 3 triệu", 2000000, 3000000))
            priceList.add(PriceRange(5, "3 triệu - 5 triệu", 3000000, 5000000))
            priceList.add(PriceRange(6, "5 triệu - 7 triệu", 5000000, 7000000))
            priceList.add(PriceRange(7, "7 triệu - 10 triệu", 7000000, 10000000))
            priceList.add(PriceRange(8, "10 triệu - 15 triệu", 10000000, 15000000))
            priceList.add(PriceRange(9, "Trên 15 triệu", 15000000, 1000000000))
            val selectFragment = SelectFragment.newInstance(priceList, "Chọn khoảng giá")
            selectFragment.onSelectListener = object : SelectFragment.OnSelectListener{
                override fun onSelected(position: Int, name: String?) {
                    // The cast holds because priceList contains only PriceRange entries. Unlike
                    // the type picker, this reloads even when the same range is picked again.
                    minPrice = (priceList[position] as PriceRange).minPrice
                    maxPrice = (priceList[position] as PriceRange).maxPrice
                    requireView().findViewById<TextView>(R.id.txt_price).text = priceList[position].nameSelect
                    getListPost()
                }
            }
            selectFragment.show(childFragmentManager, null)
        }

        // Enters search mode: the browse overlays are hidden, and the centre and radius are frozen
        // from the current camera using the same measurement as the idle listener.
        requireView().findViewById<Button>(R.id.btn_search).setOnClickListener {
            requireView().findViewById<LinearLayout>(R.id.view_text).visibility = View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.view_circle).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.view_search).visibility = View.VISIBLE
            center = mMap?.cameraPosition?.target
            val centerScreen = Point((width - App.applicationContext().resources.getDimension(R.dimen._16sdp)).toInt(), height/2)
            val latLngBound = mMap?.projection?.fromScreenLocation(centerScreen)
            val results = FloatArray(1)
            Location.distanceBetween(center?.latitude ?: 0.0, center?.longitude ?: 0.0, latLngBound?.latitude ?: 0.0, latLngBound?.longitude ?: 0.0, results)
            // toInt truncates the distance, so 1234.9 m becomes a radius of 1234.
            radius = results[0].toInt()
            getListPost()
        }

        requireView().findViewById<ImageView>(R.id.btn_close_search).setOnClickListener {
            requireView().findViewById<LinearLayout>(R.id.view_text).visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.view_circle).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.view_search).visibility = View.GONE
            // Clears the circle and all markers, while posts and the list keep the last results.
            mMap?.clear()
        }

    }

    /**
     * Clears the map right after asking for posts and draws the search circle, centred at 0,0 when
     * no search has been made. Markers for the new results are added by the post observer.
     */
    internal fun getListPost(){
        viewModel.getListPost(type, minPrice, maxPrice, center?.latitude ?: 0.0, center?.longitude ?: 0.0, radius)
        mMap?.clear()
        // The circle is skipped when the fragment has no context, because the colours need one.
        context?.let{context ->
            mMap?.addCircle(CircleOptions()
                .center(center ?: LatLng(0.0, 0.0))
                .radius(radius.toDouble())
                .strokeWidth(3f)
                .strokeColor(ContextCompat.getColor(context, R.color.app_green))
                .fillColor(ContextCompat.getColor(context, R.color.mapCircle))
                .clickable(false))
        }
    }

    /**
     * Shows the price in millions with one decimal using the default locale, for example 2500000
     * becomes "2.5triệu". A null price shows "0.0triệu", and a null lat or lng places the marker
     * at 0.0.
     */
    private fun addMarker(post: Post){
        val iconFactory = IconGenerator(context)
        iconFactory.setTextAppearance(R.style.MarkerTextStyle)
        iconFactory.setColor(App.applicationContext().resources.getColor(R.color.app_green))
        val icon: String = "${String.format("%.1f",(post.price ?: 0L)*1.0f/1000000)}triệu"
        val markerOptions = MarkerOptions()
            .icon(BitmapDescriptorFactory.fromBitmap(iconFactory.makeIcon(icon)))
            .anchor(iconFactory.anchorU, iconFactory.anchorV)
            .position(LatLng(post.lat ?: 0.0, post.lng ?: 0.0))

        val marker = mMap?.addMarker(markerOptions)
        // The post id stored here is what the marker click listener matches against posts.
        marker?.tag = post.id
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // The camera moves only if both permissions were granted; granting coarse location alone
        // leaves it unchanged.
        if(requestCode == REQUEST_LOCATION && grantResults.size == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED
            && grantResults[1] == PackageManager.PERMISSION_GRANTED){
            activity?.let { activity ->
                mFusedLocationClient = LocationServices.getFusedLocationProviderClient(activity)
                // The lastLocation call that follows needs a location permission, so this check
                // runs first and returns if neither permission is held.
                if (ActivityCompat.checkSelfPermission(
                        activity,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    ) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                        activity,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    return
                }
                mFusedLocationClient?.lastLocation?.addOnSuccessListener(activity) { location ->
                    //Got last known location. In some rare situations this can be null.
                    if (location != null) {
                        val latlng = LatLng(location.latitude, location.longitude)
                        mMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, 16f))
                    }
                }
            }

        }
    }

}
