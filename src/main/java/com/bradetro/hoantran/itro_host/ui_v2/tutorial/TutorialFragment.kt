/*
 * Shows a title, a back button and a list of videos read from a bundled JSON asset, with a "no
 * data" text when the list is empty. The list is parsed once in onActivityCreated. An inline
 * adapter reads that parsed list directly, so the list never changes while the screen is shown.
 */
package com.bradetro.hoantran.itro_host.ui_v2.tutorial

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.VideoTutorial
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragmentRightTo
import com.bradetro.hoantran.itro_host.util.Toolbox
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * The tutorial videos listed in the asset video_tutorial.json ([{"videoId", "title"}]); a tap
 * opens the video on YouTube.
 */
class TutorialFragment : BaseFragmentRightTo() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_simple_list, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val act = requireActivity()
        val view = requireView()
        view.findViewById<TextView>(R.id.txt_title).text = getLanguageValue("LBL_VIDEO_TUTORIAL", "Video hướng dẫn", act)
        view.findViewById<View>(R.id.btn_back).setOnClickListener { activity?.onBackPressed() }

        // If the asset helper returns null, the json is null and the video list is empty.
        val json = Toolbox.getJsonDataFromAsset(act, "video_tutorial.json")
        val videos: List<VideoTutorial> = json?.let {
            // The TypeToken keeps the element type, so Gson builds VideoTutorial objects rather
            // than generic maps.
            Gson().fromJson<List<VideoTutorial>>(it, object : TypeToken<List<VideoTutorial>>() {}.type)
        } ?: listOf()
        val empty = view.findViewById<TextView>(R.id.tvEmpty)
        empty.text = getLanguageValue("ALERT_NO_DATA_AVAILABLE", "Không có dữ liệu", act)
        // The empty text is set once here; it matches the adapter, which draws nothing when the
        // list is empty.
        empty.visibility = if (videos.isEmpty()) View.VISIBLE else View.GONE

        view.findViewById<RecyclerView>(R.id.rcv).adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                // Rows use the platform's one-line list item, whose only text view is
                // android.R.id.text1.
                val row = LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false)
                return object : RecyclerView.ViewHolder(row) {}
            }

            override fun getItemCount(): Int = videos.size

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val video = videos[position]
                holder.itemView.findViewById<TextView>(android.R.id.text1).text = video.title
                // The click builds a watch URL from the row's videoId and sends it with
                // ACTION_VIEW, so whichever installed app handles the link opens it.
                holder.itemView.setOnClickListener {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + video.videoId)))
                }
            }
        }
    }

    companion object {
        fun newInstance() = TutorialFragment()
    }
}
