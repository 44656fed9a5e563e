/*
 * Builds its layout in code: a black FrameLayout holding a ViewPager and a counter in the
 * top-right corner. The URLs and start index come from the extras that getCallingIntent writes.
 * The adapter makes one ImageView per page and has Glide fill it, and a page-change listener keeps
 * the counter in step.
 */
package com.bradetro.hoantran.itro_host.widget

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bradetro.hoantran.itro_host.manager.App
import com.bumptech.glide.Glide

/**
 * Full-screen viewer for a list of image URLs: swipe between them, starting at the tapped one.
 * The position counter ("2/5") is tapped or back is pressed to close.
 */
class SlideImage : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra gives an empty list, which means no pages and a blank counter.
        val images = intent.getStringArrayListExtra(EXTRA_IMAGES) ?: arrayListOf()
        val start = intent.getIntExtra(EXTRA_POSITION, 0)

        val root = FrameLayout(this)
        root.setBackgroundColor(Color.BLACK)
        val pager = ViewPager(this)
        // Android saves a view's state only when the view has an id.
        pager.id = View.generateViewId()
        root.addView(pager, FrameLayout.LayoutParams(MATCH, MATCH))
        val counter = TextView(this).apply {
            setTextColor(Color.WHITE)
            textSize = 16f
            // This is 16 dp in pixels: at density 2.0 the padding is 32 px.
            val pad = (16 * resources.displayMetrics.density).toInt()
            setPadding(pad, pad, pad, pad)
            setOnClickListener { finish() }
        }
        root.addView(counter, FrameLayout.LayoutParams(WRAP, WRAP, Gravity.TOP or Gravity.END))
        setContentView(root)

        pager.adapter = ImagePagerAdapter(images)
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // The position is 0-based and the text 1-based, so the second of five pages reads
                // 2/5.
                counter.text = "${position + 1}/${images.size}"
            }
        })
        // A position past the end (e.g. counted over a longer list) shows the last image.
        val first = start.coerceIn(0, maxOf(images.size - 1, 0))
        // For example, start 7 with 5 images gives 4, shown as 5/5; with no images, maxOf keeps
        // the range at 0..0.
        pager.currentItem = first
        // The counter is written here too, so the first page gets its counter without relying on a
        // page-change call.
        counter.text = if (images.isEmpty()) "" else "${first + 1}/${images.size}"
    }

    private class ImagePagerAdapter(private val images: List<String>) : PagerAdapter() {
        override fun getCount(): Int = images.size

        /**
         * Each page's key is its ImageView, which instantiateItem returns.
         */
        override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val imageView = ImageView(container.context)
            imageView.scaleType = ImageView.ScaleType.FIT_CENTER
            container.addView(imageView, ViewGroup.LayoutParams(MATCH, MATCH))
            // Glide loads in the background, so the page stays blank until the image arrives.
            Glide.with(imageView).load(images[position]).into(imageView)
            return imageView
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }
    }

    companion object {
        private const val EXTRA_IMAGES = "images"
        private const val EXTRA_POSITION = "position"
        private const val MATCH = ViewGroup.LayoutParams.MATCH_PARENT
        private const val WRAP = ViewGroup.LayoutParams.WRAP_CONTENT

        @JvmStatic
        fun getCallingIntent(context: Context?, images: List<String>, position: Int): Intent {
            // A null context falls back to the App's application context.
            val intent = Intent(context ?: App.applicationContext(), SlideImage::class.java)
            intent.putStringArrayListExtra(EXTRA_IMAGES, ArrayList(images))
            intent.putExtra(EXTRA_POSITION, position)
            return intent
        }
    }
}
