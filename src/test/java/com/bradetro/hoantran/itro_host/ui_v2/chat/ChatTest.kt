/*
 * Checks the chat screens end to end on Robolectric. openChat seeds a landlord, a tenant and a
 * two-member conversation with one message from each, then walks from the splash screen through
 * the chat tab into ChatActivity. Pushed messages are injected by calling the subscribed
 * ChannelImpl's onMessage with a JSON envelope whose data field is itself a JSON string. The shown
 * helper turns the message list into side-tagged lines, newest first, which the tests compare with
 * exact lists. Before a conversation is opened again, its presence channel is unsubscribed on the
 * PusherManager singleton, which lives across tests.
 */
package com.bradetro.hoantran.itro_host.ui_v2.chat

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.Programs
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.backend.Backend
import com.bradetro.hoantran.itro_host.manager.PusherManager
import com.bradetro.hoantran.itro_host.manager.PusherVariable
import com.bradetro.hoantran.itro_host.ui_v2.login.SplashActivity
import com.google.gson.Gson
import com.pusher.client.channel.impl.ChannelImpl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * J100: the landlord opens a conversation from the chat tab, reads its messages, sends one; a
 * message pushed on the chat channel appears; a video sent (as an images message) and pictures received show in grids, a photo sent opens in the slideshow.
 * J102: from the chat, the landlord lets tenants reply, and sees the members.
 * The tenant reads the landlord's chat with it, titled by the landlord, and writes to its landlord or the staff.
 */
@RunWith(RobolectricTestRunner::class)
class ChatTest {
    /**
     * The account id of the tenant that openChat creates, kept so that pushed messages can name
     * the tenant as their sender.
     */
    private var tenant = 0

    /**
     * Must be the first call in a test, since it calls Programs.begin. It leaves
     * allow_tenant_reply at 0, which the setting test expects to read as its starting value.
     */
    private fun openChat(): ChatActivity {
        Programs.begin()
        // The landlord's id, which also owns the conversation and both seeded messages.
        val me = Programs.signedIn(1).user!!.id!!
        // The id comes back in an untyped map, so it is parsed through a string and a double. That
        // way both 5 and 5.0 become 5.
        tenant = (Backend.addAccount("0955555555", "secret1", 2, mapOf("name" to "Pham Khach")))["id"].toString().toDouble().toInt()
        val c = Backend.add("conversation", mapOf("name" to "Phong 101", "owner_id" to me, "type" to 2, "allow_tenant_reply" to 0,
            "users" to listOf(me, tenant)))
        // the chat screen of an earlier test, never paused, still holds the conversation's presence channel
        PusherManager.getInstance().pusher!!.unsubscribe(PusherVariable.READ_CONVERSATION_PRESENCE + c["id"])
        // The first message comes from the tenant and the second from the landlord, so they must
        // show on opposite sides.
        Backend.add("message", mapOf("conversation_id" to c["id"], "owner_id" to me, "type" to "text", "content" to "Phong con trong khong?",
            "sender" to mapOf("id" to "$tenant", "name" to "Pham Khach"), "created_at" to "13/12/2026 09:00"))
        Backend.add("message", mapOf("conversation_id" to c["id"], "owner_id" to me, "type" to "text", "content" to "Con a",
            "sender" to mapOf("id" to "$me"), "created_at" to "13/12/2026 09:05"))
        val main = Programs.start(SplashActivity::class.java) as AppCompatActivity
        main.findViewById<View>(R.id.navigation_chat)!!.performClick()
        Programs.settle(2)
        Screens.tap(Screens.find<ConversationsFragment>(main).requireView(), "Phong 101")
        // Tapping the conversation row starts ChatActivity, and follow returns it.
        return Programs.follow(main) as ChatActivity
    }

    /** The messages shown, newest first, each with its side: ">" sent by me, "<" received. */
    private fun shown(chat: ChatActivity) = chat.findViewById<RecyclerView>(R.id.messageList)!!.let { rv ->
        (0 until rv.childCount).mapNotNull { i ->
            val row = rv.getChildAt(i)
            // Rows without a messageText view, such as image grids, give no entry.
            val text = row.findViewById<TextView>(R.id.messageText)?.text?.toString() ?: return@mapNotNull null
            // Texts containing a slash are left out, so compared message texts must not contain
            // one. A row with an avatar is received. For example, the tenant's seeded message
            // gives "< " followed by its text.
            if (text.contains('/')) null else (if (row.findViewById<View>(R.id.messageUserAvatar) == null) "> " else "< ") + text
        }
    }

