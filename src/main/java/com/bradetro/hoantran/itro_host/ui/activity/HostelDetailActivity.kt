/*
 * Shows one hostel's details. The id from the launching intent drives a presenter fetch, and the
 * results arrive through onGetHostel, which fills in the name, address, owner, price, ratings,
 * photo gallery, amenities and policies. The stored hostel doubles as a loaded flag: the review
 * and share buttons do nothing until it is set, and later responses only refresh the rating
 * fields. The review list opens as a fragment over the content, and a successful review triggers a
 * refetch.
 */
package com.bradetro.hoantran.itro_host.ui.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.base.BaseActivity
import com.bradetro.hoantran.itro_host.model.Amenity
import com.bradetro.hoantran.itro_host.model.HostelDetail
import com.bradetro.hoantran.itro_host.model.Image
import com.bradetro.hoantran.itro_host.presenter.HostelDetailPresenter
import com.bradetro.hoantran.itro_host.presenter.impl.HostelDetailPresenterImpl
import com.bradetro.hoantran.itro_host.ui.adapter.AmenityAdapter
import com.bradetro.hoantran.itro_host.ui.adapter.ImageAdapter
import com.bradetro.hoantran.itro_host.ui.fragment.ListReviewFragment
import com.bradetro.hoantran.itro_host.util.Toolbox
import com.bradetro.hoantran.itro_host.widget.SlideImage
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import de.hdodenhof.circleimageview.CircleImageView

class HostelDetailActivity : BaseActivity<HostelDetailPresenter>(), HostelDetailView {
    companion object {
        var HOSTEL_ID = "hostelId"

        /**
         * Packs the id under HOSTEL_ID, the same key initializeComponents reads, so the screen can
         * fetch that hostel.
         */
        fun getCallingIntent(context: Context, hostelId: Int): Intent {
            val intent = Intent(context, HostelDetailActivity::class.java)
            intent.putExtra(HOSTEL_ID, hostelId)
            return intent
        }
    }

    /**
     * Null until the first response arrives; it gates the review and share buttons and switches
     * onGetHostel to its rating-only path.
     */
    private var hostel: HostelDetail? = null
    private var hostelId: Int = 0

    override fun initializeComponents() {
        // A missing extra yields 0, which is treated as no hostel, so no request is made and the
        // screen stays unfilled.
        hostelId = intent.getIntExtra(HOSTEL_ID, 0)
        if (hostelId != 0) presenter.callApiGetHostelDetail(hostelId)

        findViewById<TextView>(R.id.btn_list_review).setOnClickListener({
            if (hostel != null) {
                // Hands the fragment the id along with the rating summary from the last response.
                val fragment = ListReviewFragment.newInstance(hostelId, hostel?.avgRatings, hostel?.numberRatings, hostel?.isRated)
                fragment.onAddReviewSuccessListener = object : ListReviewFragment.OnAddReviewSuccessListener {
                    override fun onSuccess() {
                        // The refetch lands in onGetHostel with hostel already set, so only the
                        // rating and count views update.
                        presenter.callApiGetHostelDetail(hostelId)
                    }

                }
                // Replacing android.R.id.content covers the whole screen, and the back-stack entry
                // lets Back pop the fragment and return to the details.
                supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).addToBackStack(null).commit()
            }
        })

        findViewById<ImageView>(R.id.btn_back).setOnClickListener({
            onBackPressed()
        })

