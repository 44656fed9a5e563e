/*
 * Shows one sent notification in a bottom sheet: newInstance stores the NotificationSent in the
 * fragment arguments, and onActivityCreated reads it back to fill the time, title and content
 * views and an image list. Tapping an image builds a full URL list from every image and opens
 * SlideImage at the tapped index. The ViewModel is obtained but no state from it is used here.
 */
package com.bradetro.hoantran.itro_host.ui_v2.notification

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.ImageTrouble
import com.bradetro.hoantran.itro_host.model.NotificationSent
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseBottomSheetFragment
import com.bradetro.hoantran.itro_host.ui_v2.problem.ImageProblemAdapter
import com.bradetro.hoantran.itro_host.util.Toolbox
import com.bradetro.hoantran.itro_host.widget.SlideImage
import java.text.SimpleDateFormat

class NotificationDetailFragment : BaseBottomSheetFragment() {

    private var viewModel: NotificationDetailViewModel? = null

    companion object {
        private const val NOTIFICATION = "notification"

        /**
         * The notification is passed as a Serializable argument, so it is recreated with the
         * fragment and read back under the same key in onActivityCreated.
         */
        fun newInstance(notification: NotificationSent): NotificationDetailFragment {
            val fragment = NotificationDetailFragment()
            val args = Bundle()
            args.putSerializable(NOTIFICATION, notification)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_notification_detail, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProvider(this).get(NotificationDetailViewModel::class.java)
        arguments?.let {
            // createdAt must match the pattern below, otherwise parse throws a ParseException; the
            // parsed epoch millis go to Toolbox.convertToTimeAgo.
            val notification = it.getSerializable(NOTIFICATION) as NotificationSent
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            requireView().findViewById<TextView>(R.id.txt_time).text = Toolbox.convertToTimeAgo(sdf.parse(notification.createdAt).time)
            requireView().findViewById<TextView>(R.id.txt_title).text = notification.title
            requireView().findViewById<TextView>(R.id.txt_content).text = notification.content

            // The shared problem adapter is given false as its second argument, and the add and
            // delete callbacks are left empty here.
            val adapter = ImageProblemAdapter(notification.images as ArrayList<ImageTrouble>, false)
            adapter.setOnItemClickListener(object : ImageProblemAdapter.OnItemClickListener {
                override fun onClick(position: Int) {
                    // The list is rebuilt on each click in the adapter's image order, so position
                    // lines up with it; for example, tapping the third image opens the slider at
                    // index 2.
                    val listUrl: ArrayList<String> = arrayListOf()
                    for (image in notification.images as ArrayList<ImageTrouble>) {
                        listUrl.add("https://app-host.example" + image.image)
                    }
                    startActivity(SlideImage.getCallingIntent(context, listUrl, position))
                }

                override fun onAddImage() {}

                override fun onImageDeleted(position: Int) {}
            })

            requireView().findViewById<RecyclerView>(R.id.rcv_image).adapter = adapter
        }
    }
}
