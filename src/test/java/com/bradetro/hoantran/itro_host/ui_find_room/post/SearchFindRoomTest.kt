/*
 * Drives the seeker's post search, the recommended hostel list and a post's detail against the
 * in-process Backend. home() seeds two districts of province "01", three posts through post(), and
 * a landlord's hostels, then starts SplashActivity signed in as the seeker. top() reads whatever
 * fragment android.R.id.content holds at that moment, so tap() and titles() follow the screen the
 * last navigation showed. search() opens the post list and asserts that it is a ListPostFragment.
 * The other tests reach their screens from the home's buttons or rows, and every filter step is
 * checked through the titles left in the list.
 */
package com.bradetro.hoantran.itro_host.ui_find_room.post

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.Programs
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.backend.Backend
import com.bradetro.hoantran.itro_host.ui_find_room.ShellFindRoomTest.Companion.all
import com.bradetro.hoantran.itro_host.ui_find_room.ShellFindRoomTest.Companion.items
import com.bradetro.hoantran.itro_host.ui_find_room.ShellFindRoomTest.Companion.pick
import com.bradetro.hoantran.itro_host.ui_find_room.ShellFindRoomTest.Companion.tapItem
import com.bradetro.hoantran.itro_host.ui_v2.hostel.HostelFragment
import com.bradetro.hoantran.itro_host.ui_find_room.home.ListRecommendHostelFragment
import com.bradetro.hoantran.itro_host.ui_v2.login.SplashActivity
import com.google.android.gms.internal.maps.zzi
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * J128: searching listing posts by words and district from the find-room home; the price range, its removal, the
 * sort by price and the ward asked before a district are the list's rules.
 * J129: the recommended hostels of the province, from the home's "more".
 * J130: a post's detail with the places of the kind picked near it, and marking it a favourite (and taking it off again).
 */
@RunWith(RobolectricTestRunner::class)
class SearchFindRoomTest {
    /**
     * Set by home(). Every test calls home() first.
     */
    private lateinit var main: AppCompatActivity

    /** A room seeker on the find-room home (province "01"), with posts of two districts. */
    private fun home() {
        Programs.begin()
        Backend.add("district", mapOf("districtid" to "001", "name" to "Ba Đình", "type" to "Quận", "province_id" to "01"))
        Backend.add("district", mapOf("districtid" to "002", "name" to "Hoàn Kiếm", "type" to "Quận", "province_id" to "01"))
        // Prices 1.5, 2.5 and 4.5 million give each range and sort check a single expected
        // outcome.
        post("Phòng giá rẻ", "001", 1500000)
        post("Phòng gần hồ", "002", 2500000)
        post("Căn hộ hồ Tây", "001", 4500000, mapOf("lat" to 21.05, "lng" to 105.82))
        // a landlord's hostels: one with its own price range, one whose rooms have prices
        val landlord = Backend.addAccount("0911000111", "secret")["id"]
        // Xanh carries its own price range of 1 to 1.5 million. Đỏ has none, and the list is
        // expected to show 2.5 to 4.0 million for it, which is the range of its two rooms.
        Backend.add("hostel", mapOf("name" to "Nhà trọ Xanh", "province_id" to "01", "address" to "1 Phố Huế",
            "min_price" to "1000000", "max_price" to "1500000", "owner_id" to landlord))
        val red = Backend.add("hostel", mapOf("name" to "Nhà trọ Đỏ", "province_id" to "01", "address" to "2 Hàng Bài", "owner_id" to landlord))["id"]
        for (price in listOf("2500000", "4000000")) Backend.add("room", mapOf("name" to "P$price", "price" to price, "hostel_id" to "$red", "owner_id" to landlord))
        // This hostel is in province "79" and is never expected in the recommended list.
        Backend.add("hostel", mapOf("name" to "Nhà Sài Gòn", "province_id" to "79", "address" to "3 Lê Lợi"))
        Programs.signedIn(2)
        main = Programs.start(SplashActivity::class.java) as AppCompatActivity
    }

    /**
     * Every post is in province "01" and has equal price, price_min and price_max. Keys in at
     * override the defaults, because the right-hand map wins on duplicates in Kotlin's map plus.
     */
    private fun post(title: String, district: String, price: Long, at: Map<String, Any> = emptyMap()) = Backend.add("post", mapOf("title" to title, "province_id" to "01",
        "district_id" to district, "price" to price, "price_min" to price, "price_max" to price, "user_post" to "Chủ nhà An",
        "address" to "$title, Hà Nội") + at)