    @Test
    fun theMessagesShowOnTheirSidesAndASentOneIsAddedButAnEmptyOneIsNot() {
        val chat = openChat()
        assertEquals("Phong 101", chat.findViewById<TextView>(R.id.txt_name)!!.text.toString())
        assertEquals(listOf("> Con a", "< Phong con trong khong?"), shown(chat))

        // Sending with an empty box must add nothing, so the record count stays at the two seeded
        // messages.
        chat.findViewById<View>(R.id.btn_send)!!.performClick()
        Programs.settle(2)
        assertEquals(2, Backend.records("message").size)

        chat.findViewById<EditText>(R.id.edt_message)!!.setText("Thu 7 anh qua xem nhe")
        chat.findViewById<View>(R.id.btn_send)!!.performClick()
        Programs.settle(2)
        // After a send the input is cleared, and the new message heads the list as the newest.
        assertEquals("", chat.findViewById<EditText>(R.id.edt_message)!!.text.toString())
        assertEquals(listOf("> Thu 7 anh qua xem nhe", "> Con a", "< Phong con trong khong?"), shown(chat))
        assertEquals("Thu 7 anh qua xem nhe", Backend.records("message").last()["content"])

        // A text message from the tenant. It is wrapped below in the same envelope shape used by
        // the other push test, naming the current channel.
        val pushed = mapOf("id" to 99, "ui_id" to "x1", "type" to "text", "content" to "Vang a",
            "sender" to mapOf("id" to "$tenant"), "created_at" to "13/12/2026 10:00")
        (PusherManager.getInstance().channel as ChannelImpl).onMessage("chat",
            Gson().toJson(mapOf("event" to "chat", "channel" to PusherManager.getInstance().channel!!.name, "data" to Gson().toJson(pushed))))
        Programs.settle(2)
        // The pushed message appears at the head of the list as received.
        assertEquals("< Vang a", shown(chat).first())
    }

    @Test
    fun aVideoSentAndPicturesReceivedShowInGrids() {
        val chat = openChat()
        // Storage read permission is granted before the video button is tapped.
        shadowOf(chat.application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        chat.findViewById<View>(R.id.btn_video)!!.performClick()
        val video = File(chat.cacheDir, "phong101.mp4").apply { writeText("video") }
        // Answers the request that the tap started with the URI of a cache file, as a picker
        // result would.
        shadowOf(chat).receiveResult(shadowOf(chat).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(video)))
        Programs.settle(2)
        // An images message with two attachments, pushed as if sent by the tenant.
        val pushed = mapOf("id" to 98, "ui_id" to "x2", "type" to "images", "sender" to mapOf("id" to "$tenant"), "created_at" to "13/12/2026 10:00",
            "attachments" to listOf(mapOf("type" to "image", "url" to "/files/a.jpg"), mapOf("type" to "image", "url" to "/files/b.jpg")))
        (PusherManager.getInstance().channel as ChannelImpl).onMessage("chat",
            Gson().toJson(mapOf("event" to "chat", "channel" to PusherManager.getInstance().channel!!.name, "data" to Gson().toJson(pushed))))
        Programs.settle(2)
        val rv = chat.findViewById<RecyclerView>(R.id.messageList)!!
        // Each row holding an rcv_image grid gives one entry; other rows are skipped.
        val grids = (0 until rv.childCount).mapNotNull { rv.getChildAt(it).findViewById<RecyclerView>(R.id.rcv_image) }
        // the pictures received, then the video sent, as the backend answered it
        assertEquals(listOf(2, 1), grids.map { it.adapter!!.itemCount })
        val sent = Backend.records("message").last()
        // The stored sent message has type images and a single attachment of type video, whose URL
        // ends with the picked file's name.
        assertEquals(listOf("images", "video", true), ((sent["attachments"] as List<*>).single() as Map<*, *>).let { listOf(sent["type"], it["type"], it["url"].toString().endsWith("phong101.mp4")) })
        // a photo sent: tapped in its grid, the slideshow opens at the file host's address of it
        Programs.pickInGallery(chat, "phong101.jpg") { chat.findViewById<View>(R.id.btn_image)!!.performClick() }
        // Clicks item 0 of the first grid found among the list's children.
        Programs.row((0 until rv.childCount).firstNotNullOf { rv.getChildAt(it).findViewById<RecyclerView>(R.id.rcv_image) }, 0).performClick()
        // The slideshow's intent carries its image addresses in the images string list extra.
        val slides = shadowOf(chat).nextStartedActivity.getStringArrayListExtra("images")!!
        // The single address must be the file host's base, then a numeric folder, then the picked
        // file's name.
        assertTrue(slides.toString(), slides.single().matches(Regex("https://files\\.example/files/\\d+/phong101\\.jpg")))
    }

