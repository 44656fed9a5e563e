package com.bradetro.hoantran.itro_host

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.pm.PackageManager
import android.content.Intent
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.bradetro.hoantran.itro_host.backend.Backend
import com.bradetro.hoantran.itro_host.model.Data
import com.bradetro.hoantran.itro_host.model.User
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.util.PrefUtil
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.internal.IGoogleMapDelegate
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.gson.Gson
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowContentResolver
import java.io.File
import java.io.FileOutputStream
import java.lang.reflect.Proxy
import java.time.Duration
import java.util.concurrent.Executors
import java.util.concurrent.ThreadPoolExecutor

/** Runs a program as a user does: its screens against the backend replacement, on loopback. */
object Programs {
    val app get() = RuntimeEnvironment.getApplication()
    private val screens = mutableListOf<ActivityController<out Activity>>()
    /** The app's background calls (Rx's io scheduler) run here, so [settle] can wait for them. */
    private val calls = Executors.newCachedThreadPool() as ThreadPoolExecutor

    /** A fresh backend, and no stored user; the manifest's providers (Firebase's, Facebook's start) made as on a device. */
    fun begin() {
        // Robolectric never ends the screens of a test before: they would still answer the app's events
        screens.onEach { runCatching { it.pause().stop().destroy() } }.clear()
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.from(calls) }
        // a device attaches them to the application itself (some libraries' providers cast their context to it)
        val flags = PackageManager.GET_PROVIDERS or PackageManager.GET_META_DATA
        app.packageManager.getPackageInfo(app.packageName, flags).providers?.forEach {
            val provider = Class.forName(it.name).getDeclaredConstructor().newInstance() as ContentProvider
            provider.attachInfo(app, it)
            ShadowContentResolver.registerProviderInternal(it.authority, provider)
        }
        Backend.start()
        Backend.reset()
        app.getSharedPreferences("itrohostandroid", 0).edit().clear().commit()
    }

    /**
     * An account of the backend (made here unless there is one, e.g. a tenant the landlord added), signed in as the login
     * screen leaves it: its Data stored with a token; a tenant's also with the running contract its login (by code, as the
     * resident login signs in) answers.
     */
    fun signedIn(type: Int, phone: String = "09000000$type", fields: Map<String, Any?> = emptyMap()): Data {
        if (Backend.records("account").none { it["phone"] == phone && "${it["type"]}" == "$type" }) Backend.addAccount(phone, "secret1", type, fields)
        if (type == 1) Backend.setPackage(phone, "31/12/2099")
        val account = Backend.records("account").last { it["phone"] == phone }
        val data = Data().apply {
            token = Backend.token(phone, type)
            user = Gson().run { fromJson(toJson(account), User::class.java) }
            if (type == 2) contract = NetworkModule.getService().login(hashMapOf("phone" to phone, "used_pass" to "2", "app_type" to "RENTER")).blockingFirst().data?.contract
        }
        PrefUtil.saveDataUser(data, app)
        return data
    }

    /** Lets timers, background calls and their answers on the main thread run. */
    fun settle(seconds: Long = 4) {
        repeat((seconds * 10).toInt()) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
        // on a busy machine the backend's answers may come later than that: wait for the calls under way (10 s at most)
        for (i in 1..500) {
            if (calls.activeCount == 0) break
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Starts [launcher] and follows the screens it starts, as the system would, to the one it stays on. */
    fun start(launcher: Class<out Activity>, intent: Intent? = null): Activity =
        follow(Robolectric.buildActivity(launcher, intent).also { screens += it }.setup().get())

    /** Lets [from] run, then follows the screens it starts to the one that stays. */
    fun follow(from: Activity): Activity {
        var activity = from
        settle()
        for (i in 1..6) {
            val next = shadowOf(activity).nextStartedActivity ?: shadowOf(app).nextStartedActivity ?: break
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(next.component!!.className) as Class<out Activity>
            activity = Robolectric.buildActivity(cls, next).also { screens += it }.setup().get()
            settle()
        }
        return activity
    }

    /** The page that a shell's view pager shows. */
    fun page(main: Activity): Fragment {
        val pager = main.findViewById<ViewPager>(R.id.view_pager)!!
        return (pager.adapter as FragmentStatePagerAdapter).instantiateItem(pager, pager.currentItem) as Fragment
    }

    /** Taps the shell's tab [id] and gives the page it shows then. */
    fun tab(main: Activity, id: Int): Fragment {
        main.findViewById<View>(id)!!.performClick()
        settle(1)
        return page(main)
    }

    /** Checks that each label sits just before its value, in its value's row: pairs of (label id, value id) in [view]. */
    fun labelsBeside(view: View, vararg labels: Pair<Int, Int>) {
        for ((label, value) in labels) {
            val row = view.findViewById<View>(value)!!.parent as ViewGroup
            org.junit.Assert.assertEquals("label of ${view.resources.getResourceEntryName(value)}",
                row.indexOfChild(view.findViewById(label)) + 1, row.indexOfChild(view.findViewById(value)))
        }
    }

    /** The texts the screen shows. */
    fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> emptyList()
    }

    /**
     * Picks the photo [name] in the device's gallery through the image picker (TedImagePicker) that [open] starts from
     * [main]. As from Android 10 the picker hands the photo's content URI; the gallery keeps its file in _data.
     */
    fun pickInGallery(main: Activity, name: String, open: () -> Unit): File {
        val photo = File(app.cacheDir, name).apply { writeBytes(ByteArray(64) { it.toByte() }) }
        ShadowContentResolver.registerProviderInternal("media", Gallery(photo))
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES)
        open()
        settle(1)
        // the picker asks for the gallery permission, then starts its own screen for a result through a proxy screen
        launch(shadowOf(main).nextStartedActivity)
        settle(1)
        val proxy = launch(shadowOf(main).nextStartedActivity)
        val ask = shadowOf(proxy).nextStartedActivityForResult
        val picker = launch(ask.intent)
        settle()
        row(picker.findViewById(R.id.rv_media)!!, 1).performClick()  // 0 is the camera tile
        if (!picker.isFinishing) picker.findViewById<View>(R.id.view_done_top)!!.performClick()  // a one-photo picker answers at once
        shadowOf(proxy).receiveResult(ask.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        settle()
        return photo
    }

    /** What the screen asked Glide to load into [view] (its request's model). */
    fun loaded(view: View): Any? = view.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag)?.let { r ->
        r.javaClass.getDeclaredField("model").apply { isAccessible = true }.get(r) }

    /**
     * Reaches [v] as a finger does: swipes [activity]'s screen (touch events through its window, the finger resting
     * before it lifts) until [v] is wholly on it, then taps it there.
     */
    fun reach(activity: Activity, v: View) {
        val root = activity.window.decorView
        val canvas = Canvas(Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888))
        val send = { t0: Long, t: Long, action: Int, x: Float, y: Float -> root.dispatchTouchEvent(MotionEvent.obtain(t0, t, action, x, y, 0)) }
        for (i in 1..12) {
            repeat(20) { root.draw(canvas); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) }  // frames: laid out, scrolled
            val seen = Rect()
            val t = SystemClock.uptimeMillis()
            if (v.height > 0 && v.getGlobalVisibleRect(seen) && seen.height() == v.height) {
                for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) send(t, t, action, seen.exactCenterX(), seen.exactCenterY())
                return settle()
            }
            val up = if (IntArray(2).also { v.getLocationInWindow(it) }[1] < 0) -1 else 1  // a finger moving up brings what is below
            val x = root.width / 2f
            send(t, t, MotionEvent.ACTION_DOWN, x, root.height * (0.5f + up * 0.25f))
            for (s in 1..10) send(t, t + s * 20, MotionEvent.ACTION_MOVE, x, root.height * (0.5f + up * (0.25f - s * 0.05f)))
            send(t, t + 500, MotionEvent.ACTION_MOVE, x, root.height * (0.5f - up * 0.25f))
            send(t, t + 600, MotionEvent.ACTION_UP, x, root.height * (0.5f - up * 0.25f))
        }
        throw AssertionError("${activity.resources.getResourceEntryName(v.id)} not reached by swiping the screen")
    }

    /** The row [i] of the list [rv], laid out (a form's list may not be yet). */
    fun row(rv: RecyclerView, i: Int): View {
        rv.measure(0, 0); rv.layout(0, 0, 1080, 1920)
        return rv.findViewHolderForAdapterPosition(i)!!.itemView
    }

    private fun launch(intent: Intent) =
        Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup().get()

    /** The device's gallery: one photo, its file in _data. */
    class Gallery(private val photo: File) : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
            MatrixCursor(arrayOf("_id", "_data", "bucket_display_name", "date_added", "_size")).apply {
                addRow(arrayOf(1L, photo.path, "Camera", 1700000000L, photo.length()))
            }
        override fun getType(uri: Uri) = "image/jpeg"
        override fun insert(uri: Uri, v: ContentValues?) = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    /** Play services are not here, so a screen's map never calls back: a map centred on a point, as Play services would give. */
    fun mapAt(lat: Double, lng: Double) = GoogleMap(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IGoogleMapDelegate::class.java)) { _, m, _ ->
        when (m.name) { "getCameraPosition" -> CameraPosition(LatLng(lat, lng), 15f, 0f, 0f); "asBinder", "addMarker" -> null
            else -> when (m.returnType) { java.lang.Boolean.TYPE -> false; java.lang.Float.TYPE -> 0f; Integer.TYPE -> 0; else -> null } }
    } as IGoogleMapDelegate)

    /** Draws the screen into a PNG file. */
    fun screenshot(activity: Activity, file: File) {
        val root = activity.window.decorView.rootView
        val bitmap = Bitmap.createBitmap(maxOf(root.width, 1), maxOf(root.height, 1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