        findViewById<ImageView>(R.id.btn_share).setOnClickListener({
            if (hostel != null) {
                val shareIntent = Intent()
                shareIntent.action = Intent.ACTION_SEND
                // Only the hostel's dynamicLink is sent, as plain text through the system chooser.
                shareIntent.putExtra(Intent.EXTRA_TEXT, hostel?.dynamicLink)
                shareIntent.type = "text/plain"
                val chooser = Intent.createChooser(shareIntent, null)
                startActivity(chooser)
            }
        })
    }

    override fun getContentViewId(): Int = R.layout.activity_hostel_detail

    override fun createPresenter(): HostelDetailPresenter = HostelDetailPresenterImpl(this)

    override fun onGetHostel(data: HostelDetail?) {
        // Every response after the first takes this branch: the stored hostel is swapped, but only
        // the rating and count text change, so name, price, images and amenities keep their first
        // values.
        if (hostel != null) {
            hostel =data
            findViewById<TextView>(R.id.txt_rating).text = String.format("%.1f", data?.avgRatings)
            findViewById<TextView>(R.id.txt_number_rating).text = "${data?.numberRatings.toString()} đánh giá"
            return
        }

        hostel = data

        findViewById<TextView>(R.id.txt_name).text = data?.name
        findViewById<TextView>(R.id.txt_address).text = "${hostel?.address}, ${hostel?.wardName}, ${hostel?.districtName}, ${hostel?.provinceName}"
        findViewById<TextView>(R.id.txt_desc).text = data?.desc

        findViewById<TextView>(R.id.txt_owner_name).text = hostel?.ownerInfo?.ownerName
        Glide.with(this)
                .load("https://rentals.example${hostel?.ownerInfo?.ownerImage}")
                .apply(RequestOptions().placeholder(R.drawable.ic_avatar))
                .into(findViewById<CircleImageView>(R.id.img_owner_avatar))

        // If either bound is 0, the fixed contact label is shown; equal bounds such as 500000 and
        // 500000 show one price; otherwise a range is shown. With a null hostel both sides are
        // null and compare equal, so the single-price branch formats 0.
        if (hostel?.maxPrice == 0L || hostel?.minPrice == 0L) {
            findViewById<TextView>(R.id.txt_price).text = "Giá: Liên hệ"
        } else if (hostel?.maxPrice == hostel?.minPrice) {
            findViewById<TextView>(R.id.txt_price).text = "Giá: ${Toolbox.formatNumber(hostel?.minPrice?:0)}"
        } else {
            findViewById<TextView>(R.id.txt_price).text = "Giá: ${Toolbox.formatNumber(hostel?.minPrice?:0)} - ${Toolbox.formatNumber(hostel?.maxPrice?:0)}"
        }

        findViewById<TextView>(R.id.txt_rating).text = String.format("%.1f", hostel?.avgRatings)
        findViewById<TextView>(R.id.txt_number_rating).text = "${hostel?.numberRatings.toString()} đánh giá"

        // Full image URLs are built with the fixed host prefix in the same order as data.images,
        // so an adapter position indexes straight into this list.
        val listImage: ArrayList<String> = ArrayList()
        data?.images?.forEach { img -> listImage.add("https://rentals.example${img.url}") }

        if (data?.images != null) {
            val imageAdapter = ImageAdapter(data?.images as ArrayList<Image>, false, false)
            imageAdapter.onItemClickListener = object : ImageAdapter.OnItemClickListener {
                override fun onClick(position: Int) {
                    // Opens the slideshow with all the URLs and the tapped position.
                    startActivity(SlideImage.getCallingIntent(this@HostelDetailActivity, listImage, position))
                }

                override fun onAddImage() {
                }

                override fun onImageDeleted(position: Int) {

                }

            }
            findViewById<RecyclerView>(R.id.rcv_image).adapter = imageAdapter
        }

        // The first image, if there is one, also becomes the cover photo.
        if (listImage.isNotEmpty()) {
            Glide.with(this)
                    .load(listImage[0])
                    .into(findViewById<ImageView>(R.id.img_cover))
        }

        val amenities: ArrayList<Amenity> = ArrayList()
        // Only entries with isCheck set are shown; if none are, the section title is hidden, but
        // the empty adapter is still attached.
        hostel?.amenities?.forEach { data ->
            if (data.isCheck) {
                amenities.add(data)
            }
        }
        if (amenities.isEmpty()) {
            findViewById<TextView>(R.id.txt_amenity_title).visibility = View.GONE
        }

        val policies: ArrayList<Amenity> = ArrayList()
        hostel?.policies?.forEach { data ->
            if (data.isCheck) {
                policies.add(data)
            }
        }

        if (policies.isEmpty()) {
            findViewById<TextView>(R.id.txt_policy_title).visibility = View.GONE
        }
        val amenityAdapter = AmenityAdapter(amenities, false)
        findViewById<RecyclerView>(R.id.rcv_amenity).adapter = amenityAdapter
        val policyAdapter = AmenityAdapter(policies, false)
        findViewById<RecyclerView>(R.id.rcv_policy).adapter = policyAdapter
    }

    override fun resolveError(statusCode: Int, message: String?) {
        super.resolveError(statusCode, message)
    }
}