    /** The tenant's side: the landlord's chat with it is its own, titled by the landlord; its contacts are its landlord and the staff. */
    @Test
    fun theTenantReadsItsLandlordsMessageAndCanWriteToItsLandlordOrTheStaff() {
        Programs.begin()
        val landlord = Backend.addAccount("0911111111", "secret1", 1, mapOf("name" to "Co Lan"))
        // A second account owned by the landlord, which must appear among the tenant's contacts.
        Backend.addAccount("0933333333", "secret1", 6, mapOf("owner_id" to landlord["id"], "name" to "Le Van Quan"))
        val hostel = Backend.add("hostel", mapOf("name" to "Nha A", "owner_id" to landlord["id"]))
        val tenant = Backend.addAccount("0955555555", "secret1", 2, mapOf("name" to "Pham Khach"))
        Backend.add("renter", mapOf("name" to "Pham Khach", "phone" to "0955555555", "user_id" to tenant["id"], "hostel_id" to hostel["id"], "owner_id" to landlord["id"]))
        // the landlord's chat with the tenant, as create-by-users and send-message leave it
        val c = Backend.add("conversation", mapOf("user_ids" to listOf(landlord["id"], tenant["id"]), "owner_id" to landlord["id"]))
        PusherManager.getInstance().pusher!!.unsubscribe(PusherVariable.READ_CONVERSATION_PRESENCE + c["id"])
        Backend.add("message", mapOf("conversation_id" to c["id"], "owner_id" to landlord["id"], "type" to "text", "content" to "Chao em",
            "sender" to mapOf("id" to "${landlord["id"]}", "name" to "Co Lan"), "created_at" to "13/12/2026 09:00"))
        // The tenant signs in only after all records are seeded.
        Programs.signedIn(2, phone = "0955555555")
        val home = Programs.start(SplashActivity::class.java) as AppCompatActivity
        Screens.tap(home.window.decorView, "Nhắn tin")
        Screens.tap(Screens.find<ConversationsFragment>(home).requireView(), "Co Lan")
        val chat = Programs.follow(home) as ChatActivity
        // The title is put first, followed by the shown messages, so one comparison checks both.
        assertEquals(listOf("Co Lan", "< Chao em"), listOf(chat.findViewById<TextView>(R.id.txt_name)!!.text.toString()) + shown(chat))
        // No text shown on the chat screen may end with the word checked here.
        assertTrue(Programs.texts(chat.window.decorView).none { it.endsWith("Người") })
        // Finishing the chat leaves the conversation list in front for the contacts check.
        chat.finish()
        // btnEdit opens the contact list, read after settling as ChatWithManageFragment.
        Screens.find<ConversationsFragment>(home).requireView().findViewById<View>(R.id.btnEdit)!!.performClick()
        Programs.settle(2)
        assertTrue(Programs.texts(Screens.find<ChatWithManageFragment>(home).requireView()).containsAll(listOf("Co Lan", "Le Van Quan")))
    }