    /**
     * Read again on each call, so it follows navigation.
     */
    private fun top(): Fragment = main.supportFragmentManager.findFragmentById(android.R.id.content)!!
    private fun tap(id: Int) { top().requireView().findViewById<View>(id)!!.performClick(); Programs.settle(1) }
    /**
     * Takes the first text of each row as its title.
     */
    private fun titles() = items(top().requireView().findViewById(R.id.rcv_post)!!).map { it.first() }

    private fun search() {
        main.findViewById<View>(R.id.btn_search)!!.performClick()
        Programs.settle(1)
        assertTrue(top() is ListPostFragment)
    }

    @Test
    fun aSeekerFindsPostsByWordsAndDistrict() {
        home()
        search()
        // The default order is the reverse of insertion.
        assertEquals(listOf("Căn hộ hồ Tây", "Phòng gần hồ", "Phòng giá rẻ"), titles())
        top().requireView().findViewById<EditText>(R.id.edt_search)!!.setText("hồ")
        // Sleeping past that second and then settling lets the query run. "hồ" matches two of the
        // three titles.
        Thread.sleep(1200)  // the list asks after a second without typing
        Programs.settle(1)
        assertEquals(listOf("Căn hộ hồ Tây", "Phòng gần hồ"), titles())
        tap(R.id.btn_district)
        pick("Quận Ba Đình")
        // Ba Đình holds the cheap room and the apartment, but the words have already dropped the
        // cheap room.
        assertEquals(listOf("Căn hộ hồ Tây"), titles())
        assertEquals("Ba Đình", top().requireView().findViewById<TextView>(R.id.txt_district)!!.text.toString())
    }

    @Test
    @Config(qualifiers = "h2000dp")  // the cards laid out under the chips
    fun thePriceRangeAndSortOrderTheListAndAWardNeedsADistrict() {
        home()
        search()
        // Tapping the ward before any district is picked only shows the toast.
        tap(R.id.btn_ward)
        assertEquals("Vui lòng chọn quận/huyện trước", ShadowToast.getTextOfLatestToast())
        tap(R.id.btn_price)
        pick("2 - 3 triệu")
        // Of 1.5, 2.5 and 4.5 million, only the 2.5 million post is within 2 to 3 million.
        assertEquals(listOf("Phòng gần hồ"), titles())
        assertTrue(all(top().requireView()).contains("2 - 3 triệu") && !all(top().requireView().findViewById(R.id.rcv_post)!!).contains("2 - 3 triệu"))  // on the chip, not the card
        // Removing the price range restores all three posts, so both sorts order the full list.
        tap(R.id.btn_delete_price)
        tap(R.id.btn_sort)
        pick("Giá tăng dần")
        assertEquals(listOf("Phòng giá rẻ", "Phòng gần hồ", "Căn hộ hồ Tây"), titles())
        tap(R.id.btn_sort)
        pick("Giá giảm dần")
        assertEquals(listOf("Căn hộ hồ Tây", "Phòng gần hồ", "Phòng giá rẻ"), titles())
    }

