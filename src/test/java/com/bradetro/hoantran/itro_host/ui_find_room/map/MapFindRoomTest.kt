package com.bradetro.hoantran.itro_host.ui_find_room.map

import android.location.Location
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.Programs
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.backend.Backend
import com.bradetro.hoantran.itro_host.ui_find_room.ShellFindRoomTest.Companion.items
import com.bradetro.hoantran.itro_host.ui_v2.login.SplashActivity
import com.google.android.gms.internal.maps.zzi
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.internal.IGoogleMapDelegate
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy

/**
 * J131: the map search of posts, from the room seeker's map tab. Play services are not here, so the map never calls
 * back: the test hands the tab a map whose camera sits at a point (its map calls are recorded), as Play services would.
 */
@RunWith(RobolectricTestRunner::class)
class MapFindRoomTest {
    private val calls = ArrayList<Pair<String, Any?>>()
    private val edge = LatLng(21.03, 105.86)

    /** Answers a map call of the SDK: the camera and a screen point at fixed places, other delegates in kind. */
    private val sdk: InvocationHandler = object : InvocationHandler { override fun invoke(p: Any?, m: Method, a: Array<out Any?>?): Any? {
        calls += m.name to a?.firstOrNull()
        return when {
            m.name == "getCameraPosition" -> CameraPosition(LatLng(21.03, 105.85), 15f, 0f, 0f)
            m.name == "fromScreenLocation" -> edge
            m.name == "asBinder" -> null
            m.returnType.isInterface -> Proxy.newProxyInstance(javaClass.classLoader, arrayOf(m.returnType), this)
            else -> when (m.returnType) { java.lang.Boolean.TYPE -> false; java.lang.Float.TYPE -> 0f; Integer.TYPE -> 0; else -> null }
        }
    } }

    private inline fun <reified T> delegate() = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(T::class.java), sdk) as T

    @Test
    fun aRoomSeekerSearchesPostsAroundTheMapCentre() {
        Programs.begin()
        Backend.add("post", mapOf("title" to "Phòng gần hồ", "address" to "1 Phố Huế", "price" to 3000000, "lat" to 21.031, "lng" to 105.851))
        Backend.add("post", mapOf("title" to "Phòng có gác", "address" to "2 Lê Lợi", "price" to 1500000, "lat" to 21.032, "lng" to 105.852))
        Programs.signedIn(2)
        val main = Programs.start(SplashActivity::class.java) as AppCompatActivity
        val tab = Programs.tab(main, R.id.navigation_lead) as MapFragment
        BitmapDescriptorFactory.zza(delegate<zzi>()) // the setter the maps SDK calls when Play services load it
        tab.onMapReady(GoogleMap(delegate<IGoogleMapDelegate>()))
        val screen = tab.requireView()
        screen.findViewById<View>(R.id.btn_search)!!.performClick()
        Programs.settle(1)

        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.view_search)!!.visibility)
        assertEquals(listOf(listOf("Phòng có gác", "2 Lê Lợi, , , ", "1,5triệu"), listOf("Phòng gần hồ", "1 Phố Huế, , , ", "3,0triệu")),
            items(screen.findViewById<RecyclerView>(R.id.rcv_post)!!))
        val circle = calls.single { it.first == "addCircle" }.second as CircleOptions
        val metres = FloatArray(1).also { Location.distanceBetween(21.03, 105.85, edge.latitude, edge.longitude, it) }[0].toInt()
        assertEquals(LatLng(21.03, 105.85) to metres.toDouble(), circle.center to circle.radius)
        assertEquals(listOf(LatLng(21.032, 105.852), LatLng(21.031, 105.851)),
            calls.filter { it.first == "addMarker" }.map { (it.second as MarkerOptions).position })
    }
}