    /** J101: a tenant starts a chat with its landlord from "Chat với quản lý" and goes on writing; the landlord reads it and replies; the tenant reopens it. */
    @Test
    fun aTenantStartsAChatWithItsLandlordWhoReplies() {
        Programs.begin()
        val landlord = Backend.addAccount("0911111111", "secret1", 1, mapOf("name" to "Co Lan"))
        val hostel = Backend.add("hostel", mapOf("name" to "Nha A", "owner_id" to landlord["id"]))
        val tenant = Backend.addAccount("0955555555", "secret1", 2, mapOf("name" to "Pham Khach"))
        Backend.add("renter", mapOf("name" to "Pham Khach", "phone" to "0955555555", "user_id" to tenant["id"], "hostel_id" to hostel["id"], "owner_id" to landlord["id"]))
        Programs.signedIn(2, phone = "0955555555")
        val home = Programs.start(SplashActivity::class.java) as AppCompatActivity
        Screens.tap(home.window.decorView, "Nhắn tin")
        Screens.find<ConversationsFragment>(home).requireView().findViewById<View>(R.id.btnEdit)!!.performClick()
        Programs.settle(2)
        Screens.tap(Screens.find<ChatWithManageFragment>(home).requireView(), "Co Lan")
        val chat = Programs.follow(home) as ChatActivity
        // Each of the two sends is checked right after settling: the title, the role label, and an
        // input area that is still shown.
        for (text in listOf("Chao co", "Den phong em hong")) {
            chat.findViewById<EditText>(R.id.edt_message)!!.setText(text)
            chat.findViewById<View>(R.id.btn_send)!!.performClick()
            Programs.settle(2)
            assertEquals(listOf("Co Lan", "Chủ nhà", true), listOf(chat.findViewById<TextView>(R.id.txt_name)!!.text.toString(),
                chat.findViewById<TextView>(R.id.txt_type)!!.text.toString(), chat.findViewById<View>(R.id.view_input)!!.isShown))
        }
        assertEquals(listOf("> Den phong em hong", "> Chao co"), shown(chat))  // each once: the older page is before the first sent
        // The two sends created exactly one conversation.
        val c = Backend.records("conversation").single()
        // Unsubscribed before signing in as the landlord, because the tenant's chat screen still
        // holds this presence channel.
        PusherManager.getInstance().pusher!!.unsubscribe(PusherVariable.READ_CONVERSATION_PRESENCE + c["id"])
        Programs.signedIn(1, phone = "0911111111")
        val main = Programs.start(SplashActivity::class.java) as AppCompatActivity
        main.findViewById<View>(R.id.navigation_chat)!!.performClick()
        Programs.settle(2)
        Screens.tap(Screens.find<ConversationsFragment>(main).requireView(), "Pham Khach")
        val reply = Programs.follow(main) as ChatActivity
        // Seen from the landlord, both of the tenant's messages show as received.
        assertEquals(listOf("< Den phong em hong", "< Chao co"), shown(reply))
        reply.findViewById<EditText>(R.id.edt_message)!!.setText("Chieu nay co qua")
        reply.findViewById<View>(R.id.btn_send)!!.performClick()
        Programs.settle(2)
        // All three messages, the two sent by the tenant and the landlord's reply, belong to that
        // one conversation. The ids are compared as text.
        assertEquals(List(3) { "${c["id"]}" }, Backend.records("message").map { "${it["conversation_id"]}" })
        // the tenant reopens it from its list: under the landlord's name, the landlord's role
        PusherManager.getInstance().pusher!!.unsubscribe(PusherVariable.READ_CONVERSATION_PRESENCE + c["id"])
        Programs.signedIn(2, phone = "0955555555")
        val again = Programs.start(SplashActivity::class.java) as AppCompatActivity
        Screens.tap(again.window.decorView, "Nhắn tin")
        Screens.tap(Screens.find<ConversationsFragment>(again).requireView(), "Co Lan")
        // On the tenant's side the reopened chat still shows the landlord's role label.
        assertEquals("Chủ nhà", (Programs.follow(again) as ChatActivity).findViewById<TextView>(R.id.txt_type)!!.text.toString())
    }

    @Test
    fun theLandlordLetsTenantsReplyAndSeesTheMembers() {
        val chat = openChat()
        chat.findViewById<View>(R.id.btnSetting)!!.performClick()
        Programs.settle(1)
        val setting = Screens.find<SettingChatFragment>(chat)
        // The seeded allow_tenant_reply of 0 shows as this text.
        assertEquals("Không", setting.requireView().findViewById<TextView>(R.id.txt_room_group_chat)!!.text.toString())
        setting.requireView().findViewById<View>(R.id.txt_room_group_chat)!!.performClick()
        Programs.settle(1)
        // Picking the other answer in the selection fragment must store 1 on the conversation.
        Screens.tap(Screens.find<com.bradetro.hoantran.itro_host.widget.SelectFragment>(chat).requireView(), "Có")
        assertEquals(1, Backend.records("conversation").single()["allow_tenant_reply"].toString().toDouble().toInt())

        // Tapping the title opens the member list.
        chat.findViewById<View>(R.id.txt_name)!!.performClick()
        Programs.settle(1)
        val members = Programs.texts(Screens.find<ListUserFragment>(chat).requireView())
        // The members include a phone that this test does not add itself, plus the tenant's name
        // and phone. The texts are printed if the check fails.
        assertTrue(members.toString(), members.containsAll(listOf("090000001", "Pham Khach", "0955555555")))
    }
}
