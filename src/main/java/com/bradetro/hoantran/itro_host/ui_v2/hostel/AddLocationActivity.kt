/*
 * Lets the user pick a point on a Google map and return it to the caller. onCreate reads the
 * starting coordinates from the intent, labels the screen and requests the map asynchronously.
 * onMapReady shows the starting marker and then, on each map tap, overwrites the lat and lng
 * fields that the save button returns. The pair 0.0/0.0 stands for "nothing picked" in both the
 * marker check and the save check.
 */
package com.bradetro.hoantran.itro_host.ui_v2.hostel

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.bradetro.hoantran.itro_host.Const
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseActivity2
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions

/**
 * Picks a location on the map: starts at the "lat"/"lng" extras (0.0 means none yet), a tap moves
 * the marker, save returns the marker's coordinates as Const.LAT / Const.LNG with RESULT_OK.
 */
class AddLocationActivity : BaseActivity2(), OnMapReadyCallback {
    /**
     * These fields are shared by the intent defaults, the map tap listener and the save check;
     * after onCreate only a map tap changes them.
     */
    private var lat = 0.0
    private var lng = 0.0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_location)
        lat = intent.getDoubleExtra("lat", 0.0)
        lng = intent.getDoubleExtra("lng", 0.0)
        findViewById<TextView>(R.id.txt_title).text = getLanguageValue("LBL_SELECT_LOCATION", "Chọn vị trí", this)
        findViewById<Button>(R.id.btn_save).text = getLanguageValue("LBL_SAVE", "Lưu", this)
        (supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync(this)
        findViewById<ImageView>(R.id.btn_back).setOnClickListener { finish() }
        findViewById<Button>(R.id.btn_save).setOnClickListener {
            // Both values are zero only when neither the intent nor a tap has supplied a point, so
            // the user is prompted instead of getting 0,0 back.
            if (lat == 0.0 && lng == 0.0) {
                toast(getLanguageValue("LBL_SELECT_LOCATION", "Chọn vị trí", this))
                return@setOnClickListener
            }
            setResult(Activity.RESULT_OK, Intent().putExtra(Const.LAT, lat).putExtra(Const.LNG, lng))
            finish()
        }
    }

    override fun onMapReady(map: GoogleMap) {
        // A non-zero start, for example lat 10.77 and lng 106.7, gets a marker and a camera move
        // at zoom 15; otherwise the map keeps its default view.
        if (lat != 0.0 || lng != 0.0) {
            map.addMarker(MarkerOptions().position(LatLng(lat, lng)))
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(lat, lng), 15f))
        }
        map.setOnMapClickListener {
            lat = it.latitude
            lng = it.longitude
            // clear() removes the previous marker, so only the latest tap is marked.
            map.clear()
            map.addMarker(MarkerOptions().position(it))
        }
    }
}
