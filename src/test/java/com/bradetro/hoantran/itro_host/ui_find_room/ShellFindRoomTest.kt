/*
 * Opens the find-room program through SplashActivity as a room seeker or a landlord and checks its
 * tabs, badge and home lists. The companion holds view helpers that the other find-room tests
 * import. items and all read texts from views. tapText, tapItem, tapAt, pick and confirm click
 * rows and dialog buttons, and each follows its click with Programs.settle(1) before returning.
 */
package com.bradetro.hoantran.itro_host.ui_find_room

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.Programs
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.backend.Backend
import com.bradetro.hoantran.itro_host.ui_find_room.account.AccountFragment
import com.bradetro.hoantran.itro_host.ui_find_room.findsession.ListFindSessionFragment
import com.bradetro.hoantran.itro_host.ui_find_room.home.HomeFindRoomFragment
import com.bradetro.hoantran.itro_host.ui_find_room.map.MapFragment
import com.bradetro.hoantran.itro_host.ui_find_room.post.MyPostFragment
import com.bradetro.hoantran.itro_host.ui_v2.login.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * J126: the find-room shells: a room seeker's tabs (search, map, requests, chat, account) with the unread-message badge,
 * and a landlord's (search, leads, posts, chat, account).
 * J127: the find-room home: districts searched most, VIP posts, recommended hostels, cashback homes, new posts, the
 * seeker's own requests.
 */
@RunWith(RobolectricTestRunner::class)
class ShellFindRoomTest {
    @Test
    fun aRoomSeekerMovesBetweenItsTabs() {
        Programs.begin()
        val me = Programs.signedIn(2, fields = mapOf("name" to "Lan"))
        // Two messages for the signed-in seeker must give the badge text "2".
        repeat(2) { Backend.add("message", mapOf("content" to "Còn phòng không?", "user_id" to me.user!!.id)) }
        val main = Programs.start(SplashActivity::class.java) as AppCompatActivity
        assertEquals(MainFindRoomTenantActivity::class.java, main.javaClass)
        assertEquals("2", main.findViewById<TextView>(R.id.txt_notification_badge)!!.text.toString())
        assertTrue(Programs.page(main) is HomeFindRoomFragment)
        // The same menu ids lead to different fragments per role. For a seeker, navigation_lead is
        // the map and navigation_post the requests list, while a landlord gets MyPostFragment
        // under navigation_post.
        assertTrue(Programs.tab(main, R.id.navigation_lead) is MapFragment)
        assertTrue(Programs.tab(main, R.id.navigation_post) is ListFindSessionFragment)
        assertTrue(Programs.tab(main, R.id.navigation_account) is AccountFragment)
        // The name "Lan", given through signedIn's fields, must appear among the home page's
        // texts.
        assertTrue(Programs.texts(Programs.page(main).requireView()).toString(), "Lan" in Programs.texts(Programs.page(main).requireView()))
    }

    @Test
    fun aLandlordOfTheFindRoomProgramHasLeadsAndPosts() {
        Programs.begin()
        Programs.signedIn(1)
        val main = Programs.start(SplashActivity::class.java) as AppCompatActivity
        assertEquals(MainFindRoomActivity::class.java, main.javaClass)
        val menu = main.findViewById<com.google.android.material.bottomnavigation.BottomNavigationView>(R.id.nav_view)!!.menu
        assertEquals(listOf("Tiềm năng", "Đăng tin"), listOf(R.id.navigation_lead, R.id.navigation_post).map { menu.findItem(it).title.toString() })
        assertTrue(Programs.tab(main, R.id.navigation_post) is MyPostFragment)
    }

    @Test
    fun theHomeShowsTheSectionsOfTheChosenProvince() {
        Programs.begin()
        // the home starts on province "01" (Hà Nội); a picked province is asked for by the id the backend gave it
        Backend.add("province", mapOf("name" to "Hà Nội", "provinceid" to "01"))
        val hcm = Backend.add("province", mapOf("name" to "Hồ Chí Minh"))["id"].toString()
        // Each province gets one district and one post, so the lists before and after the province
        // pick each show exactly one name.
        Backend.add("district", mapOf("districtid" to "001", "name" to "Ba Đình", "province_id" to "01"))
        Backend.add("district", mapOf("districtid" to "760", "name" to "Quận 1", "province_id" to hcm))
        Backend.add("post", mapOf("title" to "Phòng gần hồ", "province_id" to "01", "price" to 3000000))
        Backend.add("post", mapOf("title" to "Phòng ở quận 1", "province_id" to hcm, "price" to 5000000))
        Backend.add("hostel", mapOf("name" to "Nhà trọ Xanh", "province_id" to "01", "address" to "1 Phố Huế"))
        Backend.add("listing", mapOf("title" to "Nhà cashback", "min_price" to 2000000, "number_empty_room" to 2,
            "image_list" to listOf(mapOf("location" to "a.png")), "room_list" to listOf(mapOf("cashback" to 500000))))
        val mini = Backend.add("hostel-type", mapOf("name" to "Chung cư mini"))["id"]
        // Of the two find-sessions, only the status 1 one, in district "001" of "01", is expected
        // as a row.
        Backend.add("find-session", mapOf("status" to 1, "type" to mini, "province_id" to "01", "district_id" to listOf("001")))
        Backend.add("find-session", mapOf("status" to 2, "type" to mini))
        Programs.signedIn(2)
        val home = Programs.start(SplashActivity::class.java).let { Programs.page(it as AppCompatActivity).requireView() }
        fun list(id: Int) = items(home.findViewById(id)!!)
        assertEquals(listOf("Ba Đình"), list(R.id.rcv_district).map { it.first() })
        assertEquals(listOf("Phòng gần hồ"), list(R.id.rvPostVip).map { it.first() })
        assertEquals(listOf("Phòng gần hồ"), list(R.id.rcv_post).map { it.first() })
        assertEquals("Nhà trọ Xanh", list(R.id.rcv_recommend_hostel).single().first())
        assertTrue(list(R.id.rvCashBack).single().toString(), "Nhà cashback" in list(R.id.rvCashBack).single())
        // The request row is one text: the type name, then anything, then "Ba Đình, Hà Nội".
        assertTrue(list(R.id.rcv_find_session).single().single().matches(Regex("Chung cư mini .* Ba Đình, Hà Nội")))

        // Tapping the province text opens a picker, and pick taps its row. After that the label,
        // districts and posts all follow Hồ Chí Minh.
        home.findViewById<View>(R.id.txt_province)!!.performClick()
        Programs.settle(1)
        pick("Hồ Chí Minh")
        assertEquals("Hồ Chí Minh", home.findViewById<TextView>(R.id.txt_province)!!.text.toString())
        assertEquals(listOf("Quận 1"), list(R.id.rcv_district).map { it.first() })
        assertEquals(listOf("Phòng ở quận 1"), list(R.id.rcv_post).map { it.first() })
    }

