/*
 * Opens the landlord's chat tab with three seeded conversations, then checks the list order, the
 * search box, archiving, and starting a chat with a staff member. chatTab resets the app, signs in
 * as the landlord, seeds the conversations, launches from the splash screen and returns the
 * ConversationsFragment. It also sets main and me, which the second test reads afterwards. names
 * reads the txt_name of each child row in layout order, so the expected lists follow what the
 * screen draws.
 */
package com.bradetro.hoantran.itro_host.ui_v2.chat

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.Programs
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.backend.Backend
import com.bradetro.hoantran.itro_host.ui_v2.login.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * J99: the landlord's conversations on the chat tab, searched and archived.
 * J101: from there the landlord starts a chat with a staff member.
 */
@RunWith(RobolectricTestRunner::class)
class ConversationsTest {
    /**
     * The launched activity, which chatTab sets and which is used to find fragments and follow
     * started activities.
     */
    private lateinit var main: AppCompatActivity
    /**
     * The signed-in landlord's id, which chatTab sets; it owns every seeded conversation.
     */
    private var me = 0

    private fun chatTab(): ConversationsFragment {
        Programs.begin()
        me = Programs.signedIn(1).user!!.id!!
        for (name in listOf("Phong 101", "Phong 102", "Nha tro Hoa Binh"))
            // Each conversation gets a last message built from its name, so the list's preview
            // text can be checked.
            Backend.add("conversation", mapOf("name" to name, "owner_id" to me, "last_message" to mapOf("display_text" to "Chao $name")))
        main = Programs.start(SplashActivity::class.java) as AppCompatActivity
        main.findViewById<View>(R.id.navigation_chat)!!.performClick()
        Programs.settle(2)
        return Screens.find(main)
    }

    /**
     * Only rows laid out as children of the list are read, not every adapter item.
     */
    private fun names(f: ConversationsFragment) = f.requireView().findViewById<RecyclerView>(R.id.rcv_conversation)!!.let { rv ->
        (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(R.id.txt_name)!!.text.toString() }
    }

    @Test
    fun theListShowsTheConversationsSearchFiltersThemAndArchiveRemovesOne() {
        val f = chatTab()
        // The three conversations show in the reverse of the order they were added.
        assertEquals(listOf("Nha tro Hoa Binh", "Phong 102", "Phong 101"), names(f))
        assertTrue(Programs.texts(f.requireView()).contains("Chao Phong 102"))

        // After the search text is set and the test settles, the conversation without the typed
        // term drops out.
        f.requireView().findViewById<EditText>(R.id.edt_search)!!.setText("Phong")
        Programs.settle(2)
        assertEquals(listOf("Phong 102", "Phong 101"), names(f))

        val rv = f.requireView().findViewById<RecyclerView>(R.id.rcv_conversation)!!
        // Archiving the first row, Phong 102, removes it from the list and sets its status to 2 in
        // Backend.
        rv.getChildAt(0).findViewById<View>(R.id.btn_archive)!!.performClick()
        Programs.settle(2)
        assertEquals(listOf("Phong 101"), names(f))
        assertEquals(2, Backend.records("conversation").first { it["name"] == "Phong 102" }["status"].toString().toDouble().toInt())
    }

    @Test
    fun theLandlordPicksAStaffMemberAndTheFirstMessageStartsTheirConversation() {
        val f = chatTab()
        // The staff accounts are added after the tab is open, so the contact list must read them
        // when btnEdit opens it.
        val staff = Backend.addAccount("0933333333", "secret1", 6, mapOf("owner_id" to me, "name" to "Le Van Quan"))
        Backend.addAccount("0944444444", "secret1", 6, mapOf("owner_id" to me, "name" to "Tran Thi Mai"))
        f.requireView().findViewById<View>(R.id.btnEdit)!!.performClick()
        Programs.settle(2)
        val contacts = Screens.find<ChatWithManageFragment>(main)
        Screens.tap(contacts.requireView(), "Le Van Quan")
        val chat = Programs.follow(main) as ChatActivity
        assertEquals("Le Van Quan", chat.findViewById<TextView>(R.id.txt_name)!!.text.toString())
        chat.findViewById<EditText>(R.id.edt_message)!!.setText("Chao anh Quan")
        chat.findViewById<View>(R.id.btn_send)!!.performClick()
        // No conversation exists before the first send. After it, the last conversation must hold
        // both users and the single message.
        Programs.settle(3)
        val conversation = Backend.records("conversation").last()
        // The ids are compared as text, since Backend may store numbers as another numeric type.
        assertEquals(listOf(me, staff["id"]).map { it.toString() }, (conversation["user_ids"] as List<*>).map { it.toString() })
        val sent = Backend.records("message").single()
        assertEquals("Chao anh Quan", sent["content"])
        assertEquals(conversation["id"].toString(), sent["conversation_id"].toString())
    }
}
