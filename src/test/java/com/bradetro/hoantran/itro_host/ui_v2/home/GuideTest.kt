/*
 * Robolectric tests of the landlord's guides: the blog list opened from the home with one post
 * read in a WebView, and the video tutorial list reached through the drawer's "Hỗ trợ" section.
 * Both tests start from home, which seeds two blog posts, signs in and starts at the splash
 * screen. Both find the current screen as the last fragment in the activity's fragment manager and
 * tap by visible text through Screen.
 */
package com.bradetro.hoantran.itro_host.ui_v2.home

import android.app.Activity
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.Programs
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.backend.Backend
import com.bradetro.hoantran.itro_host.ui_v2.login.SplashActivity
import com.bradetro.hoantran.itro_host.ui_v2.tutorial.TutorialFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** J123: the blog list from the home and reading a post. J124: the video tutorials from the drawer. */
@RunWith(RobolectricTestRunner::class)
class GuideTest {
    private fun home(): Activity {
        Programs.begin()
        // The blog records are added before the activity starts, so the home and the blog list
        // read them when they load.
        Backend.add("blog", mapOf("title" to "Mẹo quản lý nhà trọ", "content" to "<p>Ghi chép hằng ngày</p>"))
        Backend.add("blog", mapOf("title" to "Cách tính tiền điện", "content" to "<p>Theo công tơ</p>"))
        Programs.signedIn(1)
        return Programs.start(SplashActivity::class.java)
    }

    @Test
    fun theBlogListOpensAPost() {
        val main = home()
        main.findViewById<View>(R.id.btn_all_blog)!!.performClick()
        // Lets the blog list load before its texts are read.
        Programs.settle(2)
        assertTrue(Screen.top(main).toString(), Screen.top(main).containsAll(listOf("Tin tức", "Mẹo quản lý nhà trọ", "Cách tính tiền điện")))
        Screen.tap((main as androidx.fragment.app.FragmentActivity).supportFragmentManager.fragments.last().requireView(), "Cách tính tiền điện")
        val post = main.supportFragmentManager.fragments.last()
        assertEquals(WebViewContentFragment::class.java, post.javaClass)
        assertEquals("Nội dung tin tức", post.requireView().findViewById<TextView>(R.id.tvTitle)!!.text.toString())
        // The post body reaches the WebView through loadDataWithBaseURL. The shadow records the
        // data of the last such call, which must be exactly that post's HTML.
        assertEquals("<p>Theo công tơ</p>", shadowOf(post.requireView().findViewById<WebView>(R.id.webViewContent)!!).lastLoadDataWithBaseURL.data)
    }

    @Test
    fun theDrawerOpensTheVideoTutorials() {
        val main = home()
        main.findViewById<View>(R.id.btn_menu)!!.performClick()
        // Twenty frames of 50 ms give the drawer one second to slide open.
        repeat(20) { Screen.frame(main) }
        val rows = main.findViewById<RecyclerView>(R.id.rcv_menu)!!
        // Scrolls the outer list so the "Hỗ trợ" row is bound. After one more frame, the row is
        // found among the attached children.
        rows.scrollToPosition((rows.adapter as MenuSectionAdapter).list.indexOfFirst { it.sectionTitle == "Hỗ trợ" })
        Screen.frame(main)
        val row = (0 until rows.childCount).map { rows.getChildAt(it) }.first { it.findViewById<TextView>(R.id.txt_name)!!.text == "Hỗ trợ" }
        val items = row.findViewById<RecyclerView>(R.id.rcv_menu)!!
        // A click on the row opens its item list, and is done only when the list is not already
        // visible.
        if (items.visibility != View.VISIBLE) row.performClick()
        Programs.settle(1)
        Screen.tap(items, "Video hướng dẫn")
        val top = (main as androidx.fragment.app.FragmentActivity).supportFragmentManager.fragments.last()
        assertEquals(TutorialFragment::class.java, top.javaClass)
        assertTrue(Screen.top(main).toString(), Screen.top(main).containsAll(listOf("Video hướng dẫn", "Hướng dẫn 1", "Hướng dẫn 2")))
        Screen.tap(top.requireView(), "Hướng dẫn 2")
        // The tutorial opens through the system: the next started activity must be a VIEW intent
        // for the second video's page.
        val video = shadowOf(main).nextStartedActivity!!
        assertEquals(Intent.ACTION_VIEW, video.action)
        assertEquals("https://www.youtube.com/watch?v=video2", video.dataString)
    }
}