    companion object {
        /** The texts of each item of a list, as its adapter shows them. */
        fun items(rv: RecyclerView): List<List<String>> {
            @Suppress("UNCHECKED_CAST") val a = rv.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
            // Each position is bound into a new view holder instead of being read from the screen,
            // so this works even when the list has laid out no rows. An empty adapter gives an
            // empty list, and a missing adapter fails the non-null cast.
            return (0 until a.itemCount).map { i ->
                val h = a.createViewHolder(rv, a.getItemViewType(i))
                a.bindViewHolder(h, i)
                all(h.itemView)
            }
        }

        /**
         * Walks the tree depth first and collects non-blank TextView texts. Any view that is not
         * VISIBLE drops its whole subtree. For example, a row with a title "A", a blank subtitle
         * and a GONE price gives ["A"].
         */
        fun all(v: View): List<String> = when {
            v.visibility != View.VISIBLE -> emptyList()
            v is ViewGroup -> (0 until v.childCount).flatMap { all(v.getChildAt(it)) }
            v is TextView && v.text.isNotBlank() -> listOf(v.text.toString())
            else -> emptyList()
        }

        /** Taps the row with this text in the open picker (a dialog or bottom sheet). */
        fun pick(text: String) {
            val roots = org.robolectric.shadows.ShadowDialog.getShownDialogs().map { it.window!!.decorView }
            // Dialogs are searched from the last shown back, so the newest picker wins over older
            // open ones. With no match, the error lists every text of every shown dialog.
            roots.reversed().firstOrNull { tapText(it, text) } ?: error("no '$text' in " + roots.flatMap { all(it) })
        }

        /** Taps the view showing this text under [root] (the whole row, in a list); false if there is none. */
        fun tapText(root: View, text: String): Boolean {
            // The RecyclerView branch must come before the ViewGroup one, because a RecyclerView
            // is also a ViewGroup. It returns the attached child row whose subtree holds the text,
            // so the whole row is clicked. Outside lists, the matching TextView itself is
            // returned. Only attached rows are searched, and the whole text must match.
            fun find(v: View): View? = when {
                v is TextView && v.text.toString() == text -> v
                v is RecyclerView -> (0 until v.childCount).map { v.getChildAt(it) }.firstOrNull { c -> find(c) != null }
                v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
                else -> null
            }
            val row = find(root) ?: return false
            row.performClick()
            Programs.settle(1)
            return true
        }

        /**
         * Taps the item of a list that shows this text: its row on the screen, or, where the generated layout gives the
         * list no room, a row bound by its adapter as the list would bind it.
         */
        fun tapItem(rv: RecyclerView, text: String) {
            if (tapText(rv, text)) return
            // Falls back to adapter-bound rows only when no attached row matched, and check fails
            // with the list's texts when no item holds the text. For items [["A"],["B","C"]] and
            // text "C", the index is 1.
            tapAt(rv, items(rv).indexOfFirst { text in it }.also { check(it >= 0) { "no '$text' in " + items(rv) } })
        }

        fun tapAt(rv: RecyclerView, i: Int) {
            // A holder already laid out at that position is clicked as shown. The return inside
            // let leaves the function, so the code below runs only when no such holder exists.
            rv.findViewHolderForAdapterPosition(i)?.let { it.itemView.performClick(); Programs.settle(1); return }
            @Suppress("UNCHECKED_CAST") val a = rv.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
            // A row bound this way carries the click listener the adapter sets while binding, so
            // clicking it does not depend on layout.
            val h = a.createViewHolder(rv, a.getItemViewType(i))
            a.bindViewHolder(h, i)
            h.itemView.performClick()
            Programs.settle(1)
        }

        /** Confirms the app's alert dialog shown last. */
        fun confirm() {
            // Takes the last shown dialog that has a btn_ok view, and last() throws when no dialog
            // has one.
            org.robolectric.shadows.ShadowDialog.getShownDialogs().mapNotNull { it.findViewById<View>(R.id.btn_ok) }.last().performClick()
            Programs.settle(1)
        }
    }
}