    @Test
    @Config(qualifiers = "h2000dp")  // the cards laid out under the chips
    fun theRecommendedHostelsOfTheProvince() {
        home()
        main.findViewById<View>(R.id.btn_more_hostel)!!.performClick()
        Programs.settle(1)
        assertTrue(top() is ListRecommendHostelFragment)
        val rv = top().requireView().findViewById<RecyclerView>(R.id.rcv_hostel) ?: error(all(top().requireView()).toString())
        // Đỏ before Xanh is the reverse of insertion. The province "79" hostel is left out.
        assertEquals(listOf("Nhà trọ Đỏ", "Nhà trọ Xanh"), items(rv).map { it.first() })
        assertEquals(listOf("2.5triệu - 4.0triệu", "1.0triệu - 1.5triệu"), items(rv).map { r -> r.first { it.contains("triệu") }.replace(',', '.') })  // the decimal mark of the locale
        tap(R.id.btn_sort)
        pick("Giá tăng dần")
        // Ascending by price puts Xanh, starting at 1.0 million, before Đỏ, starting at 2.5
        // million.
        assertEquals(listOf("Nhà trọ Xanh", "Nhà trọ Đỏ"), items(rv).map { it.first() })
        tap(R.id.btn_price)
        pick("2 - 3 triệu")  // Đỏ's 2.5 to 4 million overlaps it
        // Xanh's highest price of 1.5 million is below 2 million, so Xanh drops out.
        assertEquals(listOf("Nhà trọ Đỏ"), items(rv).map { it.first() })
        assertTrue(all(top().requireView()).contains("2 - 3 triệu") && !all(rv).contains("2 - 3 triệu"))  // on the chip, not the card
        tapItem(rv, "Nhà trọ Đỏ")  // the landlord's hostel opens
        assertTrue(top() is HostelFragment)
        assertTrue(Programs.texts(top().requireView()).containsAll(listOf("Nhà trọ Đỏ", "2 Hàng Bài")))
    }

    @Test
    fun aPostOpensItsDetailAndBecomesAFavourite() {
        home()
        // the setter the maps SDK calls when Play services load it (the places' markers need it)
        BitmapDescriptorFactory.zza(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(zzi::class.java)) { _, m, _ ->
            if (m.returnType.isInterface) Proxy.newProxyInstance(javaClass.classLoader, arrayOf(m.returnType)) { _, _, _ -> null } else null } as zzi)
        // All three venues share the post's longitude, so only latitude sets their distance. Two
        // venues share one category id and the third has another.
        for ((name, kind, lat) in listOf(Triple("Trường Kim Đồng", "4bf58dd8d48988d13b941735", 21.052), Triple("Trường xa", "4bf58dd8d48988d13b941735", 21.08),
                Triple("Bệnh viện Xanh", "4bf58dd8d48988d196941735", 21.049)))  // 220 m, 3.3 km and 110 m from the post
            Backend.add("venue", mapOf("name" to name, "categories" to listOf(mapOf("id" to kind)), "location" to mapOf("lat" to lat, "lng" to 105.82)))
        val list = main.findViewById<RecyclerView>(R.id.rcv_post)!!
        // The home list's first row is expected to be the apartment, as the detail's texts show.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        Programs.settle(1)
        assertTrue(top() is PostDetailFragment)
        val shown = Programs.texts(top().requireView().findViewById(R.id.nestedScrollView)!!)  // the page, which scrolls
        assertTrue(shown.toString(), shown.containsAll(listOf("Căn hộ hồ Tây", "Căn hộ hồ Tây, Hà Nội", "Chủ nhà An")))
        // The price uses dots to group thousands.
        assertTrue(shown.toString(), shown.any { it.startsWith("Giá: 4.500.000") })
        val places = top().requireView().findViewById<RecyclerView>(R.id.rvPlace)!!
        assertEquals(listOf("Trường Kim Đồng"), items(places).map { it.first() })  // the schools within 1 km
        tap(R.id.tvLocation)
        // Switching the kind shows only the venue of the other category.
        pick("Bệnh viện")
        assertEquals(listOf("Bệnh viện Xanh"), items(places).map { it.first() })
        assertEquals("Bệnh viện", top().requireView().findViewById<TextView>(R.id.tvLocation)!!.text.toString())
        tap(R.id.tvSpace)
        // Only the label is checked after picking 200m; the places list is not asserted again.
        pick("200m")
        assertEquals("200m", top().requireView().findViewById<TextView>(R.id.tvSpace)!!.text.toString())
        tap(R.id.btn_favorite)
        assertEquals("Đã thêm vào nhà trọ yêu thích", ShadowToast.getTextOfLatestToast())
        val post = Backend.records("post").first { it["title"] == "Căn hộ hồ Tây" }["id"]
        // One favourite stores one crawl-wishlist record with the post's id.
        assertEquals(listOf(post.toString()), Backend.records("crawl-wishlist").map { it["post_id"].toString() })
        tap(R.id.btn_favorite)
        assertEquals("Đã xoá khỏi nhà trọ yêu thích", ShadowToast.getTextOfLatestToast())
        // The second tap deletes that record again, leaving none.
        assertEquals(0, Backend.records("crawl-wishlist").size)
    }
}
